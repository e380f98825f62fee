package com.dordevan.coaching.data.model

import com.britezo.ovia.data.network.RestError
import messaging.InboxItem

/**
 * What the coaching inbox shows: its conversations, whether they are still loading, whether
 * coaching is unavailable to the user, the error of the last load (if any) and whether the user may
 * start a conversation.
 */
data class InboxResponse(
    val messages: List<InboxItem>,
    val isLoading: Boolean = false,
    val isCoachingUnavailable: Boolean = false,
    val error: RestError? = null,
    val canStartConversation: Boolean = true
) {
    val hasError: Boolean get() = error != null
}
