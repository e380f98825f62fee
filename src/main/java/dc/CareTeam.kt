package dc

import com.dordevan.health.model.ContentTile
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The member's care team on the benefits hub: its services, the links to message it, to learn
 * more and to see all services, and its status (shown as a banner unless it is none). The team is
 * empty when it has no services.
 */
class CareTeam(
    private val services: ImmutableList<ContentTile> = persistentListOf(),
    private val messageLink: String = "",
    private val learnMore: CareTeamLink = CareTeamLink(),
    private val allServicesLink: String = "",
    val status: CareTeamStatus = CareTeamStatus(),
) {
    val isEmpty: Boolean
        get() = services.isEmpty()

    fun services(): ImmutableList<ContentTile> = services

    fun messageLink(): String = messageLink

    fun learnMore(): CareTeamLink = learnMore

    fun allServicesLink(): String = allServicesLink
}

/** A labelled link of the care-team section. */
class CareTeamLink(private val label: String = "", private val link: String = "") {
    fun label(): String = label

    fun link(): String = link
}

/** The care team's status message; none (no message) shows no banner. */
class CareTeamStatus(val message: String = "") {
    val isNone: Boolean
        get() = message.isEmpty()
}
