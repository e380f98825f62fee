/*
 * Keeps the email typed on the forgot-password screen as Compose state and sends a password reset
 * request for it. Submitting validates the email first and does nothing more when it fails. A
 * valid email switches the UI state to loading and runs the request inside executeRequest on
 * viewModelScope. A success reply opens a dialog carrying the server's message, and an
 * unsuccessful one becomes an error UI state.
 */
package com.britezo.ovia.ui.activity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import kotlinx.coroutines.launch
import app.validation.LengthValidator

class ForgotPasswordViewModel(private val restService: OviaRestService):
    AbstractViewModel(UiState.ShowContent(InitialState.instance)) {

    private val emailValidator = LengthValidator("")

    var email by mutableStateOf("")

    var isEmailInvalid by mutableStateOf(false)

    fun onEmailChanged(email: String) {
        this.email = email
        // Only re-validate while typing once an error is already shown.
        if (isEmailInvalid) {
            this.isEmailInvalid = !emailValidator.isValid(this.email)
        }
    }

    fun onSubmit() {
        // Submit always re-checks, so a valid email also clears an error shown earlier.
        isEmailInvalid = !emailValidator.isValid(this.email)
        if (!isEmailInvalid) {
            // Loading is set synchronously, before the coroutine starts.
            _uiState.value = UiState.Loading
            viewModelScope.launch {
                executeRequest {
                    val response = restService.resetPassword(email)
                    if (response.isSuccessful) {
                        // Success is reported through the dialog state, not uiState, and the
                        // message is null when the response has no body.
                        _dialogState.value = ChildProfileDialogState.ShowContent(
                            ResetSuccessDialogState(response.body()?.message))
                    } else {
                        // The failed response is turned into a RestError for the error state.
                        _uiState.value = UiState.Error(RestError.fromUnsuccessfulResponse(response))
                    }
                }
            }
        }
    }
}
