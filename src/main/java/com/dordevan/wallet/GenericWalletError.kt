/*
 * Shows a themed alert for a generic wallet failure, with contact-support and cancel buttons. A
 * back press, the cancel button and the dialog's own dismiss request all call onDismiss, while
 * taps outside the dialog are ignored.
 */
package com.dordevan.wallet

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.dordevan.branding.theme.views.AlertDialog

import java.util.Locale

@Composable
internal fun GenericWalletError(
    onContactSupportClick: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = stringResource(R.string.something_went_wrong_desc),
        title = stringResource(R.string.something_went_wrong),
        confirmText = stringResource(R.string.contact_support).uppercase(Locale.getDefault()),
        onConfirm = onContactSupportClick,
        dismissText = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
        onDismiss = onDismiss,
        dismissOnBackPress = true,
        dismissOnClickOutside = false
    )
}
