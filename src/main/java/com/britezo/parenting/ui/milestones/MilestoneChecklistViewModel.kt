package com.britezo.parenting.ui.milestones

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.update.SimpleDelete
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.services.network.model.milestone.Milestone
import com.britezo.parenting.services.network.model.milestone.MilestoneChecklistResponse
import java.time.LocalDateTime
import kotlinx.coroutines.launch

class MilestoneChecklistViewModel(
    private val restService: ParentingRestService
) : AbstractViewModel() {

    /**
     * Assigned only after a successful batch load; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: MilestoneChecklistResponse

    /**
     * The first load starts as soon as the view model is created.
     */
    init {
        loadMilestones()
    }

    fun loadMilestones() {
        viewModelScope.launch {
            executeRequest {
                val response = restService.getMilestoneChecklistBatch()
                val batchResponse = response.body()
                // On failure or an empty body, the state is left unchanged here.
                if (response.isSuccessful && batchResponse != null) {
                    data = batchResponse
                    stateFlow.value = UiState.ShowContent(LoadingComplete(data))
                }
            }
        }
    }

    fun fetchCheckmarks() {
        viewModelScope.launch {
            executeRequest {
                val response = restService.getMilestoneChecklist()
                val data = response.body()
                if (response.isSuccessful && data != null) {
                    stateFlow.value = UiState.ShowContent(
                        FetchCheckmarksComplete(data.childrenCheckMarks)
                    )
                }
            }
        }
    }

    fun completeMilestone(
        childId: Int,
        milestone: Milestone,
        date: LocalDateTime
    ) {
        // The key 549 here must match the one used in deleteMilestone, so both change together.
        // The milestone id identifies the item, and date supplies the timestamp.
        val updatable = UpdatableBuilder.Builder(date)
            .addTimestampKeyValueProperty(
                "549",
                "3",
                milestone.id,
                true
            )
            .build()

        runRequest(
            viewModelScope,
            onError = ::onCompleteMilestoneError
        ) {
            val response = restService.updateChildData(childId, updatable)
            if (response.isSuccess) {
                // Checkmarks are reloaded from the server rather than patched locally.
                fetchCheckmarks()
            }
        }
    }

    fun deleteMilestone(checkmark: CheckMark) {
        runRequest(
            viewModelScope,
            onError = ::onDeleteMilestoneError
        ) {
            // The item to delete is identified by the same key and the checkmark's own timestamp.
            val request = SimpleDelete(
                549,
                checkmark.timestamp
            )
            if (restService.deleteChildItem(checkmark.childId, request).isSuccess) {
                // Unlike completion, no refetch happens here; the screen only receives
                // DeleteMilestoneSuccess.
                stateFlow.value = UiState.ShowContent(DeleteMilestoneSuccess)
            }
        }
    }

    /**
     * errorType is not used; every failure maps to the same error marker and is reported.
     */
    private fun onCompleteMilestoneError(e: Exception, errorType: ErrorType) {
        stateFlow.value = UiState.ShowContent(CompleteMilestoneError)
        ErrorReporter.report(e)
    }

    private fun onDeleteMilestoneError(e: Exception, errorType: ErrorType) {
        stateFlow.value = UiState.ShowContent(DeleteMilestoneError)
        ErrorReporter.report(e)
    }

    fun setLoading() {
        stateFlow.value = UiState.ShowContent(WaitForActivityResult)
    }
}
