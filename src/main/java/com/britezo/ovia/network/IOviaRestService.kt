/*
 * Declares the app's REST endpoints for Retrofit: the property store, account and email
 * verification, feature flags, settings, coaching, community, health plan, pathways, timeline,
 * alerts and articles. Methods come in two shapes. Those returning Call<T> send nothing until the
 * caller enqueues or executes the call, while suspend methods send when invoked. A suspend method
 * returning Response<T> hands a non-2xx answer back as a Response to inspect, and one returning
 * the bare body type throws HttpException instead. Every GET here carries the header "@: Retry"
 * and no POST does.
 */
package com.britezo.ovia.network

import com.britezo.ovia.data.model.ArticleSearchResponse
import com.britezo.ovia.data.model.ArticlesByCategoryResponse
import com.britezo.ovia.data.model.DeviceResponse
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.model.ArticleCategory
import com.britezo.ovia.model.HealthAssessmentState
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.datasource.TimelineAlertResponseData
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.dordevan.community.data.model.AudienceResponse
import com.dordevan.community.data.model.CommentsResponse
import com.dordevan.community.data.model.NewComment
import com.dordevan.community.data.model.QuestionResponse
import com.dordevan.community.data.model.CommunityAction
import com.dordevan.community.data.model.CommunityHomeResponse
import com.dordevan.community.data.model.AudienceUpdate
import com.dordevan.community.data.model.NewQuestion
import com.dordevan.community.data.model.NewQuestionResponse
import com.dordevan.community.data.model.SearchResults
import com.dordevan.healthplan.data.model.HealthPlanEnrollmentBody
import com.dordevan.healthplan.data.model.HealthPlanEnrollmentResponse
import com.dordevan.healthplan.data.model.HealthPlanMembershipResponse
import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.pathways.remote.model.PathwayResponse
import com.dordevan.pathways.remote.model.TaskUpdateResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The user's property store: latest_value reads properties by id (comma-separated), update and
 * delete send an Updatable body. The Call versions back the callback methods of OviaRestService,
 * the suspend versions its coroutine methods.
 */
interface IOviaRestService {
    /**
     * encoded = true stops Retrofit from percent-encoding the path value, so ids such as "171,212"
     * reach the server with the comma intact; the caller must pass only characters that are valid
     * in a URL path.
     */
    @GET("latest_value/{ids}")
    @Headers("@: Retry")
    fun getLatestValue(@Path("ids", encoded = true) ids: String): Call<List<ResponseData>>

    /**
     * Same request as getLatestValue, but as a Response it never throws on a non-2xx status, only
     * on a transport failure.
     */
    @GET("latest_value/{ids}")
    @Headers("@: Retry")
    suspend fun getLatestValueCoroutine(@Path("ids", encoded = true) ids: String): Response<List<ResponseData>>

    /**
     * Returns a Call, so nothing is sent until OviaRestService wraps it in an OviaCall with its
     * callback.
     */
    @POST("update")
    fun updateData(@Body update: Updatable): Call<PropertiesStatus>

    /**
     * Bare return type: a non-2xx answer throws HttpException instead of yielding a
     * PropertiesStatus.
     */
    @POST("update")
    suspend fun updateDataCoroutine(@Body update: Updatable): PropertiesStatus

    /**
     * Takes the same Updatable body as update; only the path differs.
     */
    @POST("delete")
    fun deleteData(@Body update: Updatable): Call<PropertiesStatus>

    /**
     * Like updateDataCoroutine, a non-2xx answer throws HttpException.
     */
    @POST("delete")
    suspend fun deleteDataCoroutine(@Body update: Updatable): PropertiesStatus

    /**
     * Body {"email": "..."}, as OviaRestService.resetPassword builds it.
     */
    @POST("reset_password")
    suspend fun resetPassword(@Body body: Map<String, String>): Response<MessageResponse>

    /** Changes the signed-in user's password: {"current_password": "...", "new_password": "..."}. */
    @POST("change_password")
    suspend fun changePassword(@Body body: Map<String, String>): Response<MessageResponse>

    /** Sends a 6-digit code to the email address: {"email": "..."}. */
    @POST("email_verification/request")
    suspend fun requestEmailVerificationCode(@Body body: Map<String, String>): Response<MessageResponse>

    /** Checks a code sent to the address: {"email": "...", "code": "123456"}; 429 = too many attempts. */
    @POST("email_verification/verify")
    suspend fun verifyEmailCode(@Body body: Map<String, String>): Response<MessageResponse>

