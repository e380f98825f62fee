/*
 * Label and URL of one action button on a notification.
 */
package com.britezo.parenting.ui.fragments.notificationsfeed

class NotificationActionUiModel(
    val buttonText: String,

    val url: String
)
