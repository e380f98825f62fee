package com.dordevan.community.data.model

import com.squareup.moshi.Json

/** Body of community/questions/{id}: the question and its first comments. */
data class QuestionResponse(
    val question: CommunityPost = CommunityPost(),
    val comments: List<CommentResponse> = emptyList(),
    @Json(name = "has_more") val hasMore: Boolean = false
)

/** Body of community/questions/{id}/comments: a further page of comments. */
data class CommentsResponse(
    val comments: List<CommentResponse> = emptyList(),
    @Json(name = "has_more") val hasMore: Boolean = false
)

/**
 * A comment as the server sends it: the commenter's nickname with its colour (#RRGGBB), the
 * text, and for a sponsored comment its link and button text.
 */
data class CommentResponse(
    @Json(name = "comment_id") val commentId: Int = 0,
    val nickname: String? = null,
    val color: String? = null,
    val text: String? = null,
    @Json(name = "is_own_comment") val isOwnComment: Boolean = false,
    val link: String? = null,
    @Json(name = "button_text") val buttonText: String? = null
)

/** Body of a new comment. */
data class NewComment(val text: String)
