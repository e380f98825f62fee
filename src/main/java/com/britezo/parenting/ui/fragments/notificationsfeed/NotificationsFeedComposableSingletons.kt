package com.britezo.parenting.ui.fragments.notificationsfeed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.dordevan.branding.theme.AppDimens

// Spacer item placed in the notifications feed list.
val NotificationsFeedComposableSingletons: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(AppDimens.feedSpacing))
}
