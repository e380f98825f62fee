/*
 * Renders one feed entry as a CommunityPost, routing its click, audience, save and report
 * callbacks to the hosting CommunityHomeFragment and its question view model.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.community.data.model.ui.CommunityUi

/** Renderable post item wrapper for home-feed lazy rendering. */
internal class CommunityPostItemContent( // NOSONAR kotlin:S6517
    private val items: List<CommunityUi>,
    private val fragment: CommunityHomeFragment,
    private val currentPage: Int,
    private val list: SnapshotStateList<CommunityUi>,
) {
    /** Render one community post item. */
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so index must fit the list the lazy list was sized
        // with.
        val ui = items[index]

        Column {
            // onClick sends whether page 0 is shown, plus the post's position in list from
            // indexOf, which is -1 if the post is absent.
            CommunityPost(
                data = ui,
                modifier = scope.animateItem(),
                onClick = { fragment.openQuestionOf(currentPage == 0, list.indexOf(ui)) },
                onAudienceClicked = { fragment.openAudienceOf(ui.audienceId()) },
                onQuestionSave = { fragment.questionViewModel().saveQuestion(ui) },
                onQuestionReport = { fragment.questionViewModel().reportQuestion(ui) },
            )
        }
    }
}
