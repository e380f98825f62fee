/*
 * Wraps a Retrofit-created SpecialConditionsApi so the repository can fetch special conditions
 * with a suspend call.
 */
package com.dordevan.profile.remote

import retrofit2.Retrofit

class ProfileRestService(retrofit: Retrofit) {

    private val api: SpecialConditionsApi = retrofit.create(SpecialConditionsApi::class.java)

    suspend fun getSpecialConditions() = api.getSpecialConditions()

}
