/*
 * Builds the app's themed Material 3 text field with a label carrying required or optional
 * markers, a hint, a character counter and an animated error message. PrimaryTextField picks
 * ClickableTextField when onClick is given, turning any focus or tap into onClick, and
 * EditableTextField otherwise, which wires keyboard actions and focus requests. Both end in the
 * private TextField, which keeps its own TextFieldValue in step with the caller's value, filters
 * and limits typed text and counts characters. It puts LabelText in the label slot and ErrorText
 * and HintText below, and the hint and counter are read out through the label's content
 * description.
 */
@file:OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)

package com.dordevan.branding.theme.views

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors

import modifiers.heightLimits

import app.resources2.AppStrings

/**
 * Public entry point. The colors default is evaluated on each call from isError and enabled, so a
 * caller who passes its own colors must follow those states itself. hasFocus is a request, not a
 * report: turning it true asks the editable field to scroll into view and take focus.
 */
@Composable
fun PrimaryTextField(
    value: String?,
    label: String,
    modifier: Modifier = Modifier,
    textFieldModifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    isRequired: Boolean = false,
    isOptional: Boolean = false,
    shape: Shape = TextFieldDefaults.shape,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    errorIcon: (@Composable () -> Unit)? = {
        Icon(imageVector = Icons.Filled.Warning, contentDescription = null)
    },
    isError: Boolean = false,
    errorText: String = "",
    errorStartPadding: Dp = AppDimens.fieldStartPadding,
    announceError: Boolean = true,
    hint: String = "",
    hintContentDescription: String = "",
    hideHintOnError: Boolean = false,
    hintStartPadding: Dp = AppDimens.fieldStartPadding,
    onValueChange: (String) -> Unit = { },
    readOnly: Boolean = false,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    hasFocus: Boolean = false,
    onFocused: (() -> Unit)? = null,
    minHeight: Dp = AppDimens.textFieldMinHeight,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        imeAction = ImeAction.Done,
    ),
    maxLength: Int = Int.MAX_VALUE,
    hideCounter: Boolean = false,
    singleLine: Boolean = false,
    inputFilter: (String) -> String = { it },
    colors: TextFieldColors = primaryTextFieldColors(
        isError = isError,
        enabled = enabled,
    ),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    placeholder: String = "",
    alwaysShowPlaceholder: Boolean = false,
) {
    // modifier sizes and places the whole column (field, error line and hint row together), while
    // textFieldModifier reaches only the inner Material field.
    Column(modifier = modifier) {
        if (onClick != null) {
            // With onClick set, leadingIcon, readOnly, keyboardOptions, hasFocus, onFocused,
            // maxLength, hideCounter, singleLine, inputFilter, visualTransformation, placeholder
            // and minHeight are not passed on; the field is always read-only and uses
            // ClickableTextField's own minHeight default.
            ClickableTextField(
                value = value,
                label = label,
                isRequired = isRequired,
                isOptional = isOptional,
                trailingIcon = trailingIcon,
                errorIcon = errorIcon,
                isError = isError,
                errorText = errorText,
                errorStartPadding = errorStartPadding,
                announceError = announceError,
                hint = hint,
                hintContentDescription = hintContentDescription,
                hideHintOnError = hideHintOnError,
                hintStartPadding = hintStartPadding,
                onValueChange = onValueChange,
                enabled = enabled,
                interactionSource = interactionSource,
                onClick = onClick,
                colors = colors,
                shape = shape,
                modifier = textFieldModifier,
            )
        } else {
            // Every setting is forwarded here, so this is the path where typing, limits, filters
            // and keyboard actions apply.
            EditableTextField(
                value = value,
                label = label,
                isRequired = isRequired,
                isOptional = isOptional,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                errorIcon = errorIcon,
                isError = isError,
                errorText = errorText,
                errorStartPadding = errorStartPadding,
                announceError = announceError,
                hint = hint,
                hintContentDescription = hintContentDescription,
                hideHintOnError = hideHintOnError,
                hintStartPadding = hintStartPadding,
                onValueChange = onValueChange,
                readOnly = readOnly,
                enabled = enabled,
                keyboardOptions = keyboardOptions,
                hasFocus = hasFocus,
                interactionSource = interactionSource,
                onFocused = onFocused,
                maxLength = maxLength,
                hideCounter = hideCounter,
                singleLine = singleLine,
                colors = colors,
                shape = shape,
                visualTransformation = visualTransformation,
                modifier = textFieldModifier,
                minHeight = minHeight,
                inputFilter = inputFilter,
                placeholder = placeholder,
                alwaysShowPlaceholder = alwaysShowPlaceholder,
            )
        }
    }
}

