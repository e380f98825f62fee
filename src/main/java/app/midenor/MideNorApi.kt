/*
 * Retrofit contract for a single GET to latest_value/252 that returns the raw Response, so callers
 * check the status and body themselves.
 */
package app.midenor

import com.dordevan.reportbirth.data.model.MideNorResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface MideNorApi {
    @GET("latest_value/252")
    @Headers("@: Retry")
    suspend fun fetchMideNor(): Response<MideNorResponse>
}
