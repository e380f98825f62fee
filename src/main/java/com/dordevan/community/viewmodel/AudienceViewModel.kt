package com.dordevan.community.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import audience.AudienceContentUi
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.dordevan.community.data.model.AudienceUpdate
import com.dordevan.community.data.model.ui.TargetCriterionUi
import javax.inject.Inject

/**
 * Chooses who a community question is for. Without a "question_id" argument it is the first step of
 * a new question and its action opens the write-question screen with the chosen criteria; with one
 * it edits that question's audience, saves it and closes. A failed load shows [UiState.Error]; a
 * failed save shows the error snackbar and keeps the choices.
 */
class AudienceViewModel @Inject constructor(
    private val restService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    private val questionId: Int? = savedStateHandle.get<Int>("question_id")?.takeIf { it > 0 }

    private var content: AudienceContentUi? = null

    fun actionTitle(): Int =
        if (questionId == null) R.string.community_audience_next else R.string.community_audience_save

    fun loadContent() {
        _uiState.value = UiState.Loading
        launchRequest(viewModelScope) {
            val response = restService.getCommunityAudienceCoroutine(questionId)
            val body = response.body()
            if (!response.isSuccessful || body == null) throw retrofit2.HttpException(response)
            val criteria = body.criteria.map {
                TargetCriterionUi(it.id, it.title, it.useDefaultTitle, it.multiChoice && it.selected)
            }
            val multi = criteria.filterIndexed { i, _ -> body.criteria[i].multiChoice }
            val single = criteria.filterIndexed { i, _ -> !body.criteria[i].multiChoice }
            val selected = single.firstOrNull { c -> body.criteria.first { it.id == c.id }.selected }
                ?: single.firstOrNull()
            show(AudienceContentUi(body.allAudiences, body.sectionTitle, multi, single, selected))
        }
    }

    /** Back on screen (e.g. from the write screen): the choices are shown again, not re-navigated. */
    fun onScreenStarted() {
        val current = (uiState.value as? UiState.ShowContent)?.type
        if (current is NavigateToWritePost) {
            content?.let { show(it) }
        }
    }

    fun onSwitchChanged(allAudiences: Boolean) {
        content?.let { show(it.copy(allAudiences = allAudiences)) }
    }

    fun onCriterionChecked(criterion: TargetCriterionUi, checked: Boolean) {
        criterion.checkedState.value = checked
    }

    fun onCriterionSelected(criterion: TargetCriterionUi) {
        content?.let { show(it.copy(selectedCriterion = criterion)) }
    }

    fun onActionClicked() {
        val current = content ?: return
        val chosen = if (current.allAudiences) {
            emptyList()
        } else {
            current.multiChoiceCriteria.filter { it.checkedState.value } + listOfNotNull(current.selectedCriterion)
        }
        if (questionId == null) {
            _uiState.value = UiState.ShowContent(NavigateToWritePost(chosen))
            return
        }
        launchWithErrorHandler(viewModelScope, { _, _ -> dialogState().value = ChildProfileDialogState.Error() }) {
            val response = restService.updateCommunityAudienceCoroutine(
                questionId,
                AudienceUpdate(current.allAudiences, chosen.map { it.id })
            )
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
            _uiState.value = UiState.ShowContent(Dismissed)
        }
    }

    private fun show(audienceContent: AudienceContentUi) {
        content = audienceContent
        _uiState.value = UiState.ShowContent(ContentLoaded(audienceContent))
    }
}
