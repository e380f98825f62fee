package com.britezo.ovia.utils

/** True when the string is neither null nor blank (for ids the server may leave empty). */
val String?.isValid: Boolean
    get() = !isNullOrBlank()
