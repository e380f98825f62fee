package dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.compose.runtime.Composable
import com.dordevan.branding.theme.views.AlertDialog as ComposeAlertDialog

/**
 * An information dialog drawn from layoutRes: its android:id/title and android:id/message views
 * get the title and message, and one OK button closes it.
 */
class InfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val view = layoutInflater.inflate(args.getInt(ARG_LAYOUT), null)
        view.findViewById<TextView>(android.R.id.title)?.apply {
            args.getInt(ARG_TITLE).takeIf { it != 0 }?.let { setText(it) }
        }
        view.findViewById<TextView>(android.R.id.message)?.apply {
            args.getInt(ARG_MESSAGE).takeIf { it != 0 }?.let { setText(it) }
        }
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    class InfoDialogBuilder(
        private val titleRes: Int = 0,
        private val messageRes: Int = 0,
        private val layoutRes: Int,
    ) {
        fun build(): InfoDialog = InfoDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_TITLE, titleRes)
                putInt(ARG_MESSAGE, messageRes)
                putInt(ARG_LAYOUT, layoutRes)
            }
        }
    }

    companion object {
        private const val ARG_TITLE = "title_res"
        private const val ARG_MESSAGE = "message_res"
        private const val ARG_LAYOUT = "layout_res"

        /**
         * The same dialog in Compose: a title over the given content and one button; the button
         * and any dismissal run onDismiss.
         */
        @Composable
        operator fun invoke(
            title: String,
            contentComposable: @Composable () -> Unit,
            onDismiss: () -> Unit = {},
        ) {
            ComposeAlertDialog(
                title = title,
                content = contentComposable,
                onConfirm = onDismiss,
                onDismissRequest = onDismiss,
            )
        }
    }
}
