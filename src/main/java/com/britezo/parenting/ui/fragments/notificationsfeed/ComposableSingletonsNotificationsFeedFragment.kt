/*
 * Holds one composable lazy list item that adds only vertical space: an empty Spacer as tall as
 * the theme's notifications feed spacing.
 */
package com.britezo.parenting.ui.fragments.notificationsfeed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.notificationsFeedSpacing

internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(notificationsFeedSpacing()))
}