/**
 * Shows the value as a read-only field that acts like a button: a tap runs onClick through
 * clickable, and gaining focus any other way runs it through the effect below, after which focus
 * moves to an empty Box with no semantics so the field can be focused again to trigger the next
 * call.
 */
@Composable
private fun ClickableTextField(
    value: String?,
    label: String,
    isRequired: Boolean,
    isOptional: Boolean,
    trailingIcon: (@Composable () -> Unit)?,
    errorIcon: (@Composable () -> Unit)?,
    isError: Boolean,
    errorText: String,
    errorStartPadding: Dp,
    announceError: Boolean,
    hint: String,
    hintContentDescription: String,
    hideHintOnError: Boolean,
    hintStartPadding: Dp,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    colors: TextFieldColors,
    shape: Shape,
    modifier: Modifier = Modifier,
    minHeight: Dp = AppDimens.textFieldMinHeight,
) {
    Column {
        val focusRequester = remember { FocusRequester() }
        // Reads focus from the shared interactionSource, which the inner TextField reports into,
        // so a source passed in by the caller sees the same focus changes.
        val isFocused by interactionSource.collectIsFocusedAsState()
        // Hidden focus target that takes the focus away from the field once it has been clicked
        Box(
            modifier = Modifier
                .clearAndSetSemantics { }
                .focusRequester(focusRequester)
                .focusable(true)
        )
        // Gaining focus (e.g. via accessibility or keyboard) counts as a click
        LaunchedEffect(isFocused) {
            // The effect restarts on every focus change but acts only on gaining focus; moving
            // focus to the Box sets isFocused to false, which ends the cycle without another call.
            if (isFocused) {
                onClick()
                focusRequester.requestFocus()
            }
        }
        // readOnly is forced to true, so onValueChange is passed through but typing is not
        // possible here; clickable is appended after the caller's textFieldModifier.
        TextField(
            isError = isError,
            errorText = errorText,
            errorStartPadding = errorStartPadding,
            announceError = announceError,
            hint = hint,
            hintContentDescription = hintContentDescription,
            hideHintOnError = hideHintOnError,
            hintStartPadding = hintStartPadding,
            enabled = enabled,
            value = value,
            readOnly = true,
            label = label,
            isRequired = isRequired,
            isOptional = isOptional,
            minHeight = minHeight,
            onValueChange = onValueChange,
            errorIcon = errorIcon,
            modifier = modifier.clickable { onClick() },
            colors = colors,
            shape = shape,
            trailingIcon = trailingIcon,
            interactionSource = interactionSource,
        )
    }
}

/**
 * Editable variant: pairs the field with a FocusRequester and a BringIntoViewRequester so the
 * caller can move focus to it through hasFocus, and maps the Done and Next keyboard actions; other
 * IME actions get no handler here.
 */
