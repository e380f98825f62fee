package com.britezo.ovia.data.network

import android.content.Context
import app.util.DisplayMessage
import org.json.JSONObject
import retrofit2.Response

/**
 * Why a REST request failed: the HTTP status code and message of an unsuccessful response, or the
 * exception thrown before any response came (code -1 then).
 */
class RestError(
    val code: Int,
    val message: String?,
    val exception: Throwable? = null,
) : DisplayMessage {
    constructor(exception: Throwable?) : this(-1, exception?.localizedMessage, exception)

    /** True when the server answered, i.e. there is a status code. */
    fun hasResponseError(): Boolean = code > 0

    fun isNoContent(): Boolean = code == 204

    /** HTTP 403: the user may not see this. */
    fun isForbidden(): Boolean = code == 403

    /** HTTP 401: the user's session is not (or no longer) valid. */
    fun isUnauthorized(): Boolean = code == 401

    /** The server's message, or the exception's when no response came (empty when neither has one). */
    override fun getDisplayMessage(context: Context?): String = message.orEmpty()

    companion object {
        /**
         * Reads the error body's "message" (or "error") when it is a JSON object, else the body
         * text, else the HTTP status message.
         */
        @JvmStatic
        fun fromUnsuccessfulResponse(response: Response<*>?): RestError {
            if (response == null) return RestError(null)
            val body = try {
                response.errorBody()?.string()
            } catch (e: Exception) {
                null
            }
            val bodyMessage = body?.takeIf { it.isNotBlank() }?.let {
                try {
                    val json = JSONObject(it)
                    json.optString("message").ifEmpty { json.optString("error") }.ifEmpty { it }
                } catch (e: Exception) {
                    it
                }
            }
            return RestError(response.code(), bodyMessage ?: response.message())
        }
    }
}
