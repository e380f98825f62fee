/*
 * Holds one notification as Moshi reads it, with every field nullable. toUiModel turns it into a
 * NotificationUiModel with no nulls, and each action goes through NotificationAction.toUiModel.
 */
package com.britezo.parenting.services.network.model

import androidx.annotation.Keep
import com.britezo.parenting.ui.fragments.notificationsfeed.NotificationUiModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

@Keep
@JsonClass(generateAdapter = true)
class Notification(
    @Json(name = "title") val title: String? = null,
    @Json(name = "subtitle") val subtitle: String? = null,
    @Json(name = "text") val text: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "deeplink") val deeplink: String? = null,
    @Json(name = "opened") val isOpened: Boolean? = null,
    @Json(name = "actions") val actions: List<NotificationAction>? = null
) {
    fun toUiModel(): NotificationUiModel {
        // Absent actions yield persistentListOf(); present ones are mapped to UI models first, then
        // passed to toImmutableList.
        val actionsList = actions?.map { it.toUiModel() }?.let { it.toImmutableList() } ?: persistentListOf()

        // Arguments are positional, so their order must match NotificationUiModel's constructor.
        // Null strings become empty, and a missing opened flag counts as opened.
        return NotificationUiModel(
            title.orEmpty(),
            subtitle.orEmpty(),
            text.orEmpty(),
            image.orEmpty(),
            deeplink.orEmpty(),
            isOpened ?: true,
            actionsList
        )
    }
}
