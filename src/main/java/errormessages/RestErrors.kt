package errormessages

import android.content.Context
import errordialog.ErrorMessage
import errordialog.ErrorMessageFactory

/** The message an error screen shows for a failed request (offline or general). */
fun forRestError(context: Context): ErrorMessage = ErrorMessageFactory.create(context)
