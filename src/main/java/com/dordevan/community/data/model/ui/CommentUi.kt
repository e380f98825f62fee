package com.dordevan.community.data.model.ui

/**
 * A comment of a community question, and what the post menu acts on (a post is taken as its
 * question with no comment id): the commenter's nickname, the text, whether it is the user's own,
 * and for a sponsored comment its link and button text.
 */
data class CommentUi(
    val questionId: Int,
    val commentId: Int?,
    val nickname: NicknameUi,
    val text: String,
    val isOwnComment: Boolean = false,
    val link: String = "",
    val buttonText: String = ""
)
