package com.britezo.parenting.services.network

import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.model.LoginData
import com.britezo.ovia.model.ResponseTimeline
import com.britezo.parenting.services.network.model.InvitationDetails
import com.britezo.parenting.services.network.model.ParentingCategoryResponse
import com.britezo.parenting.services.network.model.milestone.MilestoneChecklistResponse
import com.britezo.parenting.services.network.model.responses.ParentingArticlesData
import com.britezo.parenting.services.network.model.responses.ResponseNotificationsFeed
import com.britezo.parenting.services.network.model.responses.ResponseTimelineItem
import com.britezo.parenting.services.network.model.responses.ResponseUserActivity
import com.britezo.parenting.services.network.model.responses.TimelineHeaderResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The parenting endpoints: accounts, and the per-child property store (the child id goes in the
 * BRITEZO_CHILD_ID header, as in HealthApi). With v3format=1, latest_value answers one JSON object
 * keyed by property id (e.g. {"1063": [...]}) instead of the list of {property, data}.
 */
interface IParentingRestService {
    /**
     * Body {"email", "password", "invite_code"}; answers the new user's access token.
     */
    @POST("signup")
    fun signUp(@Body body: Map<String, String?>): Call<LoginData>

    /**
     * Body {"email", "password"}; answers the user's access token. A wrong password is an error
     * answer whose message names the password.
     */
    @POST("login")
    fun login(@Body body: Map<String, String>): Call<LoginData>

    /**
     * The token being logged out goes in the Authorization header.
     */
    @POST("logout")
    suspend fun logout(@Header("Authorization") authorization: String): Response<ResponseBody>

    @GET("invitations/{code}")
    suspend fun authenticateWithCode(@Path("code") code: String): Response<InvitationDetails>

    /**
     * A JSON string, e.g. "US".
     */
    @GET("country_code")
    @Headers("@: Retry")
    fun getCountryCode(): Call<String>

    @GET("latest_data")
    @Headers("@: Retry")
    suspend fun getLatestData(): Response<List<ResponseData>>

    @GET("latest_snapshot")
    @Headers("@: Retry")
    suspend fun fetchLatestSnapshot(): Response<List<ResponseData>>

    /** The callback form of [fetchLatestSnapshot] (onboarding's child upload). */
    @GET("latest_snapshot")
    fun fetchLatestSnapshotCall(): Call<List<ResponseData>>

    @POST("update")
    suspend fun updateChildData(
        @Header("BRITEZO_CHILD_ID") childId: String,
        @Body update: Updatable
    ): PropertiesStatus

    @POST("update")
    fun updateChildProfile(
        @Header("BRITEZO_CHILD_ID") childId: String,
        @Body update: Updatable
    ): Call<PropertiesStatus>

    @POST("delete")
    fun deleteChild(
        @Header("BRITEZO_CHILD_ID") childId: String,
        @Body update: Updatable
    ): Call<PropertiesStatus>

    @POST("delete")
    suspend fun deleteChildItem(
        @Header("BRITEZO_CHILD_ID") childId: String,
        @Body update: Updatable
    ): PropertiesStatus

    @GET("latest_value/{ids}")
    @Headers("@: Retry")
    suspend fun getChildLatestValue(
        @Header("BRITEZO_CHILD_ID") childId: String,
        @Path("ids", encoded = true) ids: String
    ): Response<List<ResponseData>>

    /**
     * The log page structure of one data type for one day.
     */
    @GET("data_by_type/{type}")
    @Headers("@: Retry")
    suspend fun getDataByType(
        @Header("BRITEZO_CHILD_ID") childId: String,
        @Path("type") type: String,
        @Query("date") date: String
    ): Response<Any>

    @POST("data_window")
    suspend fun fetchDataWindow(@Body dataWindow: Any): Response<List<ResponseUserActivity>>

    @GET("latest_value/1122?v3format=1")
    @Headers("@: Retry")
    suspend fun getUserActivities(
        @Header("BRITEZO_CHILD_ID") childId: String,
        @Query("data_type") dataType: Int,
        @Query("timestamp") timestamp: String
    ): Response<ResponseTimelineItem>

    @GET("latest_value/1063?v3format=1")
    @Headers("@: Retry")
    fun getTimelineHeader(): Call<TimelineHeaderResponse>

    /** The cards of the month holding date (yyyy-MM-dd), narrowed by the child filter token. */
    @GET("timeline/month/{date}")
    @Headers("@: Retry")
    fun getTimelineForMonth(@Path("date") date: String, @Query("filter") filter: String?): Call<List<ResponseTimeline>>

    @GET("latest_value/1118?v3format=1")
    @Headers("@: Retry")
    suspend fun getNotificationsFeed(): Response<ResponseNotificationsFeed>

    @GET("latest_value/1110,1111,1112,1042?v3format=1")
    @Headers("@: Retry")
    suspend fun getMilestoneChecklistBatch(): Response<MilestoneChecklistResponse>

    @GET("latest_value/1112?v3format=1")
    @Headers("@: Retry")
    suspend fun getMilestoneChecklist(): Response<MilestoneChecklistResponse>

    @GET("latest_value/1110?v3format=1")
    @Headers("@: Retry")
    suspend fun getMilestone(@Query("milestone_id") milestoneId: Int): Response<MilestoneChecklistResponse>

    @GET("latest_value/1041,1042?v3format=1")
    @Headers("@: Retry")
    fun getParentingArticles(@Query("category") id: String): Call<ParentingArticlesData>

    @GET("latest_value/1042?v3format=1")
    @Headers("@: Retry")
    fun getParentingCategories(): Call<ParentingCategoryResponse>
}
