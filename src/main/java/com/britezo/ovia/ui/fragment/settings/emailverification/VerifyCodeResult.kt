/*
 * Holds a code check's outcome; hasError is true if either flag is set.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

data class VerifyCodeResult(
    val tooManyAttempts: Boolean = false,
    val genericError: Boolean = false
) {
    val hasError get() = tooManyAttempts || genericError
}
