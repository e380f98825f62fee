package alertdialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import com.dordevan.branding.theme.views.AlertDialog

/**
 * An error message with OK, which runs onDismiss. With a contactLabel, a second button runs
 * onContactSupport (contactMessage is added under the message when not empty).
 */
@Composable
fun ErrorAlertDialog(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    contactLabel: String? = null,
    contactMessage: String = "",
    onContactSupport: () -> Unit = {},
) {
    AlertDialog(
        title = title,
        text = if (contactMessage.isEmpty()) message else "$message\n\n$contactMessage",
        confirmText = stringResource(StringRes.OK),
        onConfirm = onDismiss,
        neutralText = contactLabel,
        onNeutral = onContactSupport,
        onDismissRequest = onDismiss,
    )
}
