/*
 * Suspends while the pager animates to the page at index.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToTabPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
