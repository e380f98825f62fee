package com.dordevan.community.data.model

import com.squareup.moshi.Json

/**
 * Body of community/questions/{id}/action: a numbered property the post menu sets (report 3512,
 * hide 3515) or, for a delete, the option the user chose; comment_id when a comment is meant.
 */
data class CommunityAction(
    val property: String,
    val value: Int? = null,
    @Json(name = "comment_id") val commentId: Int? = null
)
