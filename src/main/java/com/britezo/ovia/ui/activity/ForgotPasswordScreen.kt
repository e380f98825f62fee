/*
 * Composable parts of the forgot-password screen, written as extensions on ForgotPasswordViewModel
 * so they read its state directly. Header shows fixed text. EmailForm collects uiState and
 * dialogState as Compose state and shows the field, an error, a spinner or the submit button, and
 * a success dialog. The dialog's OK resets the view model's dialog state before calling onDone, so
 * the dialog does not reopen on the next recomposition.
 */
package com.britezo.ovia.ui.activity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import com.britezo.parenting.R
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.dordevan.branding.theme.views.ErrorText
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField

/**
 * What the forgot-password screen says above the form.
 */
@Composable
fun ForgotPasswordViewModel.Header() {
    Text(
        text = stringResource(R.string.forgot_password_description),
        modifier = Modifier.fillMaxWidth().padding(16.dp)
    )
}

/**
 * The email field and the send button. A request error shows under the form; the server's answer
 * shows in a dialog whose OK calls [onDone].
 */
@Composable
fun ForgotPasswordViewModel.EmailForm(onDone: () -> Unit) {
    // Each emission of either flow recomposes the form: uiState drives the error, spinner and
    // button, and dialogState drives the success dialog.
    val state by uiState.collectAsState()
    val dialog by dialogState.collectAsState()
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // The field reads email and isEmailInvalid from the view model and sends each change back
        // through onEmailChanged, so the view model owns the text.
        PrimaryTextField(
            value = email,
            label = stringResource(R.string.email),
            isError = isEmailInvalid,
            errorText = stringResource(StringRes.emailInvalidError),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
            onValueChange = { onEmailChanged(it) }
        )
        // Any state other than UiState.Error gives null here, so the error line goes away as soon
        // as a new state such as Loading arrives.
        val error = state as? UiState.Error
        if (error != null) {
            ErrorText(
                visible = true,
                errorText = error.error.getDisplayMessage(LocalContext.current),
                startPadding = 0.dp,
                announceError = true
            )
        }
        // While Loading, the spinner takes the button's place, so onSubmit cannot be tapped again
        // until the state changes.
        if (state == UiState.Loading) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp))
        } else {
            PrimaryButton(
                text = stringResource(R.string.forgot_password_submit),
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                onClick = { onSubmit() }
            )
        }
    }
    // Only a ShowContent whose dialog is a ResetSuccessDialogState opens the dialog; any other
    // dialog state or content type leaves it closed.
    val success = (dialog as? ChildProfileDialogState.ShowContent)?.dialog as? ResetSuccessDialogState
    if (success != null) {
        // onDismissRequest does nothing, so back or an outside tap cannot close it; only OK does.
        // A null message falls back to forgot_password_sent.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.forgot_password_title)) },
            text = { Text(success.message ?: stringResource(R.string.forgot_password_sent)) },
            confirmButton = {
                TextButton(onClick = {
                    resetDialogState()
                    onDone()
                }) { Text(stringResource(R.string.ok)) }
            }
        )
    }
}
