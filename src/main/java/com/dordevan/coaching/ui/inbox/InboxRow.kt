package com.dordevan.coaching.ui.inbox

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dordevan.coaching.data.model.SenderCategory

/**
 * One conversation of the coaching inbox, drawn by [Message]: the broadcast text (if any) as the
 * subject line, the last message's preview below it. The status dot is active while the sender is
 * on call and their availability is not outdated; the spoken status is added for coaches.
 */
@Composable
fun InboxRow(
    senderName: String,
    senderCategory: SenderCategory,
    preview: String,
    broadcastMessage: String?,
    relativeDate: CharSequence,
    isOutdated: Boolean,
    isOnCall: Boolean,
    isUnread: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Message(
        senderName = senderName,
        senderCategory = senderCategory,
        subject = broadcastMessage.orEmpty(),
        previewText = preview,
        date = relativeDate.toString(),
        isCoach = isOnCall && !isOutdated,
        hasCoachDescription = senderCategory == SenderCategory.COACH,
        isUnread = isUnread,
        onClick = onClick,
        modifier = modifier
    )
}
