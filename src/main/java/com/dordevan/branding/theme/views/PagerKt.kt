/*
 * Draws a centered row of tappable pager indicators, one per page, where the current page uses
 * selectedSize and selectedColor and the others are outlined. A tap stores the target page in
 * scrollToPosition, and that state change starts the first effect, which scrolls the pager. Focus
 * then moves either in that effect, when the page stays the same, or in the second effect, once
 * currentPage changes. Each path resets the pending value to -1. Each indicator exposes Tab
 * semantics and a description numbered by its position.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dordevan.branding.theme.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import androidx.compose.ui.res.stringResource
import com.squareup.phrase.Phrase
import shapes.AppShapes
import strings.SharedStrings

@Composable
fun ColumnScope.PagerIndicators(
    pageCount: Int,
    pagerState: PagerState,
    focusRequester: FocusRequester,
    bringIntoViewRequester: BringIntoViewRequester,
    modifier: Modifier = Modifier,
    contentDescription: String = stringResource(SharedStrings.pagerIndicatorDescription),
    selectedSize: Dp = AppDimens.indicatorSize(),
    selectedColor: Color = ThemeColors.selectedIndicatorColor(),
    unselectedSize: Dp = selectedSize,
    unselectedColor: Color = ThemeColors.unselectedIndicatorColor(),
    borderColor: Color = ThemeColors.selectedIndicatorColor(),
    onPageSelected: () -> Unit = {},
) {
    // -1 means no scroll is pending
    var scrollToPosition by remember { mutableIntStateOf(-1) }
    // Setting scrollToPosition, which the first LaunchedEffect uses as its key, is what starts the
    // scroll. onPageSelected runs immediately, before any scroll has happened.
    val selectPage = { position: Int ->
        scrollToPosition = position
        onPageSelected()
    }

    // Restarts whenever scrollToPosition changes, including the reset to -1, which the early
    // return below ignores.
    LaunchedEffect(scrollToPosition) {
        if (scrollToPosition == -1) return@LaunchedEffect

        // Captured before scrolling so that a tap on the current page can be detected afterwards,
        // for example tapping indicator 2 while already on page 2.
        val startPage = pagerState.currentPage
        pagerState.scrollToPage(scrollToPosition)

        // Asks the enclosing scrollable containers to bring the element carrying this requester
        // into view.
        bringIntoViewRequester.bringIntoView()
        // The page did not change, so the effect below will not run; finish the tap here.
        if (pagerState.currentPage == startPage) {
            focusRequester.requestFocus()
            scrollToPosition = -1
        }
    }

    // Runs again each time pagerState.currentPage changes. Focus is requested only when the change came
    // from a pending indicator tap.
    LaunchedEffect(pagerState.currentPage) {
        // The check keeps ordinary swipes from moving focus, because their page changes arrive
        // while scrollToPosition is still -1. Resetting it here changes the first effect's key, so
        // that effect is cancelled and relaunched, and then returns early.
        if (scrollToPosition != -1) {
            focusRequester.requestFocus()
            scrollToPosition = -1
        }
    }

    Row(
        modifier =
            modifier
                .selectableGroup()
                .align(Alignment.CenterHorizontally),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Positions are 0-based, and a pageCount of 0 draws an empty row.
        for (position in 0 until pageCount) {
            // Recomputed only when pagerState.currentPage changes.
            val selected by remember(pagerState.currentPage) {
                // With currentPage 1, only the indicator at position 1 gets true.
                mutableStateOf(pagerState.currentPage == position)
            }

            val baseModifier =
                Modifier
                    .padding(AppDimens.indicatorSpacing(), 0.dp)
                    .size(if (selected) selectedSize else unselectedSize)
                    .clip(AppShapes.indicatorShape())
                    .selectable(
                        selected = selected,
                        role = Role.Tab,
                        onClick = { selectPage(position) },
                    ).semantics {
                        // Phrase fills the position placeholder with a 1-based number, so position
                        // 0 is announced as 1. Phrase rejects a put for a key its pattern lacks,
                        // so any custom contentDescription must contain that placeholder.
                        val positionRequest = Phrase.from(contentDescription).put("position", position + 1)

                        this.contentDescription = positionRequest.format().toString()
                    }

            // Unselected indicators get a borderColor outline drawn with the same shape before
            // their unselectedColor fill. The selected one is only filled with selectedColor.
            val drawModifier =
                if (!selected) {
                    baseModifier
                        .border(
                            width = AppDimens.indicatorBorderWidth(),
                            color = borderColor,
                            shape = AppShapes.indicatorShape(),
                        ).background(if (selected) selectedColor else unselectedColor)
                } else {
                    baseModifier.background(if (selected) selectedColor else unselectedColor)
                }

            // The Box has no content of its own, so its size, shape, colors and click handling all
            // come from drawModifier.
            Box(
                modifier = drawModifier,
            )
        }
    }
}
