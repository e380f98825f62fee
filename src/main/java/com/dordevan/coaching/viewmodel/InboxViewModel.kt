package com.dordevan.coaching.viewmodel

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.CoachingSender
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.ovia.viewmodel.ViewModelEvent
import com.dordevan.coaching.data.model.InboxResponse
import com.dordevan.coaching.data.model.SenderCategory
import com.dordevan.coaching.data.model.SenderUi
import java.time.ZonedDateTime
import javax.inject.Inject
import messaging.InboxItem
import retrofit2.Response

/** What the inbox shows: the conversations (with the inbox flags) and who the user can write to. */
data class InboxPayload(
    val response: InboxResponse,
    val senders: List<SenderUi>
)

/** The inbox is loaded. */
data class LoadedContent(val payload: InboxPayload) : ViewModelEvent

/** The inbox is shown while a pull to refresh reloads it. */
data class RefreshingContent(val payload: InboxPayload) : ViewModelEvent

/**
 * The coaching inbox: loads the conversations, the senders and the inbox status on creation and on
 * [refresh]. A refresh from pull to refresh keeps the loaded content on screen while it runs; a
 * failure shows [UiState.Error].
 */
class InboxViewModel @Inject constructor(
    private val restService: OviaRestService
) : AbstractViewModel() {

    init {
        refresh()
    }

    fun refresh(isPullToRefresh: Boolean = false) {
        val loaded = (uiState.value as? UiState.ShowContent)?.type as? LoadedContent
        _uiState.value = if (isPullToRefresh && loaded != null) {
            UiState.ShowContent(RefreshingContent(loaded.payload))
        } else {
            UiState.Loading
        }
        launchRequest(viewModelScope) {
            val status = restService.getCoachingInboxStatusCoroutine().bodyOrThrow()
            val senders = restService.getCoachingSendersCoroutine().bodyOrThrow().map { it.toSenderUi() }
            val messages = restService.getCoachingConversationsCoroutine().bodyOrThrow()
                .flatMap { it.data }
                .filter { it.sender != null }
                .map {
                    InboxItem(
                        conversationId = it.conversationId,
                        sender = it.sender!!.toSenderUi(),
                        preview = it.preview.orEmpty(),
                        broadcastMessage = it.broadcastMessage,
                        lastMessageDate = it.lastMessageDate,
                        isUnread = !it.isOpened
                    )
                }
                .sortedByDescending { it.lastMessageDate }
            val response = InboxResponse(
                messages = messages,
                isCoachingUnavailable = status.isCoachingUnavailable,
                canStartConversation = status.canStartConversation
            )
            _uiState.value = UiState.ShowContent(LoadedContent(InboxPayload(response, senders)))
        }
    }

    private fun <T> Response<T>.bodyOrThrow(): T =
        body().takeIf { isSuccessful } ?: throw retrofit2.HttpException(this)

    private fun CoachingSender.toSenderUi(): SenderUi = SenderUi(
        id = id,
        name = name.orEmpty(),
        category = SenderCategory.entries.firstOrNull { it.name == category } ?: SenderCategory.COACH,
        isOnCall = isOnCall,
        validUntil = validUntil?.let { ZonedDateTime.parse(it) }
    )
}