@Composable
private fun EditableTextField(
    value: String?,
    label: String,
    isRequired: Boolean,
    isOptional: Boolean,
    leadingIcon: (@Composable () -> Unit)?,
    trailingIcon: (@Composable () -> Unit)?,
    errorIcon: (@Composable () -> Unit)?,
    isError: Boolean,
    errorText: String,
    errorStartPadding: Dp,
    announceError: Boolean,
    hint: String,
    hintContentDescription: String,
    hideHintOnError: Boolean,
    hintStartPadding: Dp,
    onValueChange: (String) -> Unit,
    readOnly: Boolean,
    enabled: Boolean,
    keyboardOptions: KeyboardOptions,
    hasFocus: Boolean,
    interactionSource: MutableInteractionSource,
    onFocused: (() -> Unit)?,
    maxLength: Int,
    hideCounter: Boolean,
    singleLine: Boolean,
    colors: TextFieldColors,
    shape: Shape,
    visualTransformation: VisualTransformation,
    modifier: Modifier = Modifier,
    minHeight: Dp = AppDimens.textFieldMinHeight,
    inputFilter: (String) -> String = { it },
    placeholder: String = "",
    alwaysShowPlaceholder: Boolean = false,
) {
    // The controller can be null, hence the safe call in onDone.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Attached to the field itself, so requests through it focus this field; onDone requests focus
    // on the field that already has it, so only the keyboard is dismissed.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Lets the hasFocus effect scroll an enclosing scrollable container so the field is visible
    // before focus is requested.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    TextField(
        isError = isError,
        errorText = errorText,
        errorStartPadding = errorStartPadding,
        announceError = announceError,
        hint = hint,
        hintContentDescription = hintContentDescription,
        hideHintOnError = hideHintOnError,
        hintStartPadding = hintStartPadding,
        enabled = enabled,
        value = value,
        readOnly = readOnly,
        label = label,
        isRequired = isRequired,
        isOptional = isOptional,
        minHeight = minHeight,
        onValueChange = onValueChange,
        errorIcon = errorIcon,
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .focusRequester(focusRequester)
            .onFocusChanged {
                // onFocusChanged also reports losing focus, so the check runs onFocused only each
                // time the field becomes focused.
                if (it.isFocused) {
                    onFocused?.invoke()
                }
            },
        colors = colors,
        shape = shape,
        keyboardOptions = keyboardOptions,
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController?.hide()
                focusRequester.requestFocus()
            },
            onNext = {
                focusManager.moveFocus(FocusDirection.Down)
            },
        ),
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        maxLength = maxLength,
        hideCounter = hideCounter,
        singleLine = singleLine,
        interactionSource = interactionSource,
        inputFilter = inputFilter,
        visualTransformation = visualTransformation,
        placeholder = placeholder,
        alwaysShowPlaceholder = alwaysShowPlaceholder,
    )
    // Keyed on hasFocus, so it runs only when the flag changes; a caller that leaves it true after
    // focus has moved away must set it false and then true again to refocus. Scrolling comes first
    // so the field is on screen when it takes focus.
    LaunchedEffect(hasFocus) {
        if (hasFocus) {
            try {
                bringIntoViewRequester.bringIntoView()
                focusRequester.requestFocus()
            } catch (e: Exception) {
                // Focus requests may fail while the field is not attached; ignore them
            }
        }
    }
}

/**
 * Shared body for both variants: wraps the Material 3 field with a local TextFieldValue, input
 * filtering, a length limit and a counter, and lays ErrorText and HintText out below it. The name
 * hides material3's TextField inside this file, which is why the inner call uses the fully
 * qualified name.
 */
