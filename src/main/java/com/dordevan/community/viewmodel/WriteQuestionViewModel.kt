package com.dordevan.community.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.dordevan.community.data.model.NewQuestion
import com.dordevan.community.data.model.ui.TargetCriterionUi
import javax.inject.Inject
import model.QuestionFormModel

/**
 * Writes a community question for the audience criteria handed over in the "criteria" argument:
 * the question text and up to six poll answers (two to start with). An answer being removed first
 * hides (its field animates out), then [deletePollAnswer] drops it. [submit] checks the text and
 * posts the question with its non-empty answers; a failed post shows the error snackbar.
 */
class WriteQuestionViewModel @Inject constructor(
    private val restService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    private val criteria: List<TargetCriterionUi> =
        savedStateHandle.get<ArrayList<TargetCriterionUi>>("criteria").orEmpty()

    private var form: QuestionFormModel? = null

    private var answerIndexToFocus = -1
    private var lastAnswerIndex = -1
    private var removedAnswerIndex = -1

    /** The string ids of the errors the last submit found, for the error summary. */
    var errorLabelIds: List<Int> by mutableStateOf(emptyList())
        private set

    fun loadData() {
        val model = form ?: QuestionFormModel(
            newField(R.string.community_question_required).apply {
                addValidator { it.value.isNotBlank() }
            },
            mutableStateListOf(newField(), newField())
        ).also { form = it }
        _uiState.value = UiState.ShowContent(QuestionFormContent(model))
    }

    fun updateQuestion(value: String) {
        form?.question?.value = value
    }

    fun updatePollAnswer(formField: FormField<*>, value: String) {
        @Suppress("UNCHECKED_CAST")
        (formField as FormField<String>).value = value
    }

    fun addPollAnswer() {
        val answers = form?.answers ?: return
        if (answers.size >= MAX_ANSWERS) return
        answers.add(newField())
        answerIndexToFocus = answers.size - 1
        lastAnswerIndex = answers.size - 1
    }

    /** Starts hiding the answer at [index]; it leaves the form in [deletePollAnswer]. */
    fun removePollAnswer(formField: FormField<*>, index: Int) {
        formField.isVisible = false
        removedAnswerIndex = index
    }

    fun deletePollAnswer(formField: FormField<*>) {
        val answers = form?.answers ?: return
        answers.remove(formField)
        removedAnswerIndex = -1
        lastAnswerIndex = answers.size - 1
    }

    fun answerIndexToFocus(): Int = answerIndexToFocus

    fun setAnswerIndexToFocus(index: Int) {
        answerIndexToFocus = index
    }

    fun lastAnswerIndex(): Int = lastAnswerIndex

    fun setLastAnswerIndex(index: Int) {
        lastAnswerIndex = index
    }

    fun removedAnswerIndex(): Int = removedAnswerIndex

    fun submit() {
        val model = form ?: return
        val valid = model.question.validate()
        model.hasErrors = !valid
        errorLabelIds = if (valid) emptyList() else listOf(model.question.errorResId)
        if (!valid) return
        val question = NewQuestion(
            text = model.question.value.trim(),
            answers = model.answers.filter { it.isVisible }.map { it.value.trim() }.filter { it.isNotEmpty() },
            criteriaIds = criteria.map { it.id }
        )
        _uiState.value = UiState.Loading
        launchWithErrorHandler(viewModelScope, { _, _ ->
            _uiState.value = UiState.ShowContent(QuestionFormContent(model))
            dialogState().value = ChildProfileDialogState.Error()
        }) {
            val response = restService.postCommunityQuestionCoroutine(question)
            val body = response.body()
            if (!response.isSuccessful || body == null) throw retrofit2.HttpException(response)
            _uiState.value = UiState.ShowContent(QuestionCreatedContent(body.questionId))
        }
    }

    private fun newField(errorRes: Int = R.string.community_poll_answer_required): FormField<String> = FormField("", errorRes = errorRes)

    private companion object {
        const val MAX_ANSWERS = 6
    }
}
