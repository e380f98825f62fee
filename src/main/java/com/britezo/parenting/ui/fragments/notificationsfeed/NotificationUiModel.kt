package com.britezo.parenting.ui.fragments.notificationsfeed

import kotlinx.collections.immutable.ImmutableList

/**
 * One notification of the feed as the screen shows it: the server's text is the footer line,
 * its image the avatar, its deeplink the link the row opens; an opened notification can be
 * dismissed and no longer carries the "new" badge.
 */
class NotificationUiModel(
    val title: String,
    val subtitle: String,
    val footer: String,
    val icon: String,
    val url: String,
    val isDismissable: Boolean,
    val actions: ImmutableList<NotificationActionUiModel>
)
