/*
 * Badge condition that turns on the notifications badge exactly when config.hasNotifications() is
 * true.
 */
package more

import badges.BadgeCondition
import com.britezo.parenting.application.ParentingPreferences

class NotificationsFeature(
    private val config: ParentingPreferences
) : BadgeCondition() {

    override val key: String
        get() = ICON_NAME

    override val isEnabled: Boolean
        get() = config.hasNotifications()

    companion object {
        private const val ICON_NAME = "activity_notification"
    }
}
