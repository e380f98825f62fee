/*
 * Sends wallet requests through the Retrofit-generated WalletApi only when the stored preferences
 * report an access token. Each public suspend method checks configuration.hasAccessToken() on
 * every call. With a token, it returns the Retrofit Response unchanged and leaves status handling
 * to callers. Without one, it throws OviaRestService.UserNotAuthorizedException before any request
 * is made.
 */
package com.dordevan.wallet

import app.AppPreferences

import com.dordevan.wallet.model.UserEligibilityDataResponse
import com.dordevan.wallet.model.WalletEnrollmentFormResponse
import com.dordevan.wallet.model.WalletSsoResponse
import com.dordevan.wallet.model.WalletUpdate
import com.dordevan.wallet.model.WalletUpdateResponse
import com.britezo.ovia.network.OviaRestService

import retrofit2.Retrofit
import retrofit2.Response

class AuthorizedWalletApi(
    private val configuration: AppPreferences,
    retrofit: Retrofit
) {

    /**
     * The proxy is created once per instance, so the base URL, client and converters all come from
     * the Retrofit passed in.
     */
    private val api: WalletApi = retrofit.create(WalletApi::class.java)

    suspend fun getEnrollmentForm(): Response<WalletEnrollmentFormResponse> {
        if (configuration.hasAccessToken()) {
            return api.getEnrollmentForm()
        } else {
            throw OviaRestService.UserNotAuthorizedException()
        }
    }

    suspend fun getEligibilityData(): Response<List<UserEligibilityDataResponse>> {
        if (configuration.hasAccessToken()) {
            return api.getEligibilityData()
        } else {
            throw OviaRestService.UserNotAuthorizedException()
        }
    }

    suspend fun getSsoInfo(): Response<WalletSsoResponse> {
        if (configuration.hasAccessToken()) {
            return api.getSsoInfo()
        } else {
            throw OviaRestService.UserNotAuthorizedException()
        }
    }

    suspend fun updateWallet(update: WalletUpdate): Response<WalletUpdateResponse> {
        if (configuration.hasAccessToken()) {
            return api.updateWallet(update)
        } else {
            throw OviaRestService.UserNotAuthorizedException()
        }
    }

    /**
     * Response<Void> carries only the status and headers, so callers judge success from it alone.
     */
    suspend fun updateFunds(update: WalletUpdate): Response<Void> {
        if (configuration.hasAccessToken()) {
            return api.updateFunds(update)
        } else {
            throw OviaRestService.UserNotAuthorizedException()
        }
    }

}
