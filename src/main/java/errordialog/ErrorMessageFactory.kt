/*
 * Builds the title and text for error dialogs and shows them through OviaAlertDialog on
 * non-Compose screens. create is the central switch: online yields NetworkErrorMessage, offline
 * OfflineErrorMessage, each given any caller title or message. forRestError routes most cases
 * through it, and showErrorDialog always does.
 */
package errordialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.ui.dialogs.OviaAlertDialog

object ErrorMessageFactory {
    @JvmStatic
    fun create(
        context: Context,
        title: String? = null,
        message: String? = null,
    ): ErrorMessage = if (NetworkUtils.isOnline(context)) {
        NetworkErrorMessage(context, title, message)
    } else {
        OfflineErrorMessage(context, title, message)
    }

    @JvmStatic
    fun forRestError(context: Context, restError: RestError): ErrorMessage =
        if (restError.hasResponseError()) {
            // A no-content response gets the generalized wording instead of the error's own
            // display message.
            if (restError.isNoContent()) {
                NoContentErrorMessage(context, null, message = NetworkUtils.getGeneralizedErrorMessage(context))
            } else if (restError.hasResponseError()) {
                // Going through create keeps the offline check, with the server's display message
                // passed as the text.
                create(context, message = restError.getDisplayMessage(context))
            } else {
                NetworkErrorMessage(context, null, NetworkUtils.getGeneralizedErrorMessage(context))
            }
        } else {
            create(context)
        }

    @JvmStatic
    fun showErrorDialog(
        context: Context?,
        fragmentManager: FragmentManager,
        message: String? = null,
        title: String? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // A null context shows no dialog, and onDismiss is never called.
        context?.let {
            // An empty message is passed as null, the same as giving none.
            ErrorMessageFactory.create(it, title, message?.ifEmpty { null }).let { m ->
                OviaAlertDialog.AlertDialogBuilder()
                    .setTitle(m.title)
                    .setMessage(m.message)
                    .setDefaultButtons()
                    .apply {
                        onDismiss?.let {
                            setOnCloseListener { action ->
                                onDismiss()
                            }
                        }
                    }
                    .build()
                    .show(fragmentManager)
            }
        }
    }
}
