/*
 * Renders a message composer: a label, a text field capped at 600 characters with a
 * remaining-count counter beside it, and a send button. The composable holds no text state of its
 * own. The caller passes `text` in and gets edits back through `onTextChanged`, which fires only
 * for values within the limit. The remaining count is recomputed from `text` on each
 * recomposition. It feeds the visible counter, that counter's spoken description and a
 * screen-reader announcement at fixed thresholds.
 */
package com.dordevan.coaching.ui.conversation

import android.content.Context
import android.view.accessibility.AccessibilityManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import kotlinx.coroutines.delay
import app.util.announceForAccessibility
import phrase.PhraseBuilder
import app.resources3.InboxDrawables
import app.resources3.InboxStrings

/**
 * The field only shows new input once the caller stores the value from `onTextChanged` and passes
 * it back as `text`.
 */
@Composable
fun ConversationMessageBox(
    text: String,
    onTextChanged: (String) -> Unit,
    onSendClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

    val characterLimit = 600
    // Derived from the `text` passed in, not from the edit filter below. For example, 450
    // characters give 150.
    val charactersRemaining = characterLimit - text.length
    // Keyed on the count, so the localized phrase is rebuilt only when the number changes, not on
    // every recomposition. The format string is expected to hold a `characters_left` placeholder.
    val charactersRemainingContentDesc = remember(charactersRemaining) {
        PhraseBuilder.from(context.getString(InboxStrings.charactersLeftFormat))
            .put("characters_left", charactersRemaining)
            .format()
            .toString()
    }
    // Announce the remaining character count at every multiple of 200
    LaunchedEffect(charactersRemaining) {
        // Excluding the full 600 keeps an empty field silent. While typing, announcements fire at
        // 400, 200 and 0 remaining, that is after 200, 400 and 600 characters.
        if (charactersRemaining < characterLimit && charactersRemaining % 200 == 0) {
            // A change of key cancels this effect. So if the count moves on within half a second,
            // say from 400 to 398 while typing fast, the pending announcement is dropped. If the
            // service cannot be cast to `AccessibilityManager`, nothing is spoken.
            delay(500)
            (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)
                ?.let { manager -> announceForAccessibility(manager, charactersRemainingContentDesc) }
        }
    }

    // The background is applied before the inset and keyboard paddings, so it also fills the area
    // behind the navigation bar and above the keyboard. The content itself is pushed clear of
    // both.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ThemeColors.containerBackground)
            .navigationBarsPadding()
            .imePadding()
            .padding(
                start = AppDimens.screenPadding,
                top = AppDimens.itemSpacing,
                end = AppDimens.screenPadding,
                bottom = AppDimens.screenPadding
            ),
        verticalArrangement = Arrangement.Top
    ) {
        // Label above input box
        Text(
            text = stringResource(InboxStrings.messageBoxLabel),
            style = BrandedThemeAccessor.typography.bodyBase.default,
            modifier = Modifier.padding(bottom = AppDimens.itemSpacing)
        )

        // Text input box
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the field and counter all width not taken by the spacer and send
            // button, sharing one input background.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .background(ThemeColors.inputBackground),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = AppDimens.inputMinHeight),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // An edit that would exceed the limit is rejected whole, not truncated.
                    // Pasting 50 characters into 580 changes nothing. Beyond four lines the field
                    // scrolls, and the default IME action means Enter never sends.
                    BasicTextField(
                        value = text,
                        onValueChange = { if (it.length <= characterLimit) onTextChanged(it) },
                        textStyle = BrandedThemeAccessor.typography.bodyBase.default,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Default
                        ),
                        maxLines = 4,
                        cursorBrush = SolidColor(ThemeColors.cursorColor),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(AppDimens.inputPadding)
                    )
                }
                // Shows the bare number. The semantics below replace it with the formatted phrase
                // for screen readers.
                Text(
                    text = charactersRemaining.toString(),
                    style = BrandedThemeAccessor.typography.caption.default.copy(color = ThemeColors.counterText),
                    textAlign = TextAlign.End,
                    modifier = Modifier
                        .padding(
                            start = AppDimens.counterStartPadding,
                            end = AppDimens.inputPadding,
                            bottom = AppDimens.itemSpacing
                        )
                        .semantics { contentDescription = charactersRemainingContentDesc }
                )
            }
            Spacer(modifier = Modifier.width(AppDimens.itemSpacing))
            // The tap is passed on with no argument, so the caller sends from its own copy of the
            // text.
            IconButton(
                onClick = onSendClicked,
                modifier = Modifier.size(AppDimens.iconButtonSize)
            ) {
                // This description is the only accessible name the icon-only button has.
                Icon(
                    painter = painterResource(id = InboxDrawables.sendIcon),
                    contentDescription = stringResource(InboxStrings.sendMessage)
                )
            }
        }
    }
}
