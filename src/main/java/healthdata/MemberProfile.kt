package healthdata

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import benefits.PartnerLogo

/**
 * The member as the benefits hub's header shows them: name, avatar url (empty for none) and
 * sponsor. The avatar url is Compose state, so a local change shows at once.
 */
class MemberProfile(
    private val name: String = "",
    avatarUrl: String = "",
    private val sponsor: PartnerLogo = PartnerLogo("", null),
) {
    private var avatar by mutableStateOf(avatarUrl)

    fun name(): String = name

    fun avatarUrl(): String = avatar

    fun setAvatarUrl(url: String) {
        avatar = url
    }

    fun sponsor(): PartnerLogo = sponsor
}
