/*
 * Declares the wallet HTTP endpoints that Retrofit turns into a proxy, and AuthorizedWalletApi
 * wraps each one with an access-token check. Paths are relative to the Retrofit base URL, and
 * every call returns Response so error statuses reach callers as values.
 */
package com.dordevan.wallet

import com.dordevan.wallet.model.UserEligibilityDataResponse
import com.dordevan.wallet.model.WalletEnrollmentFormResponse
import com.dordevan.wallet.model.WalletSsoResponse
import com.dordevan.wallet.model.WalletUpdate
import com.dordevan.wallet.model.WalletUpdateResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface WalletApi {

    @GET("wallet/members")
    @Headers("@: Retry")
    suspend fun getEnrollmentForm(): Response<WalletEnrollmentFormResponse>

    @GET("wallet/members/sso")
    @Headers("@: Retry")
    suspend fun getSsoInfo(): Response<WalletSsoResponse>

    @POST("wallet/members")
    suspend fun updateWallet(@Body update: WalletUpdate): Response<WalletUpdateResponse>

    @PUT("wallet/members/funds")
    suspend fun updateFunds(@Body update: WalletUpdate): Response<Void>

    @GET("latest_value/1201?v3format=1")
    @Headers("@: Retry")
    suspend fun getEligibilityData(): Response<List<UserEligibilityDataResponse>>

}
