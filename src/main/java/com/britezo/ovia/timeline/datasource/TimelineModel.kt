package com.britezo.ovia.timeline.datasource

import com.britezo.ovia.model.CardAction
import com.squareup.moshi.Json

/**
 * One timeline card as the server sends it (GET timeline/7days, timeline/{date}, the header
 * property 1063 and a single item under 1122). ModelListMapper turns it into a TimelineUiModel.
 * type is the card's user data type (e.g. 546/549 milestones); viewType the layout asked for.
 */
class TimelineModel(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "child_id") val childId: Int = 0,
    @Json(name = "type") val type: Int = -1,
    @Json(name = "sub_type") val subType: Int = -1,
    @Json(name = "view_type") val viewType: Int = 2104,
    @Json(name = "pid") val pId: Int = 0,
    @Json(name = "timestamp") val timestamp: String = "",
    @Json(name = "date") val date: String = "",
    @Json(name = "date_short_label") val dateShortLabel: String = "",
    @Json(name = "header") val isHeader: Boolean = false,
    @Json(name = "title") val title: String? = null,
    @Json(name = "subtitle") val subtitle: String? = null,
    @Json(name = "text") val text: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "is_video") val isVideo: Boolean = false,
    @Json(name = "url") val url: String? = null,
    @Json(name = "share_message") val shareMessage: String? = null,
    @Json(name = "share_image") val shareImage: String? = null,
    @Json(name = "value") val value: Any? = null,
    @Json(name = "alternative_value") val alternativeValue: Any? = null,
    @Json(name = "color") val color: Int = 0,
    @Json(name = "color_category") val colorCategory: String? = null,
    @Json(name = "clickable") val isItemClickable: Boolean = false,
    @Json(name = "image_clickable") val isImageClickable: Boolean = false,
    @Json(name = "actions") val actions: List<CardAction>? = null,
)
