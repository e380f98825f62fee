/*
 * Serializable Moshi model for an invitation. The user_data key arrives as a JSON string rather
 * than an object. It is decoded on demand into InviterDetails by a separate Moshi instance that
 * knows DateAdapter.
 */
package com.britezo.parenting.services.network.model

import adapters.DateAdapter
import com.britezo.ovia.model.InviterDetails
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class InvitationDetails(
    @Json(name = "email_address") val emailAddress: String? = null,
    @Json(name = "user_source") internal val userSource: Int = 0,
    @Json(name = "user_data") internal var userData: String? = null
) : Serializable {

    companion object {
        /**
         * Shared by every instance and built once.
         */
        private val moshi = Moshi.Builder()
            .add(DateAdapter())
            .build()
    }

    // Parsed once from the raw JSON, which is then cleared
    private val inviterDetails by lazy {
        // With no user_data the lazy value settles at null, so both getters return null.
        userData?.let {
            val result = moshi.adapter(InviterDetails::class.java).fromJson(it)
            userData = null
            result
        }
    }

    fun getInviteCode(): String? = inviterDetails?.getInviteCode()

    fun getUserData(): InviterDetails? {
        return inviterDetails
    }
}
