package com.britezo.ovia.model

import com.squareup.moshi.Json

/**
 * Body of the answer to signup and login: the access token the app keeps
 * (AppPreferences.accessToken) and sends as "Authorization: Bearer <token>".
 */
data class LoginData(
    @Json(name = "access_token") val accessToken: String? = null
)
