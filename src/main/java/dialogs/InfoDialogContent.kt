package dialogs

import androidx.compose.runtime.Composable
import com.dordevan.branding.theme.views.AlertDialog

/**
 * An information dialog in Compose: a title over the given content and one button; the button and
 * any dismissal run onDismiss.
 */
@Composable
fun InfoDialog(
    title: String,
    contentComposable: @Composable () -> Unit,
    onDismiss: () -> Unit = {},
) {
    AlertDialog(
        title = title,
        content = contentComposable,
        onConfirm = onDismiss,
        onDismissRequest = onDismiss,
    )
}
