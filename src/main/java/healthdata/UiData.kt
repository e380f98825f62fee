package healthdata

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import benefits.BenefitsUiModel
import dc.CareTeam

/**
 * Everything the benefits hub shows: the member's profile, benefits, care team and health
 * profile. The view model changes it in place (the avatar, the wallet's open flags) and then
 * calls update(), which bumps a revision the screen reads with every section, so the sections
 * are drawn again.
 */
class UiData(
    private val profile: MemberProfile = MemberProfile(),
    private val benefits: BenefitsUiModel = BenefitsUiModel(),
    private val careTeam: CareTeam = CareTeam(),
    private val healthProfile: HealthProfile = HealthProfile(),
) {
    private var revision by mutableIntStateOf(0)

    fun profile(): MemberProfile = profile.also { revision }

    fun benefits(): BenefitsUiModel = benefits.also { revision }

    fun careTeam(): CareTeam = careTeam.also { revision }

    fun healthProfile(): HealthProfile = healthProfile.also { revision }

    fun setAvatarUrl(url: String) = profile.setAvatarUrl(url)

    /** Publishes the in-place changes to the screen. */
    fun update() {
        revision++
    }

    /** Same as update(). */
    fun refresh() = update()
}
