/*
 * Retrofit interface declaring one suspend GET of latest_value/1137 that returns the raw Response
 * around ResponseSpecialConditions, sent with an extra header.
 */
package com.dordevan.profile.remote

import com.dordevan.profile.remote.model.ResponseSpecialConditions
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface SpecialConditionsApi {

    @GET(
        "latest_value/1137",
    )
    @Headers("@: Retry")
    suspend fun getSpecialConditions(): Response<ResponseSpecialConditions>

}
