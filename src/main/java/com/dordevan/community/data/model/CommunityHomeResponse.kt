package com.dordevan.community.data.model

import com.squareup.moshi.Json

/** Body of community/home: the questions in the user's inbox and the user's own questions. */
data class CommunityHomeResponse(
    val inbox: List<CommunityPost> = emptyList(),
    @Json(name = "your_posts") val yourPosts: List<CommunityPost> = emptyList()
)

/**
 * A community question as the server sends it. theme names the post's colour theme; is_new marks a
 * question the user has not opened yet.
 */
data class CommunityPost(
    @Json(name = "question_id") val questionId: Int = 0,
    @Json(name = "display_name") val displayName: String? = null,
    @Json(name = "group_name") val groupName: String? = null,
    val title: String? = null,
    val body: String? = null,
    val theme: String? = null,
    @Json(name = "is_anonymous") val isAnonymous: Boolean = false,
    @Json(name = "is_pinned") val isPinned: Boolean = false,
    @Json(name = "is_featured") val isFeatured: Boolean = false,
    @Json(name = "is_own_post") val isOwnPost: Boolean = false,
    @Json(name = "is_shared_post") val isSharedPost: Boolean = false,
    @Json(name = "is_new") val isNew: Boolean = false
)
