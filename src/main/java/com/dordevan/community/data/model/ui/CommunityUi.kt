package com.dordevan.community.data.model.ui

/**
 * One community post as the lists and the question screen draw it: its question id, author
 * (display name, or anonymous), group, title and body, its colour theme, and the flags for a pinned,
 * featured, own or shared post and for hiding its header.
 */
data class CommunityUi(
    private val questionId: Int,
    val displayName: String = "",
    val groupName: String = "",
    val title: String = "",
    val body: String = "",
    val theme: CommunityThemeUi,
    val isAnonymous: Boolean = false,
    val isPinned: Boolean = false,
    val isFeatured: Boolean = false,
    val isHeaderHidden: Boolean = false,
    private val ownPost: Boolean = false,
    private val sharedPost: Boolean = false
) {
    /** The question id; also the post's key in the lists. */
    fun id(): Int = questionId

    fun isOwnPost(): Boolean = ownPost

    fun isSharedPost(): Boolean = sharedPost
}