    /**
     * The feature id goes into the path as a plain number, e.g. features/42.
     */
    @GET("features/{feature}")
    @Headers("@: Retry")
    suspend fun getIsFeatureEnabled(@Path("feature") feature: Int): Response<FeatureEnabledResponse>

    /**
     * The answer lists app names as strings, which the caller compares itself.
     */
    @GET("complete_accounts")
    @Headers("@: Retry")
    suspend fun getCompleteAccounts(): Response<CompleteAccountsResponse>

    @GET("settings/email")
    @Headers("@: Retry")
    suspend fun getEmailSettings(): Response<SettingsValuesResponse>

    @GET("settings/push")
    @Headers("@: Retry")
    suspend fun getPushNotificationSettings(): Response<SettingsValuesResponse>

    /**
     * The answer is a top-level JSON array of conversations, not an object wrapping one.
     */
    @GET("coaching/conversations")
    @Headers("@: Retry")
    suspend fun getCoachingConversations(): Response<List<CoachingConversation>>

    @GET("community/home")
    @Headers("@: Retry")
    suspend fun getCommunityHome(): Response<CommunityHomeResponse>

    /**
     * Response<ResponseBody> leaves the answer unparsed; whoever reads the body must close it.
     */
    @POST("community/questions/{id}/action")
    suspend fun postCommunityAction(@Path("id") questionId: Int, @Body action: CommunityAction): Response<ResponseBody>

    @GET("community/questions/{id}")
    @Headers("@: Retry")
    suspend fun getCommunityQuestion(@Path("id") questionId: Int): Response<QuestionResponse>

    /**
     * offset is a non-null Int, so it is always sent; comments are paged by moving it forward.
     */
    @GET("community/questions/{id}/comments")
    @Headers("@: Retry")
    suspend fun getCommunityComments(@Path("id") questionId: Int, @Query("offset") offset: Int): Response<CommentsResponse>

    @POST("community/questions/{id}/comments")
    suspend fun postCommunityComment(@Path("id") questionId: Int, @Body comment: NewComment): Response<ResponseBody>

    /**
     * Retrofit URL-encodes q, so free text with spaces or symbols can be passed as typed.
     */
    @GET("community/search")
    @Headers("@: Retry")
    suspend fun searchCommunity(@Query("q") query: String): Response<SearchResults>

    /**
     * A null questionId leaves question_id out of the URL entirely, because Retrofit drops null
     * query values.
     */
    @GET("community/audience")
    @Headers("@: Retry")
    suspend fun getCommunityAudience(@Query("question_id") questionId: Int?): Response<AudienceResponse>

    @POST("community/questions/{id}/audience")
    suspend fun updateCommunityAudience(@Path("id") questionId: Int, @Body update: AudienceUpdate): Response<ResponseBody>

    /**
     * Unlike the other community posts, this one parses the answer into NewQuestionResponse.
     */
    @POST("community/questions")
    suspend fun postCommunityQuestion(@Body question: NewQuestion): Response<NewQuestionResponse>

    /**
     * Coaching conversation ids are Long, while community question ids are Int.
     */
    @GET("coaching/conversations/{id}")
    @Headers("@: Retry")
    suspend fun getCoachingConversation(@Path("id") conversationId: Long): Response<CoachingConversationDetails>

    /**
     * Posts into an existing conversation; startCoachingConversation sends the same
     * CoachingMessageRequest type to the collection path to open a new one.
     */
    @POST("coaching/conversations/{id}/messages")
    suspend fun postCoachingReply(@Path("id") conversationId: Long, @Body message: CoachingMessageRequest): Response<ResponseBody>

    @POST("coaching/conversations")
    suspend fun startCoachingConversation(@Body message: CoachingMessageRequest): Response<ResponseBody>

    @GET("coaching/senders")
    @Headers("@: Retry")
    suspend fun getCoachingSenders(): Response<List<CoachingSender>>

    /**
     * Returns both availability flags in one answer; CoachingInboxStatus gives defaults for fields
     * the server leaves out.
     */
    @GET("coaching/inbox_status")
    @Headers("@: Retry")
    suspend fun getCoachingInboxStatus(): Response<CoachingInboxStatus>

    @GET("community/banner")
    @Headers("@: Retry")
    suspend fun getCommunityBannerPhrases(): Response<CommunityBannerResponse>

