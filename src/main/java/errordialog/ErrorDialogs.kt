/*
 * Shows a Compose alert dialog whose title and text come from ErrorMessageFactory.create, which
 * picks the message type by connectivity.
 */
package errordialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.dordevan.branding.theme.views.AlertDialog

@Composable
fun GeneralizedErrorDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val message = ErrorMessageFactory.create(context)

    AlertDialog(
        text = message.message,
        title = message.title,
        onDismissRequest = onDismiss
    )
}
