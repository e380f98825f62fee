package com.britezo.ovia.model

import com.squareup.moshi.Json

/**
 * Body of the answer to signup and login: the access token the app keeps
 * (AppPreferences.accessToken) and sends as "Authorization: Bearer <token>", and the user's code
 * (AppPreferences.userCode), which its upload keys and links carry.
 */
data class LoginData(
    @Json(name = "access_token") val accessToken: String? = null,
    @Json(name = "user_code") val userCode: String? = null
)
