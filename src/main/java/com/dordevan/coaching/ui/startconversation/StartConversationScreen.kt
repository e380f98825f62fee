/*
 * Builds the Compose screen for starting a conversation: a sender picker, subject and message
 * fields, and a send button. StartConversationScreen picks what to draw from uiState: a progress
 * indicator, an error screen, the form, or nothing once a conversation has started. The form holds
 * no field values of its own. It reads every value and error from model and reports edits, taps
 * and sends through callbacks, so the caller owns the state. Presses on the subject and message
 * fields reach the caller through ObserveTap and TapCollector. A dialog is drawn over any of these
 * states when dialogState asks for one.
 */
package com.dordevan.coaching.ui.startconversation

import android.content.Context
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.views.BrandedBar
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink as WhatsThisLink
import com.dordevan.coaching.viewmodel.ConversationStarted
import com.dordevan.coaching.viewmodel.StartConversationDialog
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen
import form.AvailabilityBanner
import lists.SenderList
import app.resources3.InboxStrings

// Calls onTap each time the interaction source emits a press.
@Composable
private fun ObserveTap(interactionSource: InteractionSource, onTap: () -> Unit) {
    // Keyed on the source, so collection restarts only if a different source is passed in, and it
    // is cancelled when the composable leaves composition. TapCollector reacts only to
    // PressInteraction.Press, so one press-and-release calls onTap once.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect(TapCollector(onTap))
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
@Suppress("LongParameterList", "LongMethod")
private fun StartConversationContent(
    model: AvailabilityBanner,
    summaryErrors: SenderList,
    onSenderChange: (Int) -> Unit,
    onSubjectChange: (String) -> Unit,
    onMessageChange: (String) -> Unit,
    onSubjectTapped: () -> Unit,
    onMessageTapped: () -> Unit,
    onSendMessage: () -> Unit,
    onWhatsThisClick: () -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // These objects are remembered so they survive recomposition. The same BringIntoViewRequester
    // goes to the effect below and to ErrorSummary, so bringIntoView() scrolls to the summary.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Starts hidden, so the first time errors appear the summary animates in from false.
    val errorSummaryVisibleState = remember { MutableTransitionState(false) }
    val errorSummaryFocusRequested = remember { mutableStateOf(false) }
    val subjectInteractionSource = remember { MutableInteractionSource() }
    val messageInteractionSource = remember { MutableInteractionSource() }
    // Each source is handed to its text field below. Presses only reach onSubjectTapped and
    // onMessageTapped because the fields share these instances.
    ObserveTap(subjectInteractionSource, onSubjectTapped)
    ObserveTap(messageInteractionSource, onMessageTapped)
    // Shows the error summary and scrolls it into view whenever the errors change
    LaunchedEffect(summaryErrors) {
        errorSummaryVisibleState.targetState = model.showErrorSummary()
        if (model.showErrorSummary()) {
            // The focus flag is set before bringIntoView(), which suspends until the scroll
            // request is handled.
            errorSummaryFocusRequested.value = true
            bringIntoViewRequester.bringIntoView()
        }
    }
    // imePadding adds bottom space for the soft keyboard, so the lower fields and the button can
    // be scrolled clear of it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = AppDimens.horizontalPadding())
            .imePadding(),
    ) {
        if (model.showErrorSummary()) {
            ErrorSummary(
                errors = summaryErrors.map { stringResource(it) },
                focusRequested = errorSummaryFocusRequested,
                visibleState = errorSummaryVisibleState,
                requester = bringIntoViewRequester,
                modifier = Modifier.padding(top = AppDimens.contentTopPadding()),
                title = stringResource(InboxStrings.errorSummaryTitle),
            )
        }
        // With two or more sender options the user gets a dropdown and a "what's this" link. With
        // one option, or with none, the else branch shows model.sender().value() as a fixed field.
        if (model.senderOptions().size > 1) {
            DropdownMenu(
                options = model.senderOptions(),
                selectedValue = model.sender().value(),
                label = stringResource(InboxStrings.senderLabel),
                modifier = Modifier.padding(top = AppDimens.senderTopPadding()),
                onSelectionChange = onSenderChange,
            )
            WhatsThisLink(
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding(),
                    top = AppDimens.linkTopPadding(),
                ),
                onClick = onWhatsThisClick,
            )
        } else {
            // The field is read-only and disabled and has no onValueChange, so the sender cannot
            // be changed here.
            PrimaryTextField(
                value = model.sender().value(),
                label = stringResource(InboxStrings.senderLabel),
                modifier = Modifier.padding(top = AppDimens.senderTopPadding()),
                readOnly = true,
                enabled = false,
            )
        }

        // Single line, capped at 90 characters with a visible counter. ImeAction.Next moves focus
        // on to the message field.
        PrimaryTextField(
            value = model.subject().value(),
            label = stringResource(InboxStrings.subjectHint),
            isError = model.subject().isError(),
            errorText = stringResource(model.subject().errorMessageRes()),
            interactionSource = subjectInteractionSource,
            hideCounter = false,
            onValueChange = onSubjectChange,
            modifier = Modifier.padding(top = AppDimens.contentTopPadding()),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Next,
            ),
            maxLength = 90,
            singleLine = true,
        )
        // This field is multi-line, with a minimum height and a 600-character cap. Without an
        // imeAction it uses the keyboard's default action.
        PrimaryTextField(
            value = model.message().value(),
            label = stringResource(InboxStrings.messageHint),
            isError = model.message().isError(),
            errorText = stringResource(model.message().errorMessageRes()),
            interactionSource = messageInteractionSource,
            hideCounter = false,
            trailingIcon = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppDimens.contentTopPadding()),
            onValueChange = onMessageChange,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                keyboardType = KeyboardType.Text,
            ),
            minHeight = AppDimens.messageMinHeight(),
            maxLength = 600,
        )
        // The keyboard is hidden before onSendMessage runs, so it is closed whatever the send
        // leads to, such as the error summary or the loading state.
        PrimaryButton(
            text = stringResource(InboxStrings.sendMessage),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = AppDimens
                        .buttonVerticalPadding(),
                ),
        ) { keyboardController?.hide(); onSendMessage() }
    }
}

