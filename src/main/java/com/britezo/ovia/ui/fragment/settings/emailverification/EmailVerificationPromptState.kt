/*
 * Prompt variant: the caller picks the title and the cancel and help flags, while the message and
 * button resources are fixed and dismissible is true.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import androidx.annotation.StringRes

/**
 * No callbacks or arguments are passed, so args is an empty map and codeChanged only stores the
 * code.
 */
class EmailVerificationPromptState(
    @StringRes titleRes: Int,
    email: String,
    cancelable: Boolean,
    showHelp: Boolean,
) : EmailVerificationDialogState(
    titleRes = titleRes,
    messageRes = app.resources.StringRes.verify_email_prompt_message,
    email = email,
    positiveButtonRes = app.resources.StringRes.verify_email_prompt_positive,
    negativeButtonRes = app.resources.StringRes.verify_email_prompt_negative,
    cancelable = cancelable,
    dismissible = true,
    showHelp = showHelp,
)
