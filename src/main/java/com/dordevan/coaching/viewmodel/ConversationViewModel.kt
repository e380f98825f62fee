/*
 * Loads one coaching conversation and sends replies to it. The conversation is exposed through the
 * inherited UI state and the typed reply through its own flow. load runs at creation and again
 * after each successful send, and sendReply reads the text that onReplyChanged stores.
 */
package com.dordevan.coaching.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.CoachingConversationDetails
import com.britezo.ovia.network.CoachingMessageRequest
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.ovia.viewmodel.ViewModelEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The conversation is loaded. */
data class ConversationLoaded(val conversation: CoachingConversationDetails) : ViewModelEvent

/**
 * One coaching conversation ("conversation_id" argument): its messages and the reply being typed.
 * A sent reply clears the box and reloads the conversation; a failed send keeps the text and shows
 * the error snackbar.
 */
class ConversationViewModel @Inject constructor(
    private val restService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    /**
     * A missing argument falls back to 0, and requests are still made with that id.
     */
    private val conversationId: Long = savedStateHandle.get<Long>("conversation_id") ?: 0L

    private val _reply = MutableStateFlow("")
    val reply: StateFlow<String> get() = _reply

    init {
        load()
    }

    fun load() {
        // Loading is shown only when nothing is on screen yet, so a reload after a reply keeps the
        // current conversation visible until the new one replaces it.
        if ((uiState.value as? UiState.ShowContent) == null) {
            _uiState.value = UiState.Loading
        }
        launchRequest(viewModelScope) {
            val response = restService.getCoachingConversationCoroutine(conversationId)
            val body = response.body()
            // A failed status and an empty body both become an HttpException, so launchRequest
            // receives the same failure for either case.
            if (!response.isSuccessful || body == null) throw retrofit2.HttpException(response)
            _uiState.value = UiState.ShowContent(ConversationLoaded(body))
        }
    }

    fun onReplyChanged(text: String) {
        _reply.value = text
    }

    fun sendReply() {
        // The text is trimmed before the check, so a reply of only spaces is never sent. The
        // trimmed text is what gets posted, while the stored reply keeps its spaces.
        val text = _reply.value.trim()
        if (text.isEmpty()) return
        launchWithErrorHandler(viewModelScope, { _, _ -> dialogState().value = ChildProfileDialogState.Error() }) {
            val response = restService.postCoachingReplyCoroutine(conversationId, CoachingMessageRequest(text))
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            // The box is cleared only after a successful response. load starts its own request, so
            // the send does not wait for the reload to finish.
            _reply.value = ""
            load()
        }
    }
}
