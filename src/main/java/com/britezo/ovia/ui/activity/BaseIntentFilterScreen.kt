package com.britezo.ovia.ui.activity

import androidx.compose.runtime.Composable
import com.dordevan.branding.theme.views.ProgressIndicator
import theme.AppTheme

/**
 * What the deep-link screen shows while it routes: the brand's progress indicator, themed
 * (the content BaseIntentFilterComposables holds in compiled form).
 */
@Composable
fun BaseIntentFilterActivity.Screen() {
    AppTheme {
        ProgressIndicator()
    }
}
