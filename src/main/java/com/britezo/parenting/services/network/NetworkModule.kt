package com.britezo.parenting.services.network

import android.content.Context
import app.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.network.AdLoaderRestService
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * Builds Moshi, OkHttp, Retrofit and the REST clients. The base URL is
 * [AppPreferences.getBaseUrl], unless the system property [BASE_URL_PROPERTY] names another one
 * (runs and tests against a local server: -Dparenting.baseUrl=http://127.0.0.1:8080/parenting-ca/).
 */
open class NetworkModule {

    companion object {
        const val BASE_URL_PROPERTY = "parenting.baseUrl"

        /** Runs and tests: the URL that S3's address (https://s3.amazonaws.com/) is reached at instead. */
        const val S3_URL_PROPERTY = "parenting.s3Url"

        private const val S3_URL = "https://s3.amazonaws.com/"

        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** Sends a request for S3's address to [S3_URL_PROPERTY]'s URL, when that is set (the stand-in's). */
        @JvmField
        val S3_HOST = Interceptor { chain ->
            val url = chain.request().url.toString()
            val standIn = System.getProperty(S3_URL_PROPERTY)?.takeIf { it.isNotEmpty() && url.startsWith(S3_URL) }
            chain.proceed(if (standIn == null) chain.request()
                else chain.request().newBuilder().url(standIn + url.removePrefix(S3_URL)).build())
        }

        /**
         * The base URL with a trailing slash, as Retrofit needs it.
         */
        fun baseUrl(configuration: AppPreferences): String {
            val url = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotEmpty() }
                ?: configuration.baseUrl
            return if (url.endsWith("/")) url else "$url/"
        }
    }

    fun buildMoshi(builder: Moshi.Builder): Moshi =
        builder.addLast(KotlinJsonAdapterFactory()).build()

    fun createNetworkInfoProvider(context: Context): INetworkInfoProvider =
        INetworkInfoProvider { "parenting" }

    /**
     * Every request carries the stored access token as "Authorization: Bearer <token>" unless it
     * sets that header itself. A request with the header "@: Retry" is sent once more after an
     * I/O failure; the "@" header itself is not sent.
     */
    fun provideOkHttpClient(configuration: AppPreferences): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(S3_HOST)
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder().removeHeader("@")
                val token = configuration.accessToken
                if (request.header("Authorization") == null && !token.isNullOrEmpty()) {
                    builder.header("Authorization", "Bearer $token")
                }
                val outgoing = builder.build()
                if (request.header("@") == "Retry") {
                    proceedWithRetry(chain, outgoing)
                } else {
                    chain.proceed(outgoing)
                }
            })
            .build()

    private fun proceedWithRetry(chain: Interceptor.Chain, request: okhttp3.Request): Response =
        try {
            chain.proceed(request)
        } catch (e: IOException) {
            chain.proceed(request)
        }

    fun provideRetrofit(configuration: AppPreferences, client: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl(configuration))
            .client(client)
            // Callbacks run on the main thread, as Retrofit does by itself on a device.
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .addConverterFactory(UpdatableConverterFactory)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    fun provideOviaApi(retrofit: Retrofit): IOviaRestService =
        retrofit.create(IOviaRestService::class.java)

    fun provideGearApi(retrofit: Retrofit): IGearRestService =
        retrofit.create(IGearRestService::class.java)

    fun provideParentingApi(retrofit: Retrofit): IParentingRestService =
        retrofit.create(IParentingRestService::class.java)

    fun provideParentingRestService(
        configuration: AppPreferences,
        networkInfoProvider: INetworkInfoProvider,
        retrofit: Retrofit,
        featureToggleStore: FeatureToggleStore
    ): ParentingRestService = ParentingRestService(
        configuration,
        networkInfoProvider,
        provideOviaApi(retrofit),
        provideGearApi(retrofit),
        featureToggleStore,
        provideParentingApi(retrofit)
    )

    fun provideAdLoaderRestService(): AdLoaderRestService = AdLoaderRestService()

    /**
     * Sends an [Updatable] body as its own toJson().
     */
    private object UpdatableConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (Updatable::class.java.isAssignableFrom(getRawType(type))) {
                Converter<Updatable, RequestBody> { it.toJson().toRequestBody(JSON) }
            } else {
                null
            }
    }
}
