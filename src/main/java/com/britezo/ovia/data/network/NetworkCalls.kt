package com.britezo.ovia.data.network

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
