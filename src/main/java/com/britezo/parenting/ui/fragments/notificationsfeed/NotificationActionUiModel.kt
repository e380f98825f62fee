package com.britezo.parenting.ui.fragments.notificationsfeed

/**
 * Display text paired with the deeplink string for one notification.
 */
class NotificationUiModel(
    val text: String,

    val deeplink: String
)
