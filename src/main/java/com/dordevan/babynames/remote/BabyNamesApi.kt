/*
 * Declares the Retrofit endpoints of the baby names service: a filtered page of names, posting a
 * user's swipes, and reading back the names stored for that user.
 */
package com.dordevan.babynames.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BabyNamesApi {

    /**
     * Retrofit leaves any null query parameter out of the URL, so every filter here is optional.
     */
    @Headers("@: Retry")
    @GET("babynames/names")
    suspend fun fetchBabyNames(
        @Query("gender") gender: String?,
        @Query("first_letter") firstLetter: String?,
        @Query("limit") pageLimit: Int?,
        @Query("not_seen_by_user_id") userId: String?
    ): Response<List<BabyNameModel>>

    @Headers("@: Retry")
    @POST("babynames/users/{userId}/names")
    suspend fun saveSwipes(
        @Path("userId") userId: String,
        @Body update: List<BabyNameSwipe>
    ): ResponseStatus

    @Headers("@: Retry")
    @GET("babynames/users/{userId}/names")
    suspend fun fetchUserNames(@Path("userId") userId: String): Response<BabyNamesListResponse>
}
