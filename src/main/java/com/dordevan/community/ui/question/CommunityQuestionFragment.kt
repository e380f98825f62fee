/*
 * Shows one community question with its comments, driven by `QuestionViewModel`. `onViewCreated`
 * starts `loadQuestion`, and `uiState` then selects a spinner, an error screen with retry, or the
 * content. Once content is drawn, the activity result is set to the question's id. The comment box
 * and the "load more" button forward to the view model. Error dialog states from the view model
 * are turned into a snackbar and then dismissed.
 */
package com.dordevan.community.ui.question

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import analytics.Analytics
import app.torrera.ErrorScreen
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.application.InjectableParentingApplication
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.community.ui.CommunityPost
import com.dordevan.community.viewmodel.QuestionContent
import com.dordevan.community.viewmodel.QuestionViewModel
import com.britezo.ovia.data.network.NetworkUtils
import errordialog.ErrorMessageFactory
import snackbar.SnackbarUtils

/**
 * A community question with its comments, "load more" and a box to add a comment (FHA tag
 * "QuestionFragment"). Once the question is shown, the activity's result names it in
 * "opened_question_ids" so the home screen can clear its badge.
 */
class CommunityQuestionFragment : HiltCommunityQuestionFragment() {

    /** Set by QuestionFragmentMembersInjector. */
    lateinit var application: InjectableParentingApplication

    /**
     * Scoped to this fragment, so the loaded question and comments survive configuration changes
     * but not leaving the screen.
     */
    private val viewModel: QuestionViewModel by viewModels()

    override fun getScreenName(): String = "CommunityQuestionFragment"

    @Composable
    override fun ComposableContent() {
        QuestionScreen()
        Dialogs()
    }

    @Composable
    private fun QuestionScreen() {
        // Reading the state here recomposes the whole screen on every state change.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Loading -> ProgressIndicator()
            is UiState.Error -> ErrorScreen(
                ErrorMessageFactory.create(LocalContext.current),
                onRetryClick = viewModel::loadQuestion
            )
            is UiState.ShowContent -> {
                // A `ShowContent` carrying any other event type draws nothing.
                val content = state.type as? QuestionContent ?: return
                // Runs on every composition of the content, each time replacing the result with
                // this single id.
                reportOpened(content.question.id())
                Content(content)
            }
        }
    }

    @Composable
    private fun Content(content: QuestionContent) {
        // `imePadding` lifts the column above the keyboard so the comment box stays visible while
        // typing.
        Column(modifier = Modifier.fillMaxSize().imePadding()) {
            // Weight 1 lets the list take the remaining height and scroll, keeping the comment box
            // pinned below it.
            LazyColumn(modifier = Modifier.weight(1f)) {
                item { CommunityPost(ui = content.question, highlighted = true) }
                // A comment with a non-empty link is drawn as sponsored; its link and button text
                // come from the server.
                items(content.comments) { comment ->
                    if (comment.link.isNotEmpty()) {
                        SponsoredComment(comment)
                    } else {
                        Comment(comment, null)
                    }
                }
                // The button appears only while the server reports more comments.
                if (content.hasMore) {
                    item { LoadMoreButton(viewModel::loadMoreComments) }
                }
            }
            CommentBox()
        }
    }

    @Composable
    private fun CommentBox() {
        // `rememberSaveable` keeps an unsent draft across configuration changes.
        var text by rememberSaveable { mutableStateOf("") }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().padding(AppDimens.standardSpacing())
        ) {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                placeholder = { Text(stringResource(R.string.community_comment_hint)) },
                modifier = Modifier.weight(1f)
            )
            // Disabled for blank text, so whitespace-only comments are never posted. The field is
            // cleared as soon as the text is handed to the view model, without waiting for the
            // result.
            TextButton(
                enabled = text.isNotBlank(),
                onClick = {
                    Analytics.trackEvent("CommunityCommentPosted")
                    viewModel.postComment(text)
                    text = ""
                }
            ) {
                Text(stringResource(R.string.community_comment_send))
            }
        }
    }

    @Composable
    private fun Dialogs() {
        val dialog = viewModel.dialogState.collectAsState().value
        // Dismissing right after showing resets the state, so later recompositions do not show the
        // snackbar again.
        if (dialog is ChildProfileDialogState.Error) {
            SnackbarUtils.make(view, NetworkUtils.getGeneralizedErrorMessage(requireContext()), -1).show()
            viewModel.dismissDialog()
        }
    }

    /**
     * `opened_question_ids` is an int array holding just this question's id.
     */
    private fun reportOpened(questionId: Int) {
        activity?.setResult(
            Activity.RESULT_OK,
            Intent().putExtra("opened_question_ids", intArrayOf(questionId))
        )
    }

    /**
     * The question loads on each view creation, including on return from the back stack.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.community_question_title)
        viewModel.loadQuestion()
        Analytics.trackEvent("CommunityQuestionView")
    }

    /**
     * The two overloads name a question either by id or by its home-list and position.
     */
    companion object {
        /** Arguments for the question with this id. */
        fun createArguments(questionId: Int): Bundle = bundleOf("question_id" to questionId)

        /** Arguments for the question at [position] of the home screen's inbox or own-posts list. */
        fun createArguments(isInbox: Boolean, position: Int): Bundle =
            bundleOf("is_inbox" to isInbox, "position" to position)
    }
}