@Composable
private fun TextField(
    isError: Boolean,
    errorText: String,
    errorStartPadding: Dp,
    announceError: Boolean,
    hint: String,
    hintContentDescription: String,
    hideHintOnError: Boolean,
    hintStartPadding: Dp,
    enabled: Boolean,
    value: String?,
    readOnly: Boolean,
    label: String,
    isRequired: Boolean,
    isOptional: Boolean,
    minHeight: Dp,
    onValueChange: (String) -> Unit,
    errorIcon: (@Composable () -> Unit)?,
    modifier: Modifier = Modifier,
    colors: TextFieldColors = primaryTextFieldColors(isError = isError, enabled = enabled),
    shape: Shape = TextFieldDefaults.shape,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    maxLength: Int = Int.MAX_VALUE,
    hideCounter: Boolean = false,
    singleLine: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    inputFilter: (String) -> String = { it },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    placeholder: String = "",
    alwaysShowPlaceholder: Boolean = false,
) {
    // This is seeded from the first value and set again when the caller gives another value.
    // Otherwise only the maxLength branch of onValueChange updates it, so without a limit typing
    // leaves it at that length.
    var characterCount by remember { mutableIntStateOf(value?.length ?: 0) }
    val density = LocalDensity.current
    // Height last reported by heightLimits through onHeightMeasured, -1 until a report arrives; it
    // is fed back in as measuredHeightPx on the next composition.
    var measuredHeight by remember { mutableIntStateOf(-1) }
    // Width, minimum height, the single-line height limits and the error semantics come first, and
    // the caller's modifier (carrying clickable or the focus handlers from the variant) is
    // appended after them.
    val fieldModifier = Modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = minHeight)
        .then(
            if (singleLine) {
                // Only single-line fields get a height cap, taken from
                // AppDimens.singleLineMaxHeight and converted to whole pixels with the current
                // density.
                Modifier.heightLimits(
                    maxHeightPx = with(density) { AppDimens.singleLineMaxHeight.roundToPx() },
                    measuredHeightPx = measuredHeight,
                    onHeightMeasured = { measuredHeight = it },
                )
            } else {
                Modifier
            }
        )
        .semantics {
            // The error text is exposed as the field's semantic error only while isError is true;
            // an empty errorText still marks the node as being in error.
            if (isError) {
                error(errorText)
            }
        }
        .then(modifier)

    // This is remembered without a key, so the cursor starts at the end of the first value ("abc"
    // puts it at 3). A later value the caller gives (data loaded, a field cleared) that differs
    // from the text replaces it the same way; the value typing reported changes nothing.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(value ?: "", TextRange(value?.length ?: 0)))
    }
    // A plain remembered holder, not snapshot state: it records the last value the caller passed
    // so that a real change can be told apart from a recomposition with the same value, and
    // writing to it triggers no recomposition.
    val given = remember { object { var value = value } }
    // Example: the field shows "abc" and the user types "d"; onValueChange reports "abcd", the
    // caller passes "abcd" back, the text already matches and the cursor stays. If the caller then
    // passes "" to clear the field, the text differs and is replaced with an empty value, the
    // cursor goes to 0 and the count resets to 0.
    if (value != given.value) {
        given.value = value
        if ((value ?: "") != textFieldValue.text) {
            textFieldValue = TextFieldValue(value ?: "", TextRange(value?.length ?: 0))
            characterCount = value?.length ?: 0
        }
    }
    // Runs on every composition, so a read-only field shows exactly the given value with the
    // cursor at 0, not at the end; null shows as empty.
    if (readOnly) {
        // Read-only fields always mirror the value given by the caller
        textFieldValue = TextFieldValue(value ?: "", TextRange(0))
    }

    Box {
        // value is the local textFieldValue rather than the caller's string, so the cursor and
        // selection survive recomposition; the caller sees only plain text through onValueChange.
        androidx.compose.material3.TextField(
            value = textFieldValue,
            // material3 1.3.1 shows the placeholder while the field is focused and empty; it has
            // no way to show it beside an unfocused label, so alwaysShowPlaceholder changes nothing
            // here.
            placeholder = if (placeholder.isEmpty()) null else {
                { Text(text = placeholder) }
            },
            label = if (label.isEmpty()) {
                // An empty label removes the label slot entirely, and with it the LabelText
                // content description that carries the hint and the remaining-character
                // announcements.
                null
            } else {
                {
                    // remainingCharacters is maxLength minus characterCount when a limit is set,
                    // e.g. 20 - 5 typed = 15, and Int.MAX_VALUE otherwise, which LabelText treats
                    // as no limit.
                    LabelText(
                        isRequired = isRequired,
                        isOptional = isOptional,
                        label = label,
                        isError = isError,
                        hint = hint,
                        hintContentDescription = hintContentDescription,
                        hideHintOnError = hideHintOnError,
                        remainingCharacters = if (maxLength != Int.MAX_VALUE) maxLength - characterCount else maxLength,
                        enabled = enabled,
                    )
                }
            },
            leadingIcon = if (leadingIcon != null) {
                { leadingIcon() }
            } else {
                null
            },
            trailingIcon = if (trailingIcon != null) {
                { trailingIcon() }
            } else if (isError && errorIcon != null) {
                { errorIcon() }
            } else {
                // A caller's trailingIcon always wins; errorIcon appears only when isError is true
                // and no trailingIcon was given, and passing errorIcon = null turns it off.
                null
            },
            onValueChange = { newValue ->
                // Keep a real selection, otherwise collapse the cursor to its start
                var selection = if (newValue.selection.length > 1) {
                    // Only selections longer than one character are kept; a one-character
                    // selection such as 2..3 collapses to a cursor at 2, the same as an empty one.
                    newValue.selection
                } else {
                    TextRange(newValue.selection.start)
                }
                var text = inputFilter(if (singleLine) newValue.text.replace("\n", "") else newValue.text)
                if (text.length > newValue.text.length) {
                    // text is the typed text with newlines removed for single-line fields (a
                    // pasted "a\nb" becomes "ab"), then run through inputFilter. When the filter
                    // makes it longer than the raw typed text, the cursor goes one past the
                    // selection end: typing "3" after "12" gives cursor 3, and a filter returning
                    // "12-3" moves it to 4.
                    selection = TextRange(selection.end + 1)
                }
                if (maxLength != Int.MAX_VALUE) {
                    // take cuts off anything past the limit, e.g. with maxLength 5 a paste giving
                    // "abcdefg" becomes "abcde"; the count and the caller's callback then both get
                    // the shortened text.
                    text = text.take(maxLength)
                    if (text.length <= maxLength) {
                        characterCount = text.length
                        onValueChange(text)
                    }
                } else {
                    // Either way the local textFieldValue below is set to the filtered text and
                    // the chosen selection, so the field shows it without waiting for the caller
                    // to pass it back; copy keeps the rest of newValue, such as the IME
                    // composition range.
                    onValueChange(text)
                }
                textFieldValue = newValue.copy(text = text, selection = selection)
            },
            modifier = fieldModifier,
            enabled = enabled,
            readOnly = readOnly,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            interactionSource = interactionSource,
            shape = shape,
            colors = colors,
        )
    }

    // Shown only when isError is true and there is text to show; it appears and disappears with an
    // expand and fade animation.
    ErrorText(
        visible = isError && errorText.isNotEmpty(),
        errorText = errorText,
        startPadding = errorStartPadding,
        announceError = announceError,
    )
    // The counter reads the same characterCount as the label's description, so the visible and
    // spoken numbers agree.
    HintText(
        hideHintOnError = hideHintOnError,
        hint = hint,
        startPadding = hintStartPadding,
        isError = isError,
        colors = colors,
        maxLength = maxLength,
        hideCounter = hideCounter,
        characterCount = characterCount,
    )
}

