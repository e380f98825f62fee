package com.britezo.ovia.ui.fragment.settings.emailverification

import app.resources.StringRes2
import com.dordevan.helpshiftwrapper.MultilineString

/**
 * Title and message use the same string resource. This state is never dismissible and always shows
 * the contact link. The email is also passed as an argument, wrapped in MultilineString.
 */
class EmailVerificationMessageState(
    email: String,
    cancelable: Boolean,
    onConfirm: (() -> Unit)?,
    onDismiss: (() -> Unit)?,
    onError: ((String) -> Unit)?
) : EmailVerificationDialogState(
    titleRes = StringRes2.email_verification_message,
    messageRes = StringRes2.email_verification_message,
    email = email,
    positiveButtonRes = StringRes2.email_verification_message_positive,
    negativeButtonRes = StringRes2.email_verification_message_negative,
    cancelable = cancelable,
    dismissible = false,
    showContactLink = true,
    arguments = hashMapOf("ovia_wallet_identity_verification_email" to MultilineString(email)),
    onConfirm = onConfirm,
    onDismiss = onDismiss,
    onError = onError
)
