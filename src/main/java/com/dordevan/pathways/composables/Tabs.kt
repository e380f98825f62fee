/*
 * Draws a row of titled tabs bound to a pager: the selected tab follows pagerState.currentPage,
 * and tapping a tab animates the pager to that page. Each tab animates its background colour and
 * font weight between selected and unselected values. The row's own indicator and divider are
 * replaced with empty slots, so only the tab backgrounds show the selection.
 */
package com.dordevan.pathways.composables

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shapes.IconDefaults
import kotlinx.collections.immutable.ImmutableList as OptionList

@Composable
fun Tabs(
    tabs: OptionList<String>,
    pagerState: PagerState
) {
    // Scope tied to this composable, used to launch the suspending page scroll from the click
    // handler, which is not itself a coroutine.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.padding(
            start = AppDimens.padding,
            end = AppDimens.padding,
            bottom = AppDimens.padding
        ),
        containerColor = Color.Unspecified,
        indicator = {},
        divider = {},
        tabs = {
            tabs.forEachIndexed { index: Int, title: String ->
                val isSelected = pagerState.currentPage == index
                // Animating the colour rather than switching it makes the background fade whenever
                // currentPage changes, including when the user swipes the pager.
                val tabBackgroundColor = animateColorAsState(
                    if (isSelected) {
                        BrandedThemeAccessor.colors.selectedTab
                    } else {
                        BrandedThemeAccessor.colors.unselectedTab
                    }
                )
                // Weights are animated as plain ints, e.g. from 400 to 700 between Normal and
                // Bold, and turned back into a FontWeight for the label below, so intermediate
                // weights appear during the transition.
                val fontWeight = animateIntAsState(if (isSelected) FontWeight.Bold.weight else FontWeight.Normal.weight)
                Tab(
                    selected = isSelected,
                    onClick = {
                        coroutineScope.launch {
                            // Selection styling follows from currentPage as the pager moves, not
                            // from the click itself.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    modifier = Modifier
                        .padding(
                            horizontal = AppDimens.horizontalPadding,
                            vertical = AppDimens.verticalSpacing
                        )
                        .background(
                            tabBackgroundColor.value,
                            IconDefaults.shape(
                                AppDimens.cornerRadius
                            )
                        )
                        .clip(
                            IconDefaults.shape(
                                AppDimens.cornerRadius
                            )
                        )
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(
                            vertical = AppDimens.tabLabelPadding
                        ),
                        style = TextStyle(
                            color = BrandedThemeAccessor.colors.tabText,
                            fontSize = AppDimens.tabFontSize,
                            fontWeight = FontWeight(fontWeight.value),
                            fontFamily = AppTypography.fontFamily
                        )
                    )
                }
            }
        }
    )
}
