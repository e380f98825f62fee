package com.dordevan.community.viewmodel

import com.britezo.ovia.viewmodel.ViewModelEvent
import com.dordevan.community.data.model.ui.CommentUi
import com.dordevan.community.data.model.ui.CommunityUi

/** A question with the comments loaded so far, and whether more can be loaded. */
data class QuestionContent(
    val question: CommunityUi,
    val comments: List<CommentUi>,
    val hasMore: Boolean
) : ViewModelEvent
