package com.dordevan.community.data.model

import com.squareup.moshi.Json

/**
 * Body of community/audience: the title over the criteria, whether the question (when one is
 * named) goes to all audiences, and the criteria with their kind and whether they are chosen.
 */
data class AudienceResponse(
    @Json(name = "section_title") val sectionTitle: String = "",
    @Json(name = "all_audiences") val allAudiences: Boolean = true,
    val criteria: List<AudienceCriterion> = emptyList()
)

data class AudienceCriterion(
    val id: Int = 0,
    val title: String = "",
    @Json(name = "multi_choice") val multiChoice: Boolean = true,
    @Json(name = "use_default_title") val useDefaultTitle: Boolean = false,
    val selected: Boolean = false
)

/** Body of the audience update of an existing question. */
data class AudienceUpdate(
    @Json(name = "all_audiences") val allAudiences: Boolean,
    @Json(name = "criteria_ids") val criteriaIds: List<Int>
)
