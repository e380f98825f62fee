package com.britezo.ovia.data.model.enums

import android.content.Context

/**
 * A choice stored as a number ([value], as in the preferences and on the server) and shown with
 * a string resource ([stringResId]).
 */
interface ConfigEnum {
    val value: Int
    val stringResId: Int

    /**
     * The text shown for this choice.
     */
    fun getLabel(context: Context): String = context.getString(stringResId)
}
