/*
 * Wraps the branded AlertDialog for confirm prompts. It fills in the OK, cancel and
 * contact-support labels from string resources and puts the optional icon above the message in a
 * Column painted in the given color.
 */
package app.ui.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import com.britezo.parenting.R
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.AlertDialog

/**
 * A confirm dialog with an optional icon above the message: OK runs onOkClick, cancel and
 * tapping outside run onDismiss (tapping outside and back only when dismissible). With
 * onExtraClick a third button contacts support.
 */
@Composable
fun StandardConfirmDialog(
    title: String,
    message: AnnotatedString,
    onOkClick: () -> Unit,
    onDismiss: () -> Unit,
    icon: Int? = null,
    dismissible: Boolean = true,
    color: Color = ThemeColors.dialogColor(),
    onExtraClick: (() -> Unit)? = null,
) {
    // dismissible does three jobs here: false removes the cancel label and turns off dismissal by
    // tapping outside or pressing back. onDismissRequest still points to onDismiss. A null
    // onExtraClick leaves both the neutral label and its handler null.
    AlertDialog(
        title = title,
        content = {
            Column(modifier = Modifier.background(color)) {
                if (icon != null) {
                    // icon is a drawable resource id; a null content description leaves the image
                    // out of the accessibility tree.
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.padding(bottom = 16.dp)
                    )
                }
                Text(text = message)
            }
        },
        confirmText = stringResource(StringRes.OK),
        dismissText = if (dismissible) stringResource(R.string.cancel) else null,
        neutralText = onExtraClick?.let { stringResource(R.string.settings_contact_support) },
        onConfirm = onOkClick,
        onDismiss = onDismiss,
        onNeutral = onExtraClick,
        onDismissRequest = onDismiss,
        dismissOnClickOutside = dismissible,
        dismissOnBackPress = dismissible,
    )
}
