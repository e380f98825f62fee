/*
 * Wraps the community home screen's loaded content as a view-model event that gives it out only
 * through content().
 */
package com.dordevan.community.viewmodel

import com.britezo.ovia.viewmodel.ViewModelEvent
import homecontent.CommunityHomeFragmentContent

/** The community home screen's loaded content. */
data class HomeUiModel(private val content: CommunityHomeFragmentContent) : ViewModelEvent {
    fun content(): CommunityHomeFragmentContent = content
}
