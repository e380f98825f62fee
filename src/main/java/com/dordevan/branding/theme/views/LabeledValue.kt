package com.dordevan.branding.theme.views

/**
 * Pairs a display name with its value. The value may be null.
 */
class LabeledValue(
    val name: String,
    val value: Any?,
) {
    /** The value as text, the form the address dropdown stores. */
    val text: String get() = value.toString()
}
