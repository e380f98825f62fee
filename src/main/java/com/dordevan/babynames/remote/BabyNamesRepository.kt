/*
 * Calls BabyNamesApiClient and turns each outcome into a returned value instead of a thrown
 * exception. The two fetches return an object carrying either data or a RestError. An unsuccessful
 * response gives RestError.fromUnsuccessfulResponse, and any Exception is logged with Timber,
 * passed to ErrorReporter and wrapped in RestError. Saving swipes logs and reports exceptions the
 * same way. The babyNames field is not used by these methods.
 */
package com.dordevan.babynames.remote

import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.utils.ErrorReporter
import timber.log.Timber

class BabyNamesRepository constructor(
    private val restService: BabyNamesApiClient
) {
    var babyNames: MutableList<BabyNameModel>? = null

    suspend fun getBabyNames(
        gender: String?,
        firstLetter: String?,
        pageSize: Int?,
        userId: String?
    ): BabyNamesStackResponse {
        return try {
            val response = restService.fetchBabyNames(gender, firstLetter, pageSize, userId)
            if (response.isSuccessful) {
                val body = response.body()
                // A successful response with no body becomes an empty list with no error.
                BabyNamesStackResponse(body ?: mutableListOf())
            } else {
                BabyNamesStackResponse(
                    mutableListOf(),
                    RestError.fromUnsuccessfulResponse(response)
                )
            }
        } catch (e: Exception) {
            Timber.e(e)
            ErrorReporter.report(e)
            BabyNamesStackResponse(mutableListOf(), RestError(e))
        }
    }

    suspend fun getUserBabyNames(userId: String): BabyNamesListResponse {
        return try {
            val response = restService.fetchUserNames(userId)
            if (response.isSuccessful) {
                // A successful response without a body yields both lists null and no error.
                response.body()
                    ?: BabyNamesListResponse(likes = null, loves = null)
            } else {
                BabyNamesListResponse(
                    likes = null,
                    loves = null,
                    error = RestError.fromUnsuccessfulResponse(response)
                )
            }
        } catch (e: Exception) {
            Timber.e(e)
            ErrorReporter.report(e)
            BabyNamesListResponse(likes = null, loves = null, RestError(e))
        }
    }

    // Returns null when the request fails
    suspend fun postBabyNames(userId: String, swipes: List<BabyNameSwipe>): ResponseStatus? {
        return try {
            // Whatever status the server returns passes through unchanged; only a thrown exception
            // gives null.
            restService.saveSwipes(userId, swipes)
        } catch (e: Exception) {
            Timber.e(e)
            ErrorReporter.report(e)
            null
        }
    }

}
