package com.britezo.ovia.data.model.enums

/**
 * A choice stored as a number ([value], as in the preferences and on the server) and shown with
 * a string resource ([stringResId]).
 */
interface ConfigEnum {
    val value: Int
    val stringResId: Int
}
