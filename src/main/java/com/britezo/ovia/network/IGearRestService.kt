package com.britezo.ovia.network

import com.britezo.ovia.domain.network.update.Updatable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Usage events (time in app, deep link opens). The caller does not read the answer.
 */
interface IGearRestService {
    @POST("gear")
    fun gearUpdate(@Body update: Updatable): Call<ResponseBody>
}