    /**
     * The items arrive as loose maps inside DynamicMoreMenuResponse, not as typed models.
     */
    @GET("more_menu")
    @Headers("@: Retry")
    suspend fun getDynamicMoreMenuItems(): Response<DynamicMoreMenuResponse>

    @GET("health/pathways")
    @Headers("@: Retry")
    suspend fun getHealthPathways(): Response<HealthPathwaysResponse>

    @GET("countries")
    @Headers("@: Retry")
    suspend fun getListOfCountries(): Response<CountriesResponse>

    /**
     * A null state omits the state parameter, and the same holds for keyword in searchEmployers
     * and state in getInsurances.
     */
    @GET("hospitals")
    @Headers("@: Retry")
    suspend fun getHospitalList(@Query("state") state: String?): Response<HospitalListResponse>

    @GET("employers")
    @Headers("@: Retry")
    suspend fun searchEmployers(@Query("keyword") keyword: String?): Response<EmployerSearchResponse>

    @GET("insurances")
    @Headers("@: Retry")
    suspend fun getInsurances(@Query("state") state: String?): Response<InsuranceListResponse>

    /** The enrollment form of an insurer (or employer): which fields the health plan form shows. */
    @GET("health_plan/form")
    @Headers("@: Retry")
    suspend fun getInsurerForm(@Query("insurance_id") insuranceId: Int, @Query("employer_id") employerId: Int): Response<InsurerForm>

    /**
     * Like every POST in this interface, it has no Retry header.
     */
    @POST("health_plan/enrollment")
    suspend fun submitHealthPlanEnrollment(@Body enrollment: HealthPlanEnrollmentBody): Response<HealthPlanEnrollmentResponse>

    /**
     * Read-only, so unlike the enrollment POST it carries the Retry header.
     */
    @GET("health_plan/membership")
    @Headers("@: Retry")
    suspend fun getHealthPlanMembership(): Response<HealthPlanMembershipResponse>

    @GET("health/assessment")
    @Headers("@: Retry")
    suspend fun getHealthAssessmentState(): Response<HealthAssessmentState>

    /**
     * Task ids from this answer are the Long ids that updatePathwayTask takes.
     */
    @GET("pathways")
    @Headers("@: Retry")
    suspend fun getPathways(): Response<PathwayResponse>

    /** Body {"complete": true/false}. */
    @POST("pathways/tasks/{id}")
    suspend fun updatePathwayTask(@Path("id") taskId: Long, @Body body: Map<String, Boolean>): Response<TaskUpdateResponse>

    /**
     * Shares the alerts path with the POST overload below: this GET lists alerts, while the POST
     * sends the alerts to describe in its body.
     */
    @GET("alerts")
    @Headers("@: Retry")
    fun getAlerts(): Call<TimelineAlertResponseData>

    /**
     * Details of the given alerts.
     */
    @POST("alerts")
    fun getAlerts(@Body alerts: List<TimelineAlert>): Call<TimelineAlertResponseData>

    /**
     * The answer is a bare list of TimelineModel, the same shape getTimeline returns.
     */
    @GET("timeline/7days")
    @Headers("@: Retry")
    fun get7DayTimeline(): Call<List<TimelineModel>>

    /**
     * The page of timeline items up to the given date (yyyy-MM-dd as the caller formats it).
     */
    @GET("timeline/{date}")
    @Headers("@: Retry")
    fun getTimeline(@Path("date") date: String, @Query("filter") filter: String?): Call<List<TimelineModel>>

    /**
     * A JSON string, e.g. "US".
     */
    @GET("country_code")
    @Headers("@: Retry")
    fun getCountryCode(): Call<String>

    /**
     * Sends an Updatable like the property store does, but to devices, and reads a DeviceResponse
     * back.
     */
    @POST("devices")
    fun updateDevice(@Body update: Updatable): Call<DeviceResponse>

    @GET("articles/categories")
    @Headers("@: Retry")
    fun getArticleCategories(): Call<List<ArticleCategory>>

    /**
     * categoryId goes into the path as a number, e.g. articles/category/3.
     */
    @GET("articles/category/{categoryId}")
    @Headers("@: Retry")
    fun getArticlesByCategory(@Path("categoryId") categoryId: Int): Call<ArticlesByCategoryResponse>

    /**
     * A null keyword omits the keyword parameter from the URL.
     */
    @GET("articles/search")
    @Headers("@: Retry")
    fun searchArticles(@Query("keyword") keyword: String?): Call<ArticleSearchResponse>
}