/**
 * Builds the visible label and, separately, the accessibility description for the whole field,
 * since the hint and counter below are hidden from semantics and are only announced through this
 * text.
 */
@Composable
private fun LabelText(
    isRequired: Boolean,
    isOptional: Boolean,
    label: String,
    isError: Boolean,
    hint: String,
    hintContentDescription: String,
    hideHintOnError: Boolean,
    remainingCharacters: Int,
    enabled: Boolean = true,
) {
    // The label in semibold, then a marker: an asterisk in the error color (textSecondary when
    // disabled) plus the required-indicator string when isRequired, otherwise the
    // optional-indicator string when isOptional; isRequired wins if both are set.
    val labelText = buildAnnotatedString {
        withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
            append(label)
        }

        // Required or optional indicator
        if (isRequired) {
            withStyle(
                SpanStyle(
                    color = if (enabled) {
                        ThemeColors.error
                    } else {
                        ThemeColors.textSecondary
                    }
                )
            ) {
                append("\u200B")
                append("*")
            }
            withStyle(SpanStyle(color = ThemeColors.textSecondary)) {
                append(stringResource(AppStrings.requiredIndicator))
            }
        } else if (isOptional) {
            withStyle(SpanStyle(color = ThemeColors.textSecondary)) {
                append("\u200B")
                append(stringResource(AppStrings.optionalIndicator))
            }
        }
    }

    // Spoken parts in order: label, hint, remaining characters, joined with ", " into the
    // contentDescription below.
    val descriptions = buildList {
        if (isRequired) {
            // Required fields are announced with requiredContentDescription formatted with the
            // label, in place of the visible asterisk and marker text.
            add(stringResource(AppStrings.requiredContentDescription, label))
        } else {
            // Other fields read the plain text of labelText, including any optional marker.
            add(labelText.toString())
        }

        // The same rule as showHint in HintText; the two must stay in step so the announced hint
        // matches the visible one. A non-empty hintContentDescription replaces the hint only in
        // speech.
        if (hint.isNotEmpty() && (!isError || isError && !hideHintOnError)) {
            if (hintContentDescription.isNotEmpty()) {
                add(hintContentDescription)
            } else {
                add(hint)
            }
        }

        // Int.MAX_VALUE means no limit, as passed from TextField; otherwise the remaining count,
        // e.g. 15, is formatted into maxCharactersContentDescription.
        if (remainingCharacters != Int.MAX_VALUE) {
            add(stringResource(AppStrings.maxCharactersContentDescription, remainingCharacters))
        }
    }

    Text(
        text = labelText,
        modifier = Modifier
            .semantics {
                contentDescription = descriptions.joinToString(", ")
            },
        fontFamily = AppTypography.labelFontFamily,
    )
}

