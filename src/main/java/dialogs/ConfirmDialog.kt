package dialogs

import androidx.compose.runtime.Composable
import com.dordevan.branding.theme.views.AlertDialog

/**
 * A branded dialog with one confirm button. The button runs onConfirm; the dialog then closes
 * through onDismiss, which also runs on a tap outside or back.
 */
@Composable
fun ConfirmDialog(
    title: String? = null,
    message: String = "",
    onDismiss: () -> Unit,
    onConfirm: () -> Unit = {},
) {
    AlertDialog(
        text = message,
        title = title,
        onConfirm = onConfirm,
        onDismissRequest = onDismiss,
    )
}
