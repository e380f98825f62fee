package com.britezo.ovia.services

import app.AppPreferences
import badges.BadgeCondition

/**
 * Badge for unread support-chat notifications (MainActivity's More tab, MoreFragment's technical
 * support row), read from the stored flag on every check.
 */
class ServiceBadgeCondition(
    private val config: AppPreferences
) : BadgeCondition() {

    override val key: String
        get() = "support_notification"

    override val isEnabled: Boolean
        get() = config.hasHelpshiftNotifications()
}
