/*
 * Shows a Compose form for writing a community question with up to six poll answers, driven
 * entirely by WriteQuestionViewModel. onViewCreated loads the data and registers a submit menu
 * item. WriteQuestionScreen turns uiState into an error screen with retry, a progress indicator,
 * the form, or navigation once a created question id arrives. Dialogs watches dialogState on its
 * own and turns errors into a snackbar. Answer fields animate in and out, and the view model's
 * focus and removed-answer indices let a field take focus when it appears, or delete itself once
 * its exit animation has settled.
 */
package com.dordevan.community.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import analytics.Analytics
import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.Margin
import com.dordevan.branding.theme.TextStyles
import com.dordevan.branding.theme.views.PrimaryButton as Button
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Divider as Separator
import com.dordevan.branding.theme.views.TextButton
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.community.viewmodel.QuestionCreatedContent
import com.dordevan.community.viewmodel.QuestionFormContent
import com.dordevan.community.viewmodel.WriteQuestionViewModel
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.viewmodel.ChildProfileDialogState as DialogState
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen
import model.QuestionFormModel
import resources.R
import snackbar.SnackbarUtils as SnackbarFactory

@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
class CommunityWriteQuestionFragment : HiltCommunityWriteQuestionFragmentBase() {
    /**
     * Scoped to this fragment by viewModels(), so the form state outlives view recreation.
     */
    private val viewModel: WriteQuestionViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        WriteQuestionScreen()
        // Composed next to the screen, so an error snackbar can appear whatever uiState currently
        // is.
        Dialogs()
    }

    @Composable
    private fun WriteQuestionScreen() {
        // collectAsState recomposes this branch on every new state, so a retry moves from Error to
        // Loading and back to content without any other call.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                val message = ErrorMessageFactory.create(LocalContext.current)
                // Retry only calls loadData again, which moves uiState back through the view
                // model.
                ErrorScreen(message, onRetryClick = ::onRetry)
            }

            UiState.Loading -> {
                ProgressIndicator()
            }

            is UiState.ShowContent -> {
                when (val data = state.type) {
                    is QuestionFormContent -> Content(data.model)
                    is QuestionCreatedContent -> LaunchedEffect(data.questionId) {
                        navigateToQuestion(data.questionId)
                    }
                }
            }
        }
    }

    @Composable
    private fun Dialogs() {
        val dialog = viewModel.dialogState.collectAsState().value
        // Restarts whenever the dialog state changes, and non-error states do nothing. Calling
        // dismissDialog after showing makes a later error a new key, so that error gets its own
        // snackbar.
        LaunchedEffect(dialog) {
            if (dialog is DialogState.Error) {
                // view is the fragment's root view, which anchors the snackbar.
                SnackbarFactory.make(
                    view,
                    NetworkUtils.getGeneralizedErrorMessage(requireContext()),
                    Snackbar.LENGTH_SHORT
                ).show()
                viewModel.dismissDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including a return from the background, not only on first
        // display.
        Analytics.trackScreenView("CommunityAddQuestionView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.community_write_question_title)

        // Runs on each view creation, so a recreated view asks for the form data again.
        viewModel.loadData()

        val menuHost: MenuHost = requireActivity()
        // Bound to viewLifecycleOwner at STARTED, so the item exists only while the view is
        // started and is removed with the view, which avoids duplicate providers after recreation.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_write_question, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.submit -> {
                        // Returning true marks the item as handled. Any other id returns false so
                        // other providers can handle it.
                        viewModel.submit()
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    override fun getScreenName(): String = "CommunityWriteQuestionFragment"
    private fun onRetry() {
        viewModel.loadData()
    }

    @Composable
    private fun Content(model: QuestionFormModel) {
        // The requester scrolls the error summary into view, the transition state animates its
        // appearance, and the flag tells the summary to take focus.
        val errorSummaryRequester = remember { BringIntoViewRequester() }
        val errorSummaryVisibleState = remember { MutableTransitionState(false) }
        val errorSummaryFocusRequested = remember { mutableStateOf(false) }

        // Keyed on errorLabelIds, so each new set of error labels (for example after a failed
        // submit) scrolls the summary into view once instead of on every recomposition.
        LaunchedEffect(viewModel.errorLabelIds) {
            if (model.hasErrors) {
                errorSummaryRequester.bringIntoView()
            }
        }
        // imePadding inside the scrolling column lets the lower fields scroll above the on-screen
        // keyboard.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = Margin.spacing16)
                .imePadding()
        ) {
            // Same key as the scroll effect: a new error set requests focus on the summary and
            // starts its expand animation from hidden.
            LaunchedEffect(viewModel.errorLabelIds) {
                if (model.hasErrors) {
                    errorSummaryFocusRequested.value = true
                    errorSummaryVisibleState.targetState = true
                }
            }
            if (model.hasErrors) {
                // The view model holds resource ids, which are resolved to strings here in
                // composition order.
                val labels = viewModel.errorLabelIds.map { stringResource(it) }

                ErrorSummary(
                    labels,
                    errorSummaryFocusRequested,
                    errorSummaryVisibleState,
                    errorSummaryRequester,
                    modifier = Modifier
                        .padding(
                            end = Margin.spacing16,
                            bottom = Margin.spacing16
                        )
                )
            }

            Separator(
                modifier = Modifier.padding(
                    top = Margin.spacing4,
                    end = Margin.spacing16
                )
            )

            QuestionTextField(model.question)

            Text(
                text = stringResource(id = R.string.community_poll_answers_description),
                modifier = Modifier
                    .padding(
                        top = Margin.spacing8,
                        end = Margin.spacing16
                    )
                    .semantics { heading() },
                style = TextStyles.body
            )

            // Labels are one-based. Only answers from the third one onward get a remove icon, and
            // only the final one gets the Done IME action. Example: with four answers the labels
            // are 1 to 4, answers 3 and 4 are removable, and answer 4 shows Done.
            model.answers.forEachIndexed { index, input ->
                val isLast = index + 1 == model.answers.size
                OptionTextField(
                    formField = input,
                    index = index + 1,
                    hasFocus = index + 1 > 2,
                    isLast = isLast
                )
            }

            // With six answers the add button is replaced by a spacer, so no seventh field can be
            // requested from this screen.
            AddPollAnswerButton(enabled = model.answers.size < 6)

            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Margin.spacing16,
                        top = Margin.spacing16,
                        end = Margin.spacing8,
                        bottom = Margin.spacing24
                    ),
                text = stringResource(id = R.string.community_poll_create),
                onClick = this@CommunityWriteQuestionFragment::onSubmit,
            )
        }
    }

    @Composable
    private fun AddPollAnswerButton(enabled: Boolean) {
        if (enabled) {
            TextButton(
                text = stringResource(id = R.string.community_poll_add_answer),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Margin.spacing16, top = Margin.spacing8, end = Margin.spacing8
                    ),
                onClick = ::onAddPollAnswer
            )
        } else {
            Spacer(
                modifier = Modifier.height(Margin.spacing16),
            )
        }
    }

    private fun onSubmit() {
        viewModel.submit()
    }

    private fun navigateToQuestion(questionId: Int) {
        // Finishing the host activity first means Back from the new question does not return to
        // this form. The question opens in a new holder activity with arguments built from the id.
        requireActivity().finish()
        BaseFragmentHolderActivity.launchWithArguments(
            requireContext(),
            "QuestionFragment",
            CommunityQuestionFragment.createArguments(questionId)
        )
    }

    private fun onAddPollAnswer() {
        viewModel.addPollAnswer()
    }

    @Composable
    private fun QuestionTextField(formField: FormField<*>) {
        // value is cast to String, so the question FormField must hold a String or this throws.
        // Input is capped at 140 characters.
        PrimaryTextField(
            text = formField.value as String,
            label = stringResource(id = R.string.community_question),
            modifier = Modifier.padding(
                top = Margin.spacing12,
                end = Margin.spacing16
            ),
            hasClearButton = true,
            isError = formField.hasError,
            errorText = stringResource(id = formField.errorResId),
            labelInputHeight = Margin.inputLabelHeight,
            singleLine = false,
            placeholder = stringResource(id = R.string.community_question_hint),
            onTextChanged = ::onQuestionTextChanged,
            minHeight = Margin.textFieldMinHeight,
            maxLength = 140
        )
    }

    private fun onQuestionTextChanged(value: String) {
        viewModel.updateQuestion(value)
    }

    @Composable
    private fun OptionTextField(formField: FormField<*>, index: Int, hasFocus: Boolean, isLast: Boolean) {
        val focusManager = LocalFocusManager.current
        // The animation state is kept on the FormField<*> when it has one, so an answer's show/hide
        // progress stays with that answer. Only fields without it fall back to a state remembered
        // at this call site.
        val visibleState = formField.transitionState as? MutableTransitionState<Boolean>
            ?: remember { MutableTransitionState(false) }
        // Set on every recomposition. A freshly remembered state starts at false, so a field that
        // is already visible animates in when it first appears.
        visibleState.targetState = formField.isVisible

        var focused by remember {
            mutableStateOf(false)
        }
        var focusRequested by remember {
            mutableStateOf(false)
        }
        // Both values true means the enter animation has finished. The field matching
        // answerIndexToFocus requests autofocus, and the index is reset to -1 so focus is
        // requested only once.
        if (visibleState.currentState == true && visibleState.targetState) {
            // Option is added
            if (index == viewModel.answerIndexToFocus()) {
                focusRequested = true
                viewModel.setAnswerIndexToFocus(-1)
            }
        } else if (visibleState.currentState == false && visibleState.targetState == false) {
            // Option is deleted
            if (index == viewModel.removedAnswerIndex()) {
                viewModel.deletePollAnswer(formField)
                viewModel.setAnswerIndexToFocus(viewModel.lastAnswerIndex())
            }
        }
        AnimatedVisibility(
            visibleState = visibleState,
            enter = expandVertically(),
            exit = shrinkVertically(),
        ) {
            Row(
                modifier = Modifier.padding(
                    top = Margin.spacing2,
                    end = if (hasFocus) Margin.inputLabelHeight else Margin.spacing16,
                    bottom = Margin.spacing4
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                PrimaryTextField(
                    modifier = Modifier
                        .weight(1f)
                        .focusable()
                        .onFocusChanged {
                            // Losing focus after holding it clears the request, so autofocus is
                            // not applied again on later recompositions.
                            if (focused && !it.isFocused) {
                                focusRequested = false
                            }
                            focused = it.isFocused
                        },
                    isError = if (index >= 2) formField.hasError else false,
                    errorText = stringResource(id = formField.errorResId),
                    labelInputHeight = Margin.inputLabelHeight,
                    text = formField.value as String,
                    label = stringResource(R.string.community_poll_answer_hint, index),
                    singleLine = false,
                    maxLength = 45,
                    onTextChanged = { onOptionTextChanged(formField, it) },
                    keyboardOptions = KeyboardOptions(
                        imeAction = if (isLast) ImeAction.Done else ImeAction.Next
                    ),
                    hasClearButton = index <= 2,
                    autofocus = focusRequested,
                    onClearButton = {
                        if (index == viewModel.lastAnswerIndex()) {
                            // Clearing the last answer moves focus out of the fields and resets
                            // both indices to -1, so no field autofocuses afterwards.
                            focusManager.moveFocus(FocusDirection.Exit)
                            viewModel.setAnswerIndexToFocus(-1)
                            viewModel.setLastAnswerIndex(-1)
                        }
                    },
                    showCounter = true,
                )
                if (hasFocus) {
                    IconButton(
                        onClick = {
                            viewModel.removePollAnswer(formField, index)
                        },
                        modifier = Modifier.padding(top = Margin.spacing4),
                    ) {
                        Icon(
                            imageVector = Icons.Filled.RemoveCircle,
                            contentDescription = stringResource(id = R.string.community_poll_remove_answer),
                        )
                    }
                }
            }
        }
    }

    private fun onOptionTextChanged(formField: FormField<*>, value: String) {
        viewModel.updatePollAnswer(formField, value)
    }
    companion object {
        /**
         * The list is copied into an ArrayList because putParcelableArrayList takes an ArrayList.
         * It is stored under the key "criteria".
         */
        fun create(criteria: List<Parcelable>): CommunityWriteQuestionFragment {
            return CommunityWriteQuestionFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("criteria", ArrayList(criteria))
                }
            }
        }
    }
}
