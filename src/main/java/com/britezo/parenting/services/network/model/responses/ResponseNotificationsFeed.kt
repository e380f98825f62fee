/*
 * Holds a Moshi-parsed notifications feed read from one numeric JSON key; @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.britezo.parenting.services.network.model.responses

import androidx.annotation.Keep
import com.britezo.parenting.services.network.model.Notification
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class ResponseNotificationsFeed(@Json(name = "1118") val notifications: List<Notification>)
