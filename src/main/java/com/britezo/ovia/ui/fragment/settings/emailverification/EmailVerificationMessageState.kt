/*
 * Fixes the message variant of the dialog state: its resources, no dismiss, a shown contact link,
 * and the email as the only support-chat issue field. The callbacks are passed through unchanged.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import app.resources.StringRes
import com.dordevan.helpshiftwrapper.MultilineString

/**
 * titleRes and messageRes both get email_verification_message, so both slots show the same text,
 * and showHelp keeps its default of false.
 */
class EmailVerificationMessageState(
    email: String,
    cancelable: Boolean,
    onConfirm: (() -> Unit)?,
    onDismiss: (() -> Unit)?,
    onError: ((String) -> Unit)?
) : EmailVerificationDialogState(
    titleRes = StringRes.email_verification_message,
    messageRes = StringRes.email_verification_message,
    email = email,
    positiveButtonRes = StringRes.email_verification_message_positive,
    negativeButtonRes = StringRes.email_verification_message_negative,
    cancelable = cancelable,
    dismissible = false,
    showContactLink = true,
    arguments = hashMapOf("ovia_wallet_identity_verification_email" to MultilineString(email)),
    onConfirm = onConfirm,
    onDismiss = onDismiss,
    onError = onError
)
