/*
 * Picks which identity-verification screen to show and publishes it as UI state. On creation,
 * initialize() runs in viewModelScope, where getUiContentType() uses the mode from the saved-state
 * arguments. When that mode is missing or unknown, it is derived from the repository's email and
 * identity checks. Mode is reset to MODE_NONE after success and after an error, so a later
 * initialize() re-queries the repository instead of reusing the launch argument.
 */
package com.dordevan.wallet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import app.AppPreferences

import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState

import analytics.Analytics

class WalletVerificationViewModel(
    private val config: AppPreferences,
    private val repository: WalletRepository,
    args: SavedStateHandle
) : AbstractViewModel() {

    private var mode = args.get<Int>("arg_mode") ?: MODE_NONE
    val source: String = args.get<String>("arg_source") ?: "ovia_plus"
    private val existingWalletUser = args.get<Boolean>("arg_is_existing_wallet_user") ?: false

    init {
        initialize()
    }

    private suspend fun checkVerificationStatus() {
        // The email check comes first. No verified email gives MODE_DIALOG whatever the identity
        // state, a verified email with a verified identity gives MODE_FINAL, and anything else
        // gives MODE_CONFIRM_EMAIL.
        mode = if (!repository.hasVerifiedEmail()) {
            MODE_DIALOG
        } else if (repository.isIdentityVerified()) {
            MODE_FINAL
        } else {
            MODE_CONFIRM_EMAIL
        }
    }

    private suspend fun getUiContentType(): UiContentType = when (mode) {
        MODE_CONFIRM_EMAIL -> {
            // Throws IllegalStateException when no email is stored, and initialize() routes that
            // through its error handler.
            val email = checkNotNull(config.getUserEmail())
            UiContentType.ConfirmEmail(email)
        }
        MODE_DIALOG -> {
            val email = repository.getEmailAddress()
            if (email.isBlank()) {
                trackEvent("IdentityVerificationNoEmailFound")
                UiContentType.NoEmailFound
            } else {
                trackEvent("IdentityVerificationSendCode")
                UiContentType.SendCode(email)
            }
        }
        MODE_FINAL -> {
            if (existingWalletUser) {
                UiContentType.AlreadyVerified
            } else {
                UiContentType.Pending(source)
            }
        }
        else -> {
            // mode is not known yet: resolve it, then build the content for it
            checkVerificationStatus()
            // Recurses at most once, since checkVerificationStatus() always sets one of the three
            // handled modes.
            getUiContentType()
        }
    }

    fun initialize() {
        launchWithErrorHandler(
            viewModelScope,
            onError = { e, _ ->
                mode = MODE_NONE
                onInitializeError(e)
            }
        ) {
            uiState.value = UiState.ShowContent(getUiContentType())
            mode = MODE_NONE
        }
    }

    private fun onInitializeError(e: Exception) {
        handleError(e, null)
    }

    private fun trackEvent(eventName: String, additionalParams: Map<String, Any> = emptyMap()) {
        Analytics.track(
            event = eventName,
            params = mapOf(
                "source" to source
            ) + additionalParams
        )
    }

    companion object {
        private const val MODE_CONFIRM_EMAIL = 1
        private const val MODE_DIALOG = 2
        private const val MODE_FINAL = 3
        private const val MODE_NONE = -1
    }
}
