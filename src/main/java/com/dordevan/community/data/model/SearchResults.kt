package com.dordevan.community.data.model

import com.squareup.moshi.Json

/**
 * Body of community/search: the top results (question titles) and the questions whose text matched,
 * with the matched words to show in bold.
 */
data class SearchResults(
    @Json(name = "top_results") val topResults: List<TopResult> = emptyList(),
    val questions: List<QuestionResult> = emptyList()
)

/** A top search result: its text and the question it opens. */
data class TopResult(
    val text: String = "",
    @Json(name = "question_id") val questionId: Int = -1
)

/** A matching question: its text, the question it opens and the matched words. */
data class QuestionResult(
    val text: String = "",
    @Json(name = "question_id") val questionId: Int = -1,
    @Json(name = "bold_words") val boldWords: List<BoldWord> = emptyList()
)
