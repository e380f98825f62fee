package com.britezo.ovia.network

import com.squareup.moshi.Json

/**
 * Body of coaching/conversations/{id}: the conversation's subject, its messages oldest first, and
 * the sender's away message when they are not available.
 */
data class CoachingConversationDetails(
    val subject: String? = null,
    val messages: List<CoachingConversationMessage> = emptyList(),
    @Json(name = "away_message") val awayMessage: String? = null
)

data class CoachingConversationMessage(
    @Json(name = "message_id") val messageId: Long = 0,
    val text: String? = null,
    @Json(name = "sender_name") val senderName: String? = null,
    @Json(name = "is_from_user") val isFromUser: Boolean = false,
    val date: Long = 0
)

/** Body of a new message: a reply in a conversation, or the first message of a new one. */
data class CoachingMessageRequest(
    val text: String,
    val subject: String? = null,
    @Json(name = "sender_id") val senderId: Long? = null
)
