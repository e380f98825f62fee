package errorstate

import android.content.Context
import errordialog.ErrorModel

/** The general error state (general title and message). */
class GenericErrorState(context: Context) : ErrorModel(context, null, null)
