/*
 * Maps server-side community posts and comments into UI models. Missing text fields become empty
 * strings, and colour names or codes are resolved into Compose colours with a primary-colour
 * fallback.
 */
package com.dordevan.community.viewmodel

import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.community.data.model.CommentResponse
import com.dordevan.community.data.model.CommunityPost
import com.dordevan.community.data.model.ui.CommentUi
import com.dordevan.community.data.model.ui.CommunityThemeUi
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.data.model.ui.NicknameUi
import res.Drawables

/**
 * `questionId` is copied unchanged and becomes the post's list key through `id()`.
 */
internal fun CommunityPost.toUi(): CommunityUi = CommunityUi(
    questionId = questionId,
    displayName = displayName.orEmpty(),
    groupName = groupName.orEmpty(),
    title = title.orEmpty(),
    body = body.orEmpty(),
    theme = themeOf(theme),
    isAnonymous = isAnonymous,
    isPinned = isPinned,
    isFeatured = isFeatured,
    ownPost = isOwnPost,
    sharedPost = isSharedPost
)

/** The post themes: the app's accent colours, with the padded theme icon. */
private fun themeOf(name: String?): CommunityThemeUi {
    // A null or unrecognized theme name falls back to the primary colour.
    val color: Color = when (name) {
        "secondary" -> ThemeColors.secondaryAccent()
        "accent" -> ThemeColors.accent()
        else -> ThemeColors.primary
    }
    // One colour serves as both border and text colour.
    return CommunityThemeUi(color, color, Drawables.ic_padded_theme)
}

/**
 * `parseColor` throws on a malformed string such as "red1", so `runCatching` turns that into the
 * primary colour, as it does for a null colour. Every commenter gets the same anonymous icon.
 */
internal fun CommentResponse.toUi(questionId: Int): CommentUi = CommentUi(
    questionId = questionId,
    commentId = commentId,
    nickname = NicknameUi(
        nickname.orEmpty(),
        color?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() } ?: ThemeColors.primary,
        Drawables.ic_anonymous
    ),
    text = text.orEmpty(),
    isOwnComment = isOwnComment,
    link = link.orEmpty(),
    buttonText = buttonText.orEmpty()
)
