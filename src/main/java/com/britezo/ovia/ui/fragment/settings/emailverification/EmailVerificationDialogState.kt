/*
 * Holds the shared state behind the email verification dialogs: fixed texts and flags from the
 * constructor, plus Compose state for sending, error and the typed code. Subclasses fix the
 * resource ids, and the screen reads the is-prefixed aliases. Typing goes through codeChanged,
 * which updates the state and can fire onConfirm.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.helpshiftwrapper.MultilineString

abstract class EmailVerificationDialogState(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    val email: String,
    @StringRes val positiveButtonRes: Int,
    @StringRes val negativeButtonRes: Int,
    val cancelable: Boolean,
    val arguments: HashMap<String, MultilineString>? = null,
    val onConfirm: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null,
    val onError: ((String) -> Unit)? = null,
    val dismissible: Boolean = false,
    val showHelp: Boolean = false,
    val showContactLink: Boolean = false
) {
    /**
     * These are Compose snapshot state, so any composable that reads them recomposes when they
     * change.
     */
    var sending by mutableStateOf(false)
    var error by mutableStateOf(false)
    var code by mutableStateOf("")

    /*
     * The same state under the names the verification screen reads.
     */
    var isSending: Boolean
        get() = sending
        /**
         * A property named isSending would get the JVM setter setSending, which clashes with the
         * setter of sending, so the setter is renamed.
         */
        @JvmName("setIsSending")
        set(value) {
            sending = value
        }

    val isError: Boolean
        get() = error

    val isCancelable: Boolean
        get() = cancelable

    val isDismissible: Boolean
        get() = dismissible

    val isShowHelp: Boolean
        get() = showHelp

    val isShowContactLink: Boolean
        get() = showContactLink

    /** The support-chat issue fields, as plain text. */
    val args: HashMap<String, String>
        get() = HashMap(arguments?.mapValues { it.value.value } ?: emptyMap())

    /** The code typed so far; a full code (6 digits) is handed to onConfirm. */
    fun codeChanged(newCode: String) {
        // onConfirm takes no arguments, so code must be set before the call for the callback to
        // read it.
        code = newCode
        error = false
        // Only an exact length of 6 fires onConfirm, so 5 or 7 characters do not; editing one
        // 6-character code into another fires it again.
        if (newCode.length == 6) {
            onConfirm?.invoke()
        }
    }
}
