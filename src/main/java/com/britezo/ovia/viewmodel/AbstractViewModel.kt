package com.britezo.ovia.viewmodel

import androidx.lifecycle.ViewModel
import com.britezo.ovia.data.network.RestError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Base of the screens' view models: a UI state and a dialog state as state flows, and helpers
 * that run a suspend block and route any exception to an error handler. Screens read the
 * states under several names (uiState, uiState(), uiStateLiveData, ...); all name the same flow.
 * Without a handler of its own, a failure goes to onError, then handleError, which publishes
 * UiState.Error.
 */
abstract class AbstractViewModel(defaultState: UiState = UiState.Loading) : ViewModel() {

    protected val _uiState = MutableStateFlow(defaultState)
    val uiState: MutableStateFlow<UiState> get() = _uiState
    fun uiState(): MutableStateFlow<UiState> = _uiState
    protected val uiStateLiveData: MutableStateFlow<UiState> get() = _uiState
    protected val uiStateFlow: MutableStateFlow<UiState> get() = _uiState
    protected val stateFlow: MutableStateFlow<UiState> get() = _uiState
    fun stateFlow(): MutableStateFlow<UiState> = _uiState
    protected val mutableUiState: MutableStateFlow<UiState> get() = _uiState
    protected fun mutableUiState(): MutableStateFlow<UiState> = _uiState
    protected val mutableState: MutableStateFlow<UiState> get() = _uiState
    protected val mUiState: MutableStateFlow<UiState> get() = _uiState

    /** The dialog to show, usually a ChildProfileDialogState; null shows none. */
    protected val _dialogState = MutableStateFlow<Any?>(null)
    val dialogState: MutableStateFlow<Any?> get() = _dialogState
    fun dialogState(): MutableStateFlow<Any?> = _dialogState
    val dialogs: MutableStateFlow<Any?> get() = _dialogState
    protected val dialogStateLiveData: MutableStateFlow<Any?> get() = _dialogState
    protected val dialogStateFlow: MutableStateFlow<Any?> get() = _dialogState

    fun resetDialogState() {
        _dialogState.value = null
    }

    fun dismissDialog() = resetDialogState()

    open fun onError(e: Exception, errorType: ErrorType?) {
        handleError(e, errorType)
    }

    open fun handleError(e: Exception, errorType: ErrorType? = null) {
        _uiState.value = UiState.Error(RestError(e), errorType)
    }

    private fun toException(t: Throwable): Exception = t as? Exception ?: RuntimeException(t)

    /** Runs block in the caller's coroutine; a failure goes to onError. */
    suspend fun executeSuspend(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e, null)
        }
    }

    /** Runs block in scope; a failure goes to onError. */
    fun launchRequest(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(CoroutineExceptionHandler { _, t -> onError(toException(t), null) }, block = block)

    /** Runs block; a failure goes to onError with errorEvent as its type. */
    fun launchCoroutine(
        scope: CoroutineScope,
        errorEvent: ErrorType? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = scope.launch(CoroutineExceptionHandler { _, t -> onError(toException(t), errorEvent) }, block = block)

    /** Runs block; a failure goes to coroutineExceptionHandler. */
    fun launch(
        scope: CoroutineScope,
        coroutineExceptionHandler: (Throwable, CoroutineContext) -> Unit,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = scope.launch(CoroutineExceptionHandler { context, t -> coroutineExceptionHandler(t, context) }, block = block)

    /** Runs block; a failure goes to onError when given, else to this view model's onError. */
    fun launchWithErrorHandler(
        scope: CoroutineScope,
        onError: ((Exception, ErrorType?) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = scope.launch(CoroutineExceptionHandler { _, t ->
        val e = toException(t)
        if (onError != null) onError(e, null) else this@AbstractViewModel.onError(e, null)
    }, block = block)

    /** Runs block; a failure goes to onError when given, else to this view model's onError. */
    fun CoroutineScope.doJob(
        onError: ((Exception, ErrorType?) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = launchWithErrorHandler(this, onError, block)

    /**
     * Sets startState first when given, then runs block; a failure goes to this view model's
     * onError, with errorState as its type.
     */
    fun CoroutineScope.launchInScope(
        startState: UiState? = UiState.Loading,
        errorState: ErrorType? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job {
        if (startState != null) _uiState.value = startState
        return launchCoroutine(this, errorState, block)
    }

    /**
     * Calls onSourceDeclared, runs block, then onFinished whether or not it failed. A failure
     * goes to onError when given, else to this view model's onError with errorDialog as its type.
     */
    fun CoroutineScope.launchWithLoadingParams(
        onSourceDeclared: (() -> Unit)? = null,
        errorDialog: ErrorType? = null,
        onError: ((Exception, ErrorType?) -> Unit)? = null,
        onFinished: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job {
        onSourceDeclared?.invoke()
        return this.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (onError != null) onError(e, errorDialog) else this@AbstractViewModel.onError(e, errorDialog)
            } finally {
                onFinished?.invoke()
            }
        }
    }

    /** Runs block, then completeListener whether or not it failed; a failure goes to errorListener. */
    fun CoroutineScope.launchTask(
        errorListener: (Exception, ErrorType?) -> Unit,
        completeListener: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = launchWithLoadingParams(onError = errorListener, onFinished = completeListener, block = block)

    /**
     * Calls onStart, then runs block, then onCompletion whether or not it failed; a failure goes
     * to this view model's onError.
     */
    fun CoroutineScope.launchWrapped(
        onStart: (() -> Unit)? = null,
        onCompletion: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = launchWithLoadingParams(onSourceDeclared = onStart, onFinished = onCompletion, block = block)

    /** Runs block in the caller's coroutine; a failure goes to this view model's onError. */
    suspend fun executeRequest(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e, null)
        }
    }

    /** Same as executeRequest. */
    suspend fun safeCall(block: suspend () -> Unit) = executeRequest(block)

    /** Same as executeRequest. */
    suspend fun runInScope(block: suspend () -> Unit) = executeRequest(block)

    /**
     * Launches block in scope; a failure goes to onError with errorType when given, else to this
     * view model's onError.
     */
    fun runRequest(
        scope: CoroutineScope,
        errorType: ErrorType = RequestFailed,
        onError: ((Exception, ErrorType) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = scope.launch(CoroutineExceptionHandler { _, t ->
        val e = toException(t)
        if (onError != null) onError(e, errorType) else this@AbstractViewModel.onError(e, errorType)
    }, block = block)

    /** The error type runRequest reports when its caller names none. */
    object RequestFailed : ErrorType
}
