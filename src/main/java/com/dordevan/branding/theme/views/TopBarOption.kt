package com.dordevan.branding.theme.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One action of the branded top bar. TopBarActions lays the options out in a row and lets each
 * draw itself.
 */
interface TopBarOption {
    @Composable
    fun OpenImpl(modifier: Modifier)
}
