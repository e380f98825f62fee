package com.britezo.ovia.viewmodel

import com.britezo.ovia.data.network.RestError

sealed interface UiState {
    data object Loading : UiState
    /**
     * Both fields have defaults, so Error() can be built without any details.
     */
    data class Error(
        val error: RestError = RestError(null),
        val type: ErrorType? = null
    ) : UiState {
        /** The error's own text; screens show it as it is. */
        val message: String? get() = error.message
    }
    /**
     * Wraps the event that the content view should render.
     */
    data class ShowContent(val type: ViewModelEvent) : UiState {
        /** The same event; screens name it content. */
        val content: ViewModelEvent get() = type
    }
}
