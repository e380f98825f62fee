/*
 * Shows a themed modal alert dialog with an optional title, either custom content or a plain
 * message, and up to three buttons. AlertDialog owns a remembered visibility flag and hands it
 * down through DialogSurface and DialogColumn, which lay out the title, the body and a row or
 * column of buttons. Each button gets a shared dismiss action that clears the flag and then calls
 * onDismissRequest. Taps outside and back presses go through dismissDialog instead, which calls
 * onDismissRequest before clearing the flag. Once the flag is false, the dialog is left out of
 * composition.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.DialogProperties
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import app.resources2.AppStrings

/**
 * Every argument has a default, so the smallest call shows an empty message with a single confirm
 * button labelled from the AppStrings.confirm resource. Passing content replaces the message text,
 * and dismissText or neutralText must be non-null for those buttons to appear.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun AlertDialog(
    modifier: Modifier = Modifier,
    text: String = "",
    content: (@Composable () -> Unit)? = null,
    title: String? = null,
    confirmText: String = LocalContext.current.resources.getString(AppStrings.confirm),
    confirmColor: Color = ThemeColors.buttonText(),
    dismissText: String? = null,
    dismissColor: Color = ThemeColors.buttonText(),
    neutralText: String? = null,
    neutralColor: Color = ThemeColors.buttonText(),
    onConfirm: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onNeutral: (() -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null,
    verticalButtons: Boolean = false,
    buttonSpacing: Dp = AppDimens.dialogSpacing(),
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
) {
    // The flag is remembered without keys, so it survives recomposition. Nothing here sets it back
    // to true, so after any dismissal the dialog stays hidden for as long as this call stays in
    // composition.
    val visibleState = remember { mutableStateOf(true) }
    var visible by visibleState
    if (visible) {
        // The resulting modifier is not applied to the dialog.
        modifier.semantics { testTagsAsResourceId = true }
        // With usePlatformDefaultWidth off, fillMaxWidth(0.85f) sizes the dialog from the window:
        // a 400dp wide window gives a 340dp dialog. The clip then rounds its corners with the
        // theme radius.
        BasicAlertDialog(
            onDismissRequest = { dismissDialog(onDismissRequest) { visible = false } },
            modifier = modifier
                .fillMaxWidth(0.85f)
                .semantics { markDialogSemantics(this) }
                .clip(RoundedCornerShape(AppDimens.dialogCornerRadius())),
            properties = DialogProperties(
                dismissOnBackPress = dismissOnBackPress,
                dismissOnClickOutside = dismissOnClickOutside,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = true,
            ),
        ) {
            // The MutableState itself, not its value, is passed down so that a button click deep
            // in the tree can hide the dialog owned here.
            DialogSurface(
                title = title,
                content = content,
                text = text,
                onDismissRequest = onDismissRequest,
                verticalButtons = verticalButtons,
                buttonSpacing = buttonSpacing,
                visibleState = visibleState,
                confirmText = confirmText,
                confirmColor = confirmColor,
                onConfirm = onConfirm,
                dismissText = dismissText,
                dismissColor = dismissColor,
                onDismiss = onDismiss,
                neutralText = neutralText,
                neutralColor = neutralColor,
                onNeutral = onNeutral,
            )
        }
    }
}

/**
 * Used on the dialog container so that test tags inside it are exposed as resource ids to UI test
 * tooling.
 */
@OptIn(ExperimentalComposeUiApi::class)
private fun markDialogSemantics(receiver: SemanticsPropertyReceiver) {
    receiver.testTagsAsResourceId = true
}

/**
 * Applied to the title so that accessibility services skip it, while the title is still drawn on
 * screen.
 */
@OptIn(ExperimentalComposeUiApi::class)
private fun hideTitleFromAccessibility(receiver: SemanticsPropertyReceiver) {
    receiver.invisibleToUser()
}

/**
 * Tags the plain message so that UI tests can find it by the "dialogTextMessage" resource id.
 */
@OptIn(ExperimentalComposeUiApi::class)
private fun markMessageSemantics(receiver: SemanticsPropertyReceiver) {
    receiver.testTag = "dialogTextMessage"
    receiver.testTagsAsResourceId = true
}

// Dismiss request from the dialog itself: callback first, then hide.
private fun dismissDialog(onDismissRequest: (() -> Unit)?, hide: () -> Unit) {
    // When onDismissRequest is null, only the hide step runs.
    onDismissRequest?.invoke()
    hide()
}

