package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import app.BaseApplication
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import com.britezo.parenting.R

/**
 * Verifies the user's email with a 6-digit code sent to it. The code is requested when the screen
 * asks for it (argument request_verification_code) and on "resend"; a complete code is checked at
 * once. A wrong code shows the verification error dialog (with contact support after too many
 * attempts); a right one marks the email verified and completes the screen.
 */
internal class EmailIdentityVerificationViewModel(
    private val restService: OviaRestService,
    private val config: AppPreferences,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val source: Int = savedStateHandle.get<Int>("source") ?: 0

    /** The form's state: the address, the code typed so far and whether a send is running. */
    val dialogState: EmailVerificationDialogState = EmailVerificationMessageState(
        email = savedStateHandle.get<String>("email") ?: config.userEmail.orEmpty(),
        // Coming from the start of the app, the user has to finish verifying (back is blocked).
        cancelable = source == EmailIdentityVerificationFragment.FROM_MAIN_ACTIVITY,
        onConfirm = { verifyCode() },
        onDismiss = { resetDialogState() },
        onError = null,
    )

    val uiState = MutableStateFlow<UiState>(UiState.ShowContent(EmailIdentityVerificationContent.Failed))

    /** The dialog shown over the form (ChildProfileDialogState.ShowContent with an EmailVerificationEvent), or null. */
    val dialogs = MutableStateFlow<Any?>(null)

    init {
        if (savedStateHandle.get<Boolean>("request_verification_code") == true) {
            requestCode()
        }
    }

    fun resetDialogState() {
        dialogs.value = null
        if (uiState.value is UiState.Error) {
            uiState.value = UiState.ShowContent(EmailIdentityVerificationContent.Failed)
        }
    }

    fun onResendCodeClicked() = requestCode()

    fun onHelpClicked() {
        dialogs.value = ChildProfileDialogState.ShowContent(EmailVerificationEvent.HelpDialog.INSTANCE)
    }

    /** "Start over with a different email address": the user is logged out to sign up again. */
    fun onFooterActionClicked() {
        BaseApplication.getInstance().logout("emailVerificationRestart")
    }

    private fun requestCode() {
        dialogState.isSending = true
        viewModelScope.launch {
            try {
                restService.requestEmailVerificationCode(dialogState.email)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                uiState.value = UiState.Error(RestError(e))
            } finally {
                dialogState.isSending = false
            }
        }
    }

    private fun verifyCode() {
        val code = dialogState.code
        viewModelScope.launch {
            val result = try {
                restService.verifyEmailCode(dialogState.email, code)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                VerifyCodeResult(genericError = true)
            }
            if (result.hasError) {
                dialogState.error = true
                dialogs.value = ChildProfileDialogState.ShowContent(
                    EmailVerificationEvent.VerificationError(
                        if (result.tooManyAttempts) {
                            R.string.settings_email_verification_too_many_attempts
                        } else {
                            R.string.settings_email_verification_wrong_code
                        },
                        result.tooManyAttempts,
                    )
                )
            } else {
                config.setEmailVerificationStatus(1)
                uiState.value = UiState.ShowContent(EmailIdentityVerificationContent.Completed)
            }
        }
    }
}
