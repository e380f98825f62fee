/*
 * Shows one coaching conversation in Compose, driven by ConversationViewModel's uiState. While
 * loading it shows a progress indicator. On error it shows an error screen whose retry calls load.
 * Otherwise it shows the message list with the reply box beneath it. The reply text lives in the
 * view model's reply flow and is sent through sendReply, after an analytics event. A dialog-state
 * error becomes a snackbar, followed at once by dismissDialog. onViewCreated sets the activity
 * title from the parcelled sender argument and logs a view event.
 */
package com.dordevan.coaching.ui.conversation

import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import analytics.Analytics
import app.torrera.ErrorScreen
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.network.CoachingConversationMessage
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.coaching.data.model.SenderUi
import com.dordevan.coaching.viewmodel.ConversationLoaded
import com.dordevan.coaching.viewmodel.ConversationViewModel
import errordialog.ErrorMessageFactory
import snackbar.SnackbarUtils
import web.WebViewFragment

/**
 * One coaching conversation (CoachingActivity tag "ConversationDetailsFragment", arguments
 * "conversation_id" and the "sender" it is with): the messages oldest first, the sender's away
 * message when there is one, and the reply box. Going back reports RESULT_OK (CoachingActivity), so
 * the inbox reloads and shows the conversation as read.
 */
class ConversationFragment : HiltConversationFragmentBase() {

    /**
     * Scoped to this fragment, so it outlives configuration changes but not the screen itself.
     */
    private val viewModel: ConversationViewModel by viewModels()

    override fun getScreenName(): String = "ConversationFragment"

    @Composable
    override fun ComposableContent() {
        // Dialogs is composed next to the screen, so errors can surface whatever state the screen
        // is in.
        ConversationScreen()
        Dialogs()
    }

    @Composable
    private fun ConversationScreen() {
        // collectAsState recomposes this whenever uiState emits, and the when picks the view for
        // the new state.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Loading -> ProgressIndicator()
            is UiState.Error -> ErrorScreen(
                ErrorMessageFactory.create(LocalContext.current),
                onRetryClick = viewModel::load
            )
            is UiState.ShowContent -> {
                // A ShowContent whose type is not ConversationLoaded draws nothing; the early
                // return leaves this composable empty.
                val conversation = (state.type as? ConversationLoaded)?.conversation ?: return
                val reply = viewModel.reply.collectAsState().value
                Column(modifier = Modifier.fillMaxSize()) {
                    // weight(1f) gives the list only the space left above the reply box, so the
                    // box stays at the bottom while the list scrolls.
                    LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                        items(conversation.messages) { message -> MessageRow(message) }
                        val away = conversation.awayMessage
                        // A null or empty away message adds no row. Otherwise the message follows
                        // the last one, and its links open through openLink.
                        if (!away.isNullOrEmpty()) {
                            item { ConversationAwayMessage(away, ::openLink) }
                        }
                    }
                    // The box holds no text of its own: reply is its value, and onReplyChanged
                    // writes each edit back to the view model.
                    ConversationMessageBox(
                        text = reply,
                        onTextChanged = viewModel::onReplyChanged,
                        onSendClicked = {
                            Analytics.trackEvent("CoachingReplySent")
                            viewModel.sendReply()
                        }
                    )
                }
            }
        }
    }

    @Composable
    private fun MessageRow(message: CoachingConversationMessage) {
        // The user's own messages align to the end edge and everyone else's to the start.
        Column(
            horizontalAlignment = if (message.isFromUser) Alignment.End else Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimens.standardSpacing(), vertical = AppDimens.verticalPadding())
        ) {
            // A null sender name or message text shows as an empty string.
            Text(
                text = message.senderName.orEmpty(),
                style = BrandedThemeAccessor.typography.bodySmall.semiBold
            )
            // getRelativeTimeSpanString reads date as epoch milliseconds relative to now; for
            // example, a date two hours before now gives "2 hours ago".
            Text(
                text = DateUtils.getRelativeTimeSpanString(message.date).toString(),
                color = ThemeColors.mutedText(),
                style = BrandedThemeAccessor.typography.caption.default
            )
            Text(
                text = message.text.orEmpty(),
                style = BrandedThemeAccessor.typography.bodyBase.default
            )
        }
    }

    @Composable
    private fun Dialogs() {
        val dialog = viewModel.dialogState.collectAsState().value
        // This check runs during composition. dismissDialog is called right after the snackbar is
        // shown, so the same Error state is not left in place to show it again.
        if (dialog is ChildProfileDialogState.Error) {
            SnackbarUtils.make(view, NetworkUtils.getGeneralizedErrorMessage(requireContext()), -1).show()
            viewModel.dismissDialog()
        }
    }

    private fun openLink(url: String) {
        // The link opens in a separate activity built by WebViewFragment.createIntent, not inside
        // this fragment.
        requireContext().startActivity(WebViewFragment.createIntent(requireContext(), url))
    }

    /**
     * The typed getParcelable exists only from SDK 33; older versions need the deprecated untyped
     * call, hence the suppression.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is the sender's name when the inbox found one for the conversation.
        val sender = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("sender", SenderUi::class.java)
        } else {
            arguments?.getParcelable("sender")
        }
        // With no sender argument, the activity title is left as it was.
        sender?.let { activity?.title = it.name }
        Analytics.trackEvent("CoachingConversationView")
    }
}
