/*
 * Hosts the start-conversation form. Each recomposition reads the view model's state flows and
 * passes them to StartConversationScreen, and every user action is forwarded to a view model
 * method. The fragment itself only sets the title, closes the activity with RESULT_OK once the
 * conversation starts, and tells the view model when it detaches.
 */
package com.dordevan.coaching.ui.startconversation

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.viewModels
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.parenting.R
import com.dordevan.coaching.viewmodel.StartConversationViewModel

/**
 * Starts a coaching conversation (CoachingActivity tag "StartConversationFragment"; arguments from
 * the inbox: "arg.sender_ids", "arg.pre_populated_message", "arg.pre_populated_source",
 * "arg.pre_selected_sender"). Drawn by [StartConversationScreen]; once the message is sent the
 * activity finishes with RESULT_OK so the inbox reloads.
 */
internal class StartConversationFragment : HiltStartConversationFragmentBase() {

    /**
     * viewModels() scopes the view model to this fragment, so the form state survives
     * configuration changes while the fragment is recreated.
     */
    private val viewModel: StartConversationViewModel by viewModels()

    override fun getScreenName(): String = "StartConversationFragment"

    @Composable
    override fun ComposableContent() {
        val uiState = viewModel.uiState.collectAsState().value
        // Any dialog state that is not a ChildProfileDialogState, including null, becomes
        // Content(null), so the screen always receives a dialog state.
        val dialogState = viewModel.dialogState.collectAsState().value as? ChildProfileDialogState
            ?: ChildProfileDialogState.Content(null)
        // onConversationStarted goes through activity?, so it does nothing if the fragment is no
        // longer attached to an activity when the callback fires.
        StartConversationScreen(
            uiState = uiState,
            dialogState = dialogState,
            model = viewModel.form.collectAsState().value,
            summaryErrors = viewModel.summaryErrors.collectAsState().value,
            onSenderChange = viewModel::onSenderChange,
            onSubjectChange = viewModel::onSubjectChange,
            onMessageChange = viewModel::onMessageChange,
            onSubjectTapped = viewModel::onSubjectTapped,
            onMessageTapped = viewModel::onMessageTapped,
            onSendMessage = viewModel::sendMessage,
            onWhatsThisClick = viewModel::onWhatsThisClick,
            onDismissDialog = viewModel::dismissDialog,
            onConversationStarted = {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.start_conversation_title)
    }

    /**
     * onDetach also runs when the fragment is recreated, for example on rotation, while the
     * viewModels() instance is kept. onScreenClosed can therefore be called more than once on the
     * same view model.
     */
    override fun onDetach() {
        super.onDetach()
        viewModel.onScreenClosed()
    }
}
