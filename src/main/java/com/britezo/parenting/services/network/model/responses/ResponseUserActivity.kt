/*
 * Holds a Moshi-parsed response with an integer property field and a list of user activities.
 */
package com.britezo.parenting.services.network.model.responses

import com.britezo.parenting.services.network.model.UserActivity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResponseUserActivity(
    val property: Int,
    val data: List<UserActivity>
)
