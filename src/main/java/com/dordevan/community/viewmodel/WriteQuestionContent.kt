package com.dordevan.community.viewmodel

import com.britezo.ovia.viewmodel.ViewModelEvent
import model.QuestionFormModel

/** The write-question form to show. */
data class QuestionFormContent(val model: QuestionFormModel) : ViewModelEvent

/** The question was posted; its screen opens. */
data class QuestionCreatedContent(val questionId: Int) : ViewModelEvent
