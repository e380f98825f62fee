package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Content that unfolds downwards when visible and folds away when not (200 ms, with a fade). */
@Composable
fun ExpandableView(visible: Boolean, content: @Composable () -> Unit) {
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(tween(200), expandFrom = Alignment.Top) + fadeIn(tween(200)),
        exit = shrinkVertically(tween(200), shrinkTowards = Alignment.Top) + fadeOut(tween(200))
    ) {
        content()
    }
}

/** The expand/collapse sign of an expandable card: a plus while collapsed, a minus while expanded. */
@Composable
fun ExpandCollapseIcon(tint: Color, modifier: Modifier = Modifier, expanded: Boolean) =
    PlusToMinusCrossFade(color = tint, modifier = modifier, isPlus = !expanded)
