package com.britezo.ovia.ui.activity

/**
 * The reset_password request was accepted; [message] is the server's text for the user (null when
 * the answer had no body).
 */
data class ResetSuccessDialogState(val message: String?)
