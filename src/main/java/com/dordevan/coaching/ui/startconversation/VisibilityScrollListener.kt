/*
 * Builds the "what's this" dialog as a single annotated text. For each sender category, in the
 * order given, it appends a paragraph with the category name in bold, then a fixed list of guide
 * links. The bold spans and link annotations all end up in one Text, which scrolls inside the
 * dialog.
 */
package com.dordevan.coaching.ui.startconversation

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.coaching.R
import com.dordevan.coaching.data.model.SenderCategory
import phrase.PhraseBuilder

/**
 * The start-conversation form's "what's this" dialog: one paragraph per sender kind offered
 * (the kind's name in bold), then links to the guides about each kind. Closing it calls onDismiss.
 */
object VisibilityScrollListener {

    @Composable
    fun show(categories: List<SenderCategory>, onDismiss: () -> Unit) {
        val context = LocalContext.current
        val text = buildAnnotatedString {
            categories.forEach { category ->
                val (messageRes, nameRes) = when (category) {
                    SenderCategory.COACH -> R.string.sender_info_coach to R.string.sender_name_coach
                    SenderCategory.CARE_ADVOCATE -> R.string.sender_info_care_advocate to R.string.sender_name_care_advocate
                    SenderCategory.CARE_MANAGER -> R.string.sender_info_care_manager to R.string.sender_name_care_manager
                }
                val name = context.getString(nameRes)
                // The name is inserted at the bold_pattern placeholder first. It is then found
                // again in the formatted text to place the bold span.
                val message = PhraseBuilder.from(context, messageRes).put("bold_pattern", name).format().toString()
                // indexOf finds only the first occurrence. If the message already contains the
                // name before the placeholder, that earlier occurrence is the one set in bold.
                val start = message.indexOf(name)
                // A formatted message without the name is appended plain, with no bold span.
                if (start < 0) {
                    append(message)
                } else {
                    append(message.substring(0, start))
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(name) }
                    append(message.substring(start + name.length))
                }
            }
            // Each label becomes a tappable URL annotation. A newline follows every link, the last
            // one included.
            listOf(
                R.string.whats_this_link_guide_255416 to "https://guides.example/guide/255416/",
                R.string.whats_this_link_guide_255420 to "https://guides.example/guide/255420/",
                R.string.whats_this_link_guide_255418 to "https://guides.example/guide/255418/",
            ).forEach { (label, url) ->
                withLink(LinkAnnotation.Url(url)) { append(context.getString(label)) }
                append("\n")
            }
        }
        // The confirm action and a dismiss request both call onDismiss, so the caller closes the
        // dialog the same way in either case.
        AlertDialog(
            title = stringResource(R.string.whats_this_title),
            content = { Text(text = text, modifier = Modifier.verticalScroll(rememberScrollState())) },
            onConfirm = onDismiss,
            onDismissRequest = onDismiss,
        )
    }
}
