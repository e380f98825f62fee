/*
 * Starts in a content state built from QuestionUiDefaults.defaultType, and turns each exception
 * given to handleError into a RestError that replaces the UI state as UiState.Error.
 */
package app.questions

import androidx.lifecycle.ViewModelStore
import fentavia.storage.SecurePreferences
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.UiState
import retrofit2.HttpException

class QuestionViewModel2(
    private val restService: OviaRestService,
    private val config: SecurePreferences
) : AbstractViewModel(defaultState = UiState.ShowContent(QuestionUiDefaults.defaultType)) {

    private val store by lazy { ViewModelStore() }
    private val storeProvider = lazy { this.store }

    override fun handleError(exception: Exception, errorType: ErrorType?) {
        // Only an HttpException carries a response to build the error from. Any other exception
        // maps to RestError(-1, null).
        val error = when (exception) {
            is HttpException -> {
                RestError.fromUnsuccessfulResponse(exception.response())
            }
            else -> {
                RestError(-1, null)
            }
        }
        // The errorType argument does not change what is published.
        mutableUiState().value = UiState.Error(error)
    }
}
