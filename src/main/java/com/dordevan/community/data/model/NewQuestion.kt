package com.dordevan.community.data.model

import com.squareup.moshi.Json

/** Body of a new community question: its text, its poll answers and its audience criteria. */
data class NewQuestion(
    val text: String,
    val answers: List<String>,
    @Json(name = "criteria_ids") val criteriaIds: List<Int>
)

/** Answer to a new question: the id it was given. */
data class NewQuestionResponse(
    @Json(name = "question_id") val questionId: Int = 0
)
