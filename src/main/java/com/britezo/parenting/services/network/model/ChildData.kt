/*
 * Moshi model for one child record. The generated adapter fills the nullable raw fields from their
 * snake_case JSON keys and passes the remaining fields straight to the Data constructor. Ignored
 * getters then give callers non-null values with fixed fallbacks, so absent keys never surface as
 * null.
 */
package com.britezo.parenting.services.network.model

import com.britezo.ovia.domain.model.Data
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ChildData constructor(
    @Json(name = "relationship_id") val relationshipId: Int?,
    @Json(name = "access_level") val _accessLevel: Int?,
    @Json(name = "content_preference") val _contentPreferences: Int?,
    @Json(name = "is_selected") val _healthConditionSelected: Boolean?,
    type: Int = 0, @Json(name = "subtype") _subtype: Any? = null, @Json(name = "subtype2") _subtype2: Any? = null,
    subtype3: Int = 0, value: Any? = null,
    datetime: String = "", text: String? = null, category: String? = null, image: String? = null,
    timestamp: String? = null, id: Int = 0, name: String? = null, @Json(name = "title") _title: Any? = null,
    url: String? = null,
    @Json(name = "child_id") _childId: Int? = -1,
) :
    Data(
        type, _subtype, _subtype2, subtype3, value, datetime, text, category, image,
        timestamp, id, name, _title, url, _childId
    ) {
    /**
     * Kept out of JSON so the adapter treats this as derived, not as a field; a missing or null
     * access_level reads as -1.
     */
    @Json(ignore = true)
    val accessLevel: Int
        get() = _accessLevel ?: -1

    @Json(ignore = true)
    val contentPreferences: Int
        get() = _contentPreferences ?: -1

    /**
     * A missing or null is_selected reads as false.
     */
    @Json(ignore = true)
    val healthConditionSelected: Boolean
        get() = _healthConditionSelected ?: false
}
