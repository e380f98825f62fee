package com.dordevan.community.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.dordevan.community.data.model.NewComment
import javax.inject.Inject

/**
 * One community question and its comments. The question is named by a "question_id" argument, or
 * by "is_inbox" and "position" (its place in the home screen's inbox or own-posts list, looked up
 * again). More comments load a page at a time; a new comment is posted and the question reloaded.
 * A failed load shows [UiState.Error]; a failed comment or page shows the error snackbar.
 */
class QuestionViewModel @Inject constructor(
    private val restService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    private var questionId: Int = savedStateHandle.get<Int>("question_id") ?: -1
    private val isInbox: Boolean = savedStateHandle.get<Boolean>("is_inbox") ?: true
    private val position: Int = savedStateHandle.get<Int>("position") ?: -1

    /** The question shown, -1 before it is known. */
    fun questionId(): Int = questionId

    fun loadQuestion() {
        _uiState.value = UiState.Loading
        launchRequest(viewModelScope) {
            if (questionId == -1) {
                val home = restService.getCommunityHomeCoroutine()
                val body = home.body()
                if (!home.isSuccessful || body == null) throw retrofit2.HttpException(home)
                questionId = (if (isInbox) body.inbox else body.yourPosts)[position].questionId
            }
            val response = restService.getCommunityQuestionCoroutine(questionId)
            val body = response.body()
            if (!response.isSuccessful || body == null) throw retrofit2.HttpException(response)
            _uiState.value = UiState.ShowContent(
                QuestionContent(body.question.toUi(), body.comments.map { it.toUi(questionId) }, body.hasMore)
            )
        }
    }

    fun loadMoreComments() {
        val content = (uiState.value as? UiState.ShowContent)?.type as? QuestionContent ?: return
        launchWithErrorHandler(viewModelScope, { _, _ -> dialogState().value = ChildProfileDialogState.Error() }) {
            val response = restService.getCommunityCommentsCoroutine(questionId, content.comments.size)
            val body = response.body()
            if (!response.isSuccessful || body == null) throw retrofit2.HttpException(response)
            _uiState.value = UiState.ShowContent(
                content.copy(comments = content.comments + body.comments.map { it.toUi(questionId) }, hasMore = body.hasMore)
            )
        }
    }

    fun postComment(text: String) {
        if (text.isBlank() || questionId == -1) return
        launchWithErrorHandler(viewModelScope, { _, _ -> dialogState().value = ChildProfileDialogState.Error() }) {
            val response = restService.postCommunityCommentCoroutine(questionId, NewComment(text.trim()))
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            loadQuestion()
        }
    }
}
