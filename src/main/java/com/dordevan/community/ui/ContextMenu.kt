/*
 * Renders a three-dot button that opens a dropdown of post actions, and beside it whatever dialog
 * or error the view model's dialogs flow currently holds. The caller owns whether the menu is open
 * through expanded, onClick and onDismiss. Each menu item closes the menu, then forwards to a
 * caller callback or to a view model method. Dialogs reads the view model's state and wires each
 * dialog's buttons back to dismissDialog, performAction or performDeleteAction, with a fixed code
 * per dialog.
 */
package com.dordevan.community.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel

import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.viewmodel.ContextMenuViewModel
import com.dordevan.community.viewmodel.DeleteDialogContract
import com.dordevan.community.viewmodel.FlagDialogContract
import com.dordevan.community.viewmodel.HideDialogContract
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.viewmodel.ChildProfileDialogState

import com.dordevan.community.data.model.ui.CommentUi as ChildHealthConditionsViewModel

import kotlinx.coroutines.flow.StateFlow

import androidx.compose.ui.res.stringResource

import snackbar.SnackbarUtils

import strings.LinkRouter

@Composable
fun ContextMenu(
    model: CommunityUi,
    expanded: Boolean,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
    onEditAudience: () -> Unit,
    modifier: Modifier = Modifier,
    onDelete: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null,
    viewModel: ContextMenuViewModel = viewModel()
) {
    // Dialogs is composed on every recomposition and outside the DropdownMenu, so a requested
    // dialog shows even while the menu is collapsed. Dismissal and both action kinds all go back
    // to the same view model instance that the menu items call.
    Dialogs(
        viewModel.dialogs,
        { viewModel.dismissDialog() },
        { contextMenuModel, property -> viewModel.performAction(contextMenuModel, property) },
        { contextMenuModel, option -> viewModel.performDeleteAction(contextMenuModel, option) }
    )

    Box(modifier = modifier) {
        IconButton(onClick = onClick) {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "Context menu",
                tint = ThemeColors.menuText()
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismiss
        ) {
            // Own posts get edit audience and hide. Other posts get delete, unless shared, and
            // report. Cancel is added below for both branches.
            if (model.isOwnPost()) {
                DropdownMenuItem(
                    stringResource(LinkRouter.editAudience)
                ) {
                    // Each item calls onDismiss before its action, so the menu collapses before
                    // the caller or the view model handles the choice.
                    onDismiss()
                    onEditAudience()
                }
                DropdownMenuItem(
                    stringResource(LinkRouter.hide)
                ) {
                    onDismiss()
                    viewModel.hide(model, onHide)
                }
            } else {
                // Shared posts cannot be deleted from here
                if (!model.isSharedPost()) {
                    DropdownMenuItem(
                        stringResource(LinkRouter.delete)
                    ) {
                        onDismiss()
                        viewModel.delete(model, onDelete)
                    }
                }
                DropdownMenuItem(
                    stringResource(LinkRouter.report)
                ) {
                    onDismiss()
                    // Report is handed onDelete, the same callback the delete item uses. onHide is
                    // passed only by the hide item.
                    viewModel.report(model, onDelete)
                }
            }
            // Cancel only closes the menu; it appears for every post.
            DropdownMenuItem(
                stringResource(LinkRouter.cancel),
                onDismiss
            )
        }
    }
}

/**
 * Wraps Material3's DropdownMenuItem so every entry shares one style: bold, menu-text color, theme
 * font family and menu font size. Callers pass a plain string instead of a composable.
 */
@Composable
private fun DropdownMenuItem(
    text: String,
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            val fontWeight = FontWeight.Bold
            val fontFamily = AppTypography.fontFamily()
            Text(
                text = text,
                color = ThemeColors.menuText(),
                fontSize = AppDimens.menuItemFontSize(),
                fontWeight = fontWeight,
                fontFamily = fontFamily
            )
        },
        onClick = onClick
    )
}

/**
 * Shows the error snackbar or the confirmation dialog currently requested by the view model.
 */
@Composable
private fun Dialogs(
    dialogs: StateFlow<ChildProfileDialogState>,
    onDismiss: () -> Unit,
    onAction: (ChildHealthConditionsViewModel, String) -> Unit,
    onDeleteAction: (ChildHealthConditionsViewModel, Int) -> Unit
) {
    // collectAsState recomposes this block on each new state from the view model. States other
    // than Error and Shown render nothing.
    val dialog by dialogs.collectAsState()
    when (val current = dialog) {
        is ChildProfileDialogState.Error -> {
            val view = LocalView.current
            val ctx = LocalContext.current
            // Keyed on the Error value, so the snackbar is shown once when that state arrives and
            // not again on later recompositions with an equal state.
            LaunchedEffect(current) {
                SnackbarUtils.make(view, NetworkUtils.getGeneralizedErrorMessage(ctx), -1).show()
            }
        }
        is ChildProfileDialogState.Shown -> {
            // Any contract other than the flag, hide and delete contracts shows nothing.
            when (val contract = current.componentContract) {
                is FlagDialogContract -> InboxFlagDialog(contract.model, onDismiss, onAction)
                is HideDialogContract -> InboxHideDialog(contract.model, onDismiss, onAction)
                is DeleteDialogContract -> PostsDeleteDialog(contract.model, onDismiss, onDeleteAction)
                else -> {}
            }
        }
        else -> {}
    }
}

@Composable
private fun InboxFlagDialog(
    model: ChildHealthConditionsViewModel,
    onDismiss: () -> Unit,
    onAction: (ChildHealthConditionsViewModel, String) -> Unit
) {
    // Confirming sends the model with the fixed string "3512" through onAction. Dismissing only
    // calls onDismiss, and no action is sent.
    AlertDialog(
        title = stringResource(LinkRouter.flagDialogTitle),
        dismissText = stringResource(LinkRouter.cancel),
        onConfirm = { onAction(model, "3512") },
        onDismissRequest = { onDismiss() }
    )
}

@Composable
private fun InboxHideDialog(
    model: ChildHealthConditionsViewModel,
    onDismiss: () -> Unit,
    onAction: (ChildHealthConditionsViewModel, String) -> Unit
) {
    // Built the same way as the flag dialog, but confirming sends "3515" instead.
    AlertDialog(
        title = stringResource(LinkRouter.hideDialogTitle),
        dismissText = stringResource(LinkRouter.cancel),
        onConfirm = { onAction(model, "3515") },
        onDismissRequest = { onDismiss() }
    )
}

@Composable
private fun PostsDeleteDialog(
    model: ChildHealthConditionsViewModel,
    onDismiss: () -> Unit,
    onAction: (ChildHealthConditionsViewModel, Int) -> Unit
) {
    // Has two action buttons stacked vertically. Confirm sends option 5 and the neutral button
    // option 6, both through the Int-taking onAction. That is a different view model path from the
    // flag and hide dialogs. The dismiss button only calls onDismiss.
    AlertDialog(
        title = stringResource(LinkRouter.deleteDialogTitle),
        confirmText = stringResource(LinkRouter.deleteDialogConfirm),
        neutralText = stringResource(LinkRouter.deleteDialogSecondary),
        dismissText = stringResource(LinkRouter.deleteDialogDismiss),
        onConfirm = { onAction(model, 5) },
        onNeutral = { onAction(model, 6) },
        onDismissRequest = { onDismiss() },
        verticalButtons = true
    )
}
