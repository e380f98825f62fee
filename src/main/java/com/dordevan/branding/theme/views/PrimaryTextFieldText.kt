package com.dordevan.branding.theme.views

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import app.resources.R
import com.dordevan.branding.theme.AppDimens

/**
 * PrimaryTextField under the parameter names the community question form uses: text and
 * onTextChanged are the value and its change callback, placeholder is the hint, showCounter shows
 * the length counter, autofocus is hasFocus (focus moves into the field when it turns true), and
 * hasClearButton adds a clear icon (while there is text) that empties the field and then calls
 * onClearButton. labelInputHeight is accepted for those callers; the field lays out its own label.
 * onTextChanged has no default, so calls written for the value/onValueChange form never resolve
 * here.
 */
@Composable
fun PrimaryTextField(
    text: String,
    label: String,
    modifier: Modifier = Modifier,
    hasClearButton: Boolean = false,
    isError: Boolean = false,
    errorText: String = "",
    labelInputHeight: Dp = Dp.Unspecified,
    singleLine: Boolean = false,
    placeholder: String = "",
    onTextChanged: (String) -> Unit,
    minHeight: Dp = AppDimens.textFieldMinHeight,
    maxLength: Int = Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        imeAction = ImeAction.Done,
    ),
    autofocus: Boolean = false,
    onClearButton: () -> Unit = { },
    showCounter: Boolean = false,
) {
    PrimaryTextField(
        value = text,
        label = label,
        modifier = modifier,
        trailingIcon = if (hasClearButton && text.isNotEmpty()) {
            {
                IconButton(onClick = {
                    onTextChanged("")
                    onClearButton()
                }) {
                    Icon(
                        imageVector = Icons.Filled.Clear,
                        contentDescription = stringResource(R.string.clear_button_description)
                    )
                }
            }
        } else {
            null
        },
        isError = isError,
        errorText = errorText,
        hint = placeholder,
        onValueChange = onTextChanged,
        hasFocus = autofocus,
        minHeight = minHeight,
        keyboardOptions = keyboardOptions,
        maxLength = maxLength,
        hideCounter = !showCounter,
        singleLine = singleLine,
    )
}
