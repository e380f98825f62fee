/*
 * Wraps the Retrofit-generated BabyNamesApi so callers pass plain arguments; each method forwards
 * straight to the matching endpoint and returns its result unchanged.
 */
package com.dordevan.babynames.remote

import retrofit2.Response
import retrofit2.Retrofit

class BabyNamesApiClient constructor(retrofit: Retrofit){
    /**
     * Built once per client from the given Retrofit instance.
     */
    private val api = retrofit.create(BabyNamesApi::class.java)

    suspend fun fetchBabyNames(gender: String?, firstLetter: String?, pageLimit: Int?, userId: String?): Response<List<BabyNameModel>> {
        return api.fetchBabyNames(gender, firstLetter, pageLimit, userId)
    }

    suspend  fun fetchUserNames(userId: String) = api.fetchUserNames(userId)

    suspend fun saveSwipes(userId: String, history: List<BabyNameSwipe>) = api.saveSwipes(userId, history)
}
