package com.dordevan.dlp.data.repository

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** A label given either as text (from the server) or as a string resource. */
class LabelText(
    @StringRes val res: Int = 0,
    val text: String? = null,
) {
    constructor(text: String) : this(0, text)

    @Composable
    fun resolve(): String = text ?: stringResource(res)

    /** The same text; summaries read it under this name. */
    @Composable
    fun asString(): String = resolve()
}
