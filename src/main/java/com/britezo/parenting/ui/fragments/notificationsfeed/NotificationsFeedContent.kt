package com.britezo.parenting.ui.fragments.notificationsfeed

import com.britezo.ovia.viewmodel.ViewModelEvent
import kotlinx.collections.immutable.ImmutableList

/**
 * The loaded feed, newest first as the server sends it.
 */
class NotificationsFeedContent(val data: ImmutableList<NotificationUiModel>) : ViewModelEvent
