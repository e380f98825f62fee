package com.dordevan.community.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.ThemeColors

/**
 * Compose `content` lambda for CommunityHomeFragment with no captures, hoisted to an `object`
 * singleton. Draws two stacked 3dp stripes.
 */
internal object CommunityHomeSingletons {
    /**
     * Captures nothing; stripe colors are read on each composition rather than fixed when the
     * object is created.
     */
    val content: @Composable () -> Unit = {
        Column {
          // Column stacks the two 3dp stripes for a 6dp total height, with the first stripe on
          // top.
          Box(Modifier.fillMaxWidth().height(3.dp).background(ThemeColors.firstStripeColor()))
          Box(Modifier.fillMaxWidth().height(3.dp).background(ThemeColors.secondStripeColor()))
        }
    }
}