/**
 * Row under the field with the hint on the left and a "count/limit" counter on the right, e.g.
 * "3/10" after typing three characters with maxLength 10; both are cleared from semantics because
 * LabelText speaks them.
 */
@Composable
private fun HintText(
    hideHintOnError: Boolean,
    hint: String,
    startPadding: Dp,
    isError: Boolean,
    colors: TextFieldColors,
    maxLength: Int,
    hideCounter: Boolean,
    characterCount: Int,
) {
    // The hint shows when non-empty, unless there is an error and hideHintOnError is set.
    val showHint: Boolean = hint.isNotEmpty() && (!isError || isError && !hideHintOnError)

    // The row stays visible for a counter alone, so a limited field with an empty or hidden hint
    // still shows its counter.
    AnimatedVisibility(
        visible = showHint || (maxLength != Int.MAX_VALUE && !hideCounter),
        enter = expandVertically(expandFrom = Alignment.Bottom) + fadeIn(),
        exit = shrinkVertically(shrinkTowards = Alignment.Top) + fadeOut(),
    ) {
        val fontWeight = if (isError) {
            FontWeight.SemiBold
        } else {
            FontWeight.Normal
        }

        // With primaryTextFieldColors both choices resolve to textSecondary, so by default only
        // the font weight changes on error; custom colors can differ.
        val textColor = if (isError) {
            colors.errorSupportingTextColor
        } else {
            colors.unfocusedSupportingTextColor
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // When the hint is hidden but the counter shows, this stays as an empty weighted Text
            // so the counter keeps its place at the end of the row.
            Text(
                text = if (!showHint) "" else hint,
                modifier = Modifier
                    .padding(
                        start = startPadding,
                        top = AppDimens.hintSpacing,
                    )
                    .weight(1f)
                    .clearAndSetSemantics { },
                color = textColor,
                fontSize = AppDimens.hintFontSize,
                fontWeight = fontWeight,
                lineHeight = AppDimens.hintLineHeight,
            )

            if (maxLength != Int.MAX_VALUE && !hideCounter) {
                Text(
                    text = "$characterCount/$maxLength",
                    modifier = Modifier
                        .padding(
                            start = AppDimens.hintSpacing,
                            end = startPadding,
                        )
                        .clearAndSetSemantics { },
                    color = textColor,
                    fontSize = AppDimens.hintFontSize,
                    fontWeight = fontWeight,
                )
            }
        }
    }
}

