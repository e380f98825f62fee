/*
 * Collects the milestone checklist payload, with each list or map read from its own numeric JSON
 * key. Reading a lateinit property before it is set throws.
 */
package com.britezo.parenting.services.network.model.milestone

import com.britezo.parenting.services.network.model.ParentingCategory
import com.squareup.moshi.Json

class MilestoneChecklistResponse {
    @Json(name = "1110")
    lateinit var milestones: List<Milestone>

    @Json(name = "1111")
    lateinit var topLevelCategories: Map<String, String>

    @Json(name = "1112")
    lateinit var childrenCheckMarks: List<CheckMark>

    @Json(name = "1042")
    lateinit var categories: List<ParentingCategory>
}