@Composable
@Suppress("LongParameterList")
fun StartConversationScreen(
    uiState: UiState,
    dialogState: ChildProfileDialogState,
    model: AvailabilityBanner,
    summaryErrors: SenderList,
    onSenderChange: (Int) -> Unit,
    onSubjectChange: (String) -> Unit,
    onMessageChange: (String) -> Unit,
    onSubjectTapped: () -> Unit,
    onMessageTapped: () -> Unit,
    onSendMessage: () -> Unit,
    onWhatsThisClick: () -> Unit,
    onDismissDialog: () -> Unit,
    onConversationStarted: () -> Unit,
) {
    val context: Context = LocalContext.current
    // Each UiState branch replaces the whole body, so the form exists only under ShowContent when
    // the type is not ConversationStarted.
    when (uiState) {
        is UiState.Loading -> BrandedBar.progressIndicator()
        is UiState.Error -> ErrorScreen(
            error = ErrorMessageFactory.create(context),
            onRetryClick = onSendMessage,
        )

        is UiState.ShowContent -> {
            if (uiState.type is ConversationStarted) {
                // LaunchedEffect(Unit) runs once while this branch stays composed, and
                // recomposition does not repeat it. If the state leaves this branch and comes
                // back, the effect runs again. Nothing visible is drawn here.
                LaunchedEffect(Unit) {
                    onConversationStarted()
                }
            } else {
                StartConversationContent(
                    model = model,
                    summaryErrors = summaryErrors,
                    onSenderChange = onSenderChange,
                    onSubjectChange = onSubjectChange,
                    onMessageChange = onMessageChange,
                    onSubjectTapped = onSubjectTapped,
                    onMessageTapped = onMessageTapped,
                    onSendMessage = onSendMessage,
                    onWhatsThisClick = onWhatsThisClick,
                )
            }
        }
    }
    // The dialog is checked after the when, independent of uiState, so it is composed on top of
    // whichever state is showing.
    if (dialogState is ChildProfileDialogState.Visible && dialogState.type is StartConversationDialog) {
        VisibilityScrollListener.show(model.dialogContent(), onDismissDialog)
    }
}
