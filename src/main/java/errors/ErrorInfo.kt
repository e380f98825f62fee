package errors

import android.content.Context
import errordialog.ErrorMessage
import errordialog.ErrorMessageFactory
import errordialog.ErrorModel

/** An error with its own title, message and image (a drawable resource). */
class ErrorInfo(context: Context, title: String?, message: String?, errorType: Int) :
    ErrorModel(context, title, message, errorType)

/** The error state for the current connectivity (see [ErrorMessageFactory.create]). */
fun createErrorState(context: Context): ErrorMessage = ErrorMessageFactory.create(context)

/** The error message for the current connectivity (see [ErrorMessageFactory.create]). */
fun getErrorMessage(context: Context): ErrorMessage = ErrorMessageFactory.create(context)
