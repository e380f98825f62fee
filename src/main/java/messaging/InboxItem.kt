package messaging

import com.dordevan.coaching.data.model.SenderUi

/**
 * One conversation row of the coaching inbox: its id, the sender, a preview of the last message
 * (or the broadcast text when sent to everyone), when that message came, and whether it is unread.
 */
data class InboxItem(
    val conversationId: Long,
    val sender: SenderUi,
    val preview: String,
    val broadcastMessage: String? = null,
    val lastMessageDate: Long,
    val isUnread: Boolean = false
)
