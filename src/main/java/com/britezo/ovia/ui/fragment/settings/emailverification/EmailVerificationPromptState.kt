package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.annotation.StringRes
import app.resources.StringRes2

/**
 * The message and buttons are fixed and the prompt is always dismissible. Only the title, email,
 * cancelable and help flag vary.
 */
class EmailVerificationPromptState(
    @StringRes titleRes: Int,
    email: String,
    cancelable: Boolean,
    showHelp: Boolean,
) : EmailVerificationDialogState(
    titleRes = titleRes,
    messageRes = StringRes2.verify_email_prompt_message,
    email = email,
    positiveButtonRes = StringRes2.verify_email_prompt_positive,
    negativeButtonRes = StringRes2.verify_email_prompt_negative,
    cancelable = cancelable,
    dismissible = true,
    showHelp = showHelp,
)
