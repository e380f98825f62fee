package com.britezo.ovia.data.network

import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs fetchCall and hands the body of a 2xx response to transform. A response outside 2xx, or
 * one without a body, throws [HttpException].
 */
suspend fun <T, R> fetchData(
    fetchCall: suspend () -> Response<T>,
    transform: (T) -> R
): R {
    val response = fetchCall()
    val body = response.body()
    if (!response.isSuccessful || body == null) {
        throw HttpException(response)
    }
    return transform(body)
}

/**
 * Builds the body, sends it with update (updateDataCoroutine or deleteDataCoroutine) and answers
 * the status. A status that is not a success throws, with the server's error message.
 */
suspend fun updateData(
    update: suspend (Updatable) -> PropertiesStatus,
    builder: UpdatableBuilder.Builder
): PropertiesStatus {
    val status = update(builder.build())
    if (!status.isSuccess) {
        throw IllegalStateException(status.errorMessage)
    }
    return status
}
