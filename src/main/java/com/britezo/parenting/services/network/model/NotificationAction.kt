/*
 * Holds one notification action as Moshi reads it; toUiModel, called for each action by
 * Notification.toUiModel, replaces a missing text or deeplink with an empty string.
 */
package com.britezo.parenting.services.network.model

import androidx.annotation.Keep
import com.britezo.parenting.ui.fragments.notificationsfeed.NotificationActionUiModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class NotificationAction(
    @Json(name = "text") val text: String? = null,
    @Json(name = "deeplink") val deeplink: String? = null,
) {
    fun toUiModel(): NotificationActionUiModel {
        return NotificationActionUiModel(
            text ?: "",
            deeplink ?: ""
        )
    }
}