@Composable
private fun DialogSurface(
    title: String?,
    content: (@Composable () -> Unit)?,
    text: String,
    onDismissRequest: (() -> Unit)?,
    verticalButtons: Boolean,
    buttonSpacing: Dp,
    visibleState: MutableState<Boolean>,
    confirmText: String,
    confirmColor: Color,
    onConfirm: (() -> Unit)?,
    dismissText: String?,
    dismissColor: Color,
    onDismiss: (() -> Unit)?,
    neutralText: String?,
    neutralColor: Color,
    onNeutral: (() -> Unit)?,
) {
    // Padding is set on the start, top and end only. The bottom gap comes from the message's
    // bottom padding and the button container's own padding.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.surface())
            .padding(
                start = AppDimens.contentPadding(),
                top = AppDimens.contentPadding(),
                end = AppDimens.contentPadding(),
            ),
        color = ThemeColors.surface(),
    ) {
        DialogColumn(
            title = title,
            content = content,
            text = text,
            onDismissRequest = onDismissRequest,
            verticalButtons = verticalButtons,
            buttonSpacing = buttonSpacing,
            visibleState = visibleState,
            confirmText = confirmText,
            confirmColor = confirmColor,
            onConfirm = onConfirm,
            dismissText = dismissText,
            dismissColor = dismissColor,
            onDismiss = onDismiss,
            neutralText = neutralText,
            neutralColor = neutralColor,
            onNeutral = onNeutral,
        )
    }
}

@Composable
private fun DialogColumn(
    title: String?,
    content: (@Composable () -> Unit)?,
    text: String,
    onDismissRequest: (() -> Unit)?,
    verticalButtons: Boolean,
    buttonSpacing: Dp,
    visibleState: MutableState<Boolean>,
    confirmText: String,
    confirmColor: Color,
    onConfirm: (() -> Unit)?,
    dismissText: String?,
    dismissColor: Color,
    onDismiss: (() -> Unit)?,
    neutralText: String?,
    neutralColor: Color,
    onNeutral: (() -> Unit)?,
) {
    // Children stack from top to bottom: the optional title, then the content or message, then the
    // buttons.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
    ) {
        // A null or empty title adds nothing, so no title padding is left behind.
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(bottom = AppDimens.titleSpacing())
                    .semantics { hideTitleFromAccessibility(this) },
                style = BrandedThemeAccessor.typography.headingSmall.copy(color = ThemeColors.titleText()),
            )
        }

        // When content is given, the text argument is ignored. When neither is given, an empty
        // message Text is still placed, along with its padding.
        if (content != null) {
            content()
        } else {
            Text(
                text = text,
                modifier = Modifier
                    .padding(top = AppDimens.messageSpacing(), bottom = AppDimens.contentPadding())
                    .semantics { markMessageSemantics(this) },
                lineHeight = AppDimens.messageLineHeight(),
                style = BrandedThemeAccessor.typography.bodyBase.default,
            )
        }

        // Built on each composition of this column and shared by all three buttons. It writes
        // false into the shared state, which makes AlertDialog skip BasicAlertDialog on the next
        // recomposition.
        val buttonDismiss: () -> Unit = { dismissAndInvoke(onDismissRequest) { visibleState.value = false } }

        // Both layouts place the buttons in the same order: neutral, dismiss, confirm. Vertically
        // they stack right-aligned with confirm at the bottom; horizontally they pack to the end
        // with confirm rightmost.
        if (verticalButtons) {
            Column(
                modifier = Modifier
                    .padding(top = buttonSpacing, bottom = buttonSpacing)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.End,
            ) {
                neutralButtonContent(neutralText, neutralColor, onNeutral, buttonDismiss)
                dismissButtonContent(dismissText, dismissColor, onDismiss, buttonDismiss)
                confirmButtonContent(confirmText, confirmColor, onConfirm, buttonDismiss)
            }
        } else {
            // The row uses the fixed dialog spacing for its bottom padding, while the vertical
            // layout uses buttonSpacing on both top and bottom.
            Row(
                modifier = Modifier
                    .padding(bottom = AppDimens.dialogSpacing())
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                neutralButtonContent(neutralText, neutralColor, onNeutral, buttonDismiss)
                dismissButtonContent(dismissText, dismissColor, onDismiss, buttonDismiss)
                confirmButtonContent(confirmText, confirmColor, onConfirm, buttonDismiss)
            }
        }
    }
}

// Dismiss triggered by a button: hide first, then notify.
private fun dismissAndInvoke(onDismissRequest: (() -> Unit)?, hide: () -> Unit) {
    // This order is the reverse of dismissDialog. A button dismissal notifies after the state
    // write, while an outside tap or back press notifies before it.
    hide()
    onDismissRequest?.invoke()
}

@Composable
private fun confirmButtonContent(
    text: String,
    color: Color,
    onClick: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // Confirm is always drawn because its text is non-null. onConfirm may be null and is passed on
    // as is, with the shared dismiss action as the secondary click.
    PrimaryDialogButton(text, color = color, onClick = onClick, onSecondaryClick = onDismiss)
}

@Composable
private fun dismissButtonContent(
    text: String?,
    color: Color,
    onClick: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // A null label means no dismiss button, but an empty string still draws one.
    if (text != null) {
        PrimaryDialogButton(text, color = color, onClick = onClick, onSecondaryClick = onDismiss)
    }
}

@Composable
private fun neutralButtonContent(
    text: String?,
    color: Color,
    onClick: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // The same rule applies as for the dismiss button: only a null label leaves out the neutral
    // button.
    if (text != null) {
        PrimaryDialogButton(text, color = color, onClick = onClick, onSecondaryClick = onDismiss)
    }
}
