package errordialog

import android.content.Context
import app.resources.DrawableResources
import app.resources.StringRes

/**
 * An [ErrorMessage] with the given title and message; a null title or message falls back to the
 * general error strings.
 */
open class ErrorModel @JvmOverloads constructor(
    context: Context,
    title: String?,
    message: String?,
    override val errorType: Int = DrawableResources.GENERAL_TYPE,
) : ErrorMessage {
    override val title: String = title ?: context.getString(StringRes.errorTitle)

    override val message: String = message ?: context.getString(StringRes.errorMessage)
}

/** Shown when the device is online but the request failed. */
class NetworkErrorMessage(context: Context, title: String?, message: String?) :
    ErrorModel(context, title, message)

/** Shown when the device has no connection. */
class OfflineErrorMessage(context: Context, title: String?, message: String?) :
    ErrorModel(
        context,
        title ?: context.getString(com.britezo.parenting.R.string.error_offline_title),
        message ?: context.getString(com.britezo.parenting.R.string.error_offline_message),
    )

/** Shown when the server answered without content. */
class NoContentErrorMessage(context: Context, title: String?, message: String?) :
    ErrorModel(context, title, message)

/** The error state of a list whose server request failed. */
class ServerErrorState(context: Context) : ErrorModel(context, null, null)

/** The title, message and icon of an error shown by a list adapter. */
class ErrorDialogConfig(context: Context, title: String?, message: String?, errorType: Int) :
    ErrorModel(context, title, message, errorType)

/** The error message for the current connectivity (see [ErrorMessageFactory.create]). */
fun createErrorMessage(context: Context): ErrorMessage = ErrorMessageFactory.create(context)

/** The error state for the current connectivity (see [ErrorMessageFactory.create]). */
fun createErrorState(context: Context): ErrorMessage = ErrorMessageFactory.create(context)

/** Shows the error dialog for the current connectivity (see [ErrorMessageFactory.showErrorDialog]). */
fun showErrorDialog(context: Context?, fragmentManager: androidx.fragment.app.FragmentManager) =
    ErrorMessageFactory.showErrorDialog(context, fragmentManager)
