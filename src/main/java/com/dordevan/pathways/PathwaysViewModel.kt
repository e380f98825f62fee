/*
 * Loads pathways from the repository into a model and UI state, and toggles task completion
 * optimistically, undoing the local flag when the update throws or returns an error. Every
 * repository call runs inside runRequest within viewModelScope, so exceptions reach onError
 * instead of escaping the coroutine.
 */
package com.dordevan.pathways

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.UiState
import kotlinx.coroutines.launch
import model.Pathway as PathwaysModel
import model.Task as PathwayTask
import timber.log.Timber

class PathwaysViewModel(
    private val repository: PathwaysRepository
) : AbstractViewModel() {

    /**
     * Set only by a successful loadData; updateTaskState reads it, so an update before that
     * throws, which runRequest routes to onError.
     */
    lateinit var model: PathwaysModel

    /** Runs the request; a failure goes to onError. */
    private suspend fun runRequest(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            onError(e, null)
        }
    }

    override fun handleError(e: Exception, errorType: ErrorType?) {
        Timber.e(e.localizedMessage)
        super.handleError(e, null)
    }

    fun loadData() {
        viewModelScope.launch {
            runRequest {
                repository.getPathways().let {
                    val data = it.getData()
                    // Data takes precedence over an error; when the result has neither, the state
                    // is left unchanged.
                    if (data != null) {
                        model = data
                        stateFlow.value = UiState.ShowContent(PathwaysContent(model))
                    } else if (it.hasError()) {
                        stateFlow.value = UiState.Error(it.getError()!!)
                    }
                }
            }
        }
    }

    fun updateTaskState(task: PathwayTask, completed: Boolean) {
        task.isDone = completed
        viewModelScope.launch {
            runRequest {
                try {
                    repository.updateTask(task.id, completed)
                } catch (e: Exception) {
                    // Undo the optimistic flag, then rethrow so runRequest reports the failure.
                    task.isDone = !completed
                    throw e
                }.let {
                    if (it.hasError()) {
                        // Revert the local state change when the update fails
                        task.isDone = !completed
                        stateFlow.value = UiState.Error(it.getError()!!)
                    } else
                        model.applyUpdate(it)

                }
            }

        }

    }

}