/**
 * Public so other fields can reuse the same animated error line. With announceError the text is a
 * polite live region tagged "textErrorMessage" and exposed as a resource id for tests; otherwise
 * its semantics are cleared, and when used from TextField the error reaches accessibility only
 * through the field's own error semantics.
 */
@Composable
fun ErrorText(
    visible: Boolean,
    errorText: String,
    startPadding: Dp,
    announceError: Boolean,
    modifier: Modifier = Modifier,
    topPadding: Dp = AppDimens.errorTextTopPadding,
) {
    Modifier.semantics { testTagsAsResourceId = true }
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        val textModifier = if (announceError) {
            modifier.semantics {
                liveRegion = LiveRegionMode.Polite
                testTag = "textErrorMessage"
                testTagsAsResourceId = true
            }
        } else {
            modifier.clearAndSetSemantics { }
        }

        Text(
            text = errorText,
            modifier = textModifier
                .padding(
                    start = startPadding,
                    top = topPadding,
                ),
            style = AppTypography.errorTextStyle,
        )
    }
}

/**
 * Default colors for the field: the accent for the cursor, selection, focus indicator, labels and
 * placeholders; error colors for the indicator, icons and label in error; and a container color
 * chosen from the field's state.
 */
@Composable
private fun primaryTextFieldColors(
    isError: Boolean,
    enabled: Boolean = true,
): TextFieldColors {
    // Error takes precedence over disabled, so a disabled field in error gets errorBackground in
    // the focused and unfocused slots; the disabled slot below always uses disabledBackground.
    val containerColor = if (isError) {
        ThemeColors.errorBackground
    } else if (!enabled) {
        ThemeColors.disabledBackground
    } else {
        ThemeColors.fieldBackground
    }
    // The selection background is the accent at 40% alpha, and the supporting text is
    // textSecondary in every state, error included.
    return TextFieldDefaults.colors(
        focusedTextColor = ThemeColors.textPrimary,
        unfocusedTextColor = ThemeColors.textPrimary,
        disabledTextColor = ThemeColors.textSecondary,
        errorTextColor = ThemeColors.textPrimary,
        focusedContainerColor = containerColor,
        unfocusedContainerColor = containerColor,
        disabledContainerColor = ThemeColors.disabledBackground,
        errorContainerColor = ThemeColors.errorBackground,
        cursorColor = ThemeColors.accent,
        errorCursorColor = ThemeColors.accent,
        selectionColors = TextSelectionColors(
            handleColor = ThemeColors.accent,
            backgroundColor = ThemeColors.accent.copy(alpha = 0.4f),
        ),
        focusedIndicatorColor = ThemeColors.accent,
        unfocusedIndicatorColor = ThemeColors.border,
        disabledIndicatorColor = ThemeColors.border,
        errorIndicatorColor = ThemeColors.error,
        focusedLeadingIconColor = ThemeColors.accent,
        unfocusedLeadingIconColor = ThemeColors.accent,
        errorLeadingIconColor = ThemeColors.error,
        focusedTrailingIconColor = ThemeColors.icon,
        unfocusedTrailingIconColor = ThemeColors.icon,
        errorTrailingIconColor = ThemeColors.error,
        focusedLabelColor = ThemeColors.accent,
        unfocusedLabelColor = ThemeColors.accent,
        disabledLabelColor = ThemeColors.textSecondary,
        errorLabelColor = ThemeColors.error,
        focusedPlaceholderColor = ThemeColors.accent,
        unfocusedPlaceholderColor = ThemeColors.accent,
        focusedSupportingTextColor = ThemeColors.textSecondary,
        unfocusedSupportingTextColor = ThemeColors.textSecondary,
        disabledSupportingTextColor = ThemeColors.textSecondary,
        errorSupportingTextColor = ThemeColors.textSecondary,
    )
}
