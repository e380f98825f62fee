package dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.britezo.parenting.R
import com.dordevan.branding.theme.views.AlertDialog

/**
 * The general error dialog: something went wrong. Its one button, a tap outside and back all
 * call onDismiss.
 */
@Composable
fun ErrorDialog(onDismiss: () -> Unit) {
    AlertDialog(
        title = stringResource(R.string.something_went_wrong),
        text = stringResource(R.string.general_error_message),
        onConfirm = onDismiss,
        onDismissRequest = onDismiss,
    )
}
