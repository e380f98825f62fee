/*
 * Wraps IOviaRestService, plus IGearRestService for usage events, in three styles: callback
 * methods that hand a Retrofit Call to an OviaCall, a blocking getLatestValue for workers, and
 * suspend methods. None of the callback methods checks for an access token. Most suspend methods
 * first call checkAuthorized against AppPreferences and then return the Retrofit result unchanged.
 * resetPassword, getListOfCountries and performSearchForEmployers skip that check. Methods
 * returning Response leave status checks to the caller. changePassword,
 * requestEmailVerificationCode, getListOfCountries, getInsurances and performSearchForEmployers
 * throw HttpException on a failed answer, and verifyEmailCode maps the status to a
 * VerifyCodeResult.
 */
package com.britezo.ovia.network

import com.britezo.ovia.ui.fragment.settings.emailverification.VerifyCodeResult

import app.AppPreferences
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.OviaCallback
import com.britezo.ovia.data.model.DeviceResponse
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.model.HealthAssessmentState
import com.britezo.ovia.timeline.datasource.TimelineAlert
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
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * The client of the user's property store. Callback methods return an [OviaCall] that is already
 * enqueued; the coroutine methods need an access token and throw [UserNotAuthorizedException]
 * without one, sending nothing.
 */
open class OviaRestService(
    protected val configuration: AppPreferences,
    val networkInfoProvider: INetworkInfoProvider,
    protected val restService: IOviaRestService,
    protected val gearRestService: IGearRestService,
    protected val featureToggleStore: FeatureToggleStore
) {

    /**
     * Thrown by the coroutine methods when no access token is stored.
     */
    class UserNotAuthorizedException : IOException("User is not logged in")

    /**
     * Runs before the request is built, so a logged-out user triggers no network call.
     */
    protected fun checkAuthorized() {
        /**
         * UserNotAuthorizedException is an IOException, so callers that already catch network
         * failures also catch a missing token.
         */
        if (!configuration.hasAccessToken()) {
            throw UserNotAuthorizedException()
        }
    }

    /**
     * The cast is unchecked and erased at runtime, so it never fails here. The caller's T must
     * match the Call's real body type, or the mismatch shows only when the callback receives the
     * body.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> enqueue(call: Call<*>, callback: OviaCallback<T>): OviaCall<T> =
        OviaCall(call as Call<T>, callback)

    /**
     * Sends without an access token check, as every callback method in this class does.
     */
    fun <T> getLatestValue(ids: String, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.getLatestValue(ids), callback)

    /**
     * Blocking; for workers.
     */
    @Throws(IOException::class)
    fun getLatestValue(ids: String): Response<List<ResponseData>> {
        // The token check comes first, so a logged-out worker gets UserNotAuthorizedException
        // instead of a request.
        checkAuthorized()
        // execute blocks the calling thread until the answer arrives, so this must not run on
        // Android's main thread. A non-2xx status comes back as the Response, and a transport
        // error as IOException.
        return restService.getLatestValue(ids).execute()
    }

    /**
     * dataPropertyName is used unchanged as the ids path, so a comma-separated value such as
     * "171,212" reads several properties in one request.
     */
    suspend fun getLatestValueCoroutine(dataPropertyName: String): Response<List<ResponseData>> {
        checkAuthorized()
        return restService.getLatestValueCoroutine(dataPropertyName)
    }

    /**
     * Unlike updateDataCoroutine, there is no token check; the outcome reaches the OviaCallback.
     */
    fun <T> updateData(update: Updatable, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.updateData(update), callback)

    fun <T> deleteData(update: Updatable, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.deleteData(update), callback)

    /**
     * Pure alias of updateDataCoroutine, so the token check still runs exactly once.
     */
    suspend fun updateData(update: Updatable): PropertiesStatus = updateDataCoroutine(update)

    /**
     * IOviaRestService returns the bare PropertiesStatus, so a non-2xx answer throws HttpException
     * here instead of returning.
     */
    suspend fun updateDataCoroutine(update: Updatable): PropertiesStatus {
        checkAuthorized()
        return restService.updateDataCoroutine(update)
    }

    /**
     * Same failure rules as updateDataCoroutine: a missing token, an HTTP error and a transport
     * failure all surface as exceptions.
     */
    suspend fun deleteDataCoroutine(update: Updatable): PropertiesStatus {
        checkAuthorized()
        return restService.deleteDataCoroutine(update)
    }

    /**
     * Sends a usage event, e.g. 5358 / 5359 with the seconds spent in the app. The answer is not
     * read.
     */
    fun gearUpdate(eventId: String, value: String) {
        // pid2 is null, so the body stays flat: eventId "5358" with value "120" sends
        // {"data":{"5358":"120"}}.
        gearUpdate(eventId, null, value)
    }

    /**
     * Body {"data":{"<pid>":"<value>"}}, or {"data":{"<pid>":{"<pid2>":"<value>"}}} with pid2.
     */
    fun gearUpdate(pid: String, pid2: String?, value: String) {
        // The Updatable lambda builds the JSON text itself. value is always put as a string, so
        // numbers go out quoted.
        val update = Updatable {
            val data = JSONObject()
            // With pid "10", pid2 "20" and value "1", data becomes {"10":{"20":"1"}}, and the body
            // sent is {"data":{"10":{"20":"1"}}}.
            data.put(pid, if (pid2 != null) JSONObject().put(pid2, value) else value)
            JSONObject().put("data", data).toString()
        }
        // Enqueued directly with an anonymous callback, not through OviaCall, and without a token
        // check. The method returns before the request completes.
        gearRestService.gearUpdate(update).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Closing the body releases the underlying OkHttp connection; its content is never
                // read.
                response.body()?.close()
            }

            // Failures are dropped: the event is lost and nothing retries it.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }

    /**
     * Needs no access token: the user is logged out.
     */
    suspend fun resetPassword(email: String): Response<MessageResponse> =
        restService.resetPassword(mapOf("email" to email))

    /** Changes the password; a non-2xx answer (e.g. a wrong current password) throws HttpException. */
    suspend fun changePassword(currentPassword: String, newPassword: String) {
        checkAuthorized()
        val response = restService.changePassword(
            mapOf("current_password" to currentPassword, "new_password" to newPassword)
        )
        // HttpException keeps the Response, so the caller can read code() to tell one rejection
        // from another.
        if (!response.isSuccessful) throw HttpException(response)
    }

    /** Asks the server to email a verification code; a non-2xx answer throws HttpException. */
    suspend fun requestEmailVerificationCode(email: String) {
        checkAuthorized()
        val response = restService.requestEmailVerificationCode(mapOf("email" to email))
        // On success it returns Unit, so the thrown exception is the only failure signal besides
        // UserNotAuthorizedException or a transport IOException.
        if (!response.isSuccessful) throw HttpException(response)
    }

    /** Checks the code: 2xx verifies, 429 means too many attempts, anything else a wrong code. */
    suspend fun verifyEmailCode(email: String, code: String): VerifyCodeResult {
        checkAuthorized()
        val response = restService.verifyEmailCode(mapOf("email" to email, "code" to code))
        // Order matters because success is tested first, then 429. For example, 200 gives a plain
        // VerifyCodeResult, 429 sets tooManyAttempts, and 400 or 500 set genericError.
        return when {
            response.isSuccessful -> VerifyCodeResult()
            response.code() == 429 -> VerifyCodeResult(tooManyAttempts = true)
            else -> VerifyCodeResult(genericError = true)
        }
    }

    /**
     * Reads the theme property 171; the splash only waits for it.
     */
    suspend fun getAppThemeWithActionCoroutine(): Response<List<ResponseData>> =
        getLatestValueCoroutine("171")

    /**
     * Returns the raw Response. getIsFeatureEnabledCoroutine turns a missing body, as on any
     * non-2xx answer, into false, but a missing token or a transport failure still throws from
     * here.
     */
    suspend fun getIsFeatureEnabledResponse(feature: Int): Response<FeatureEnabledResponse> {
        checkAuthorized()
        return restService.getIsFeatureEnabled(feature)
    }

    /**
     * A failed request counts as not enabled.
     */
    suspend fun getIsFeatureEnabledCoroutine(feature: Int): FeatureEnabledResponse =
        getIsFeatureEnabledResponse(feature).body() ?: FeatureEnabledResponse(false)

    /**
     * Returns the raw Response: a non-2xx answer arrives with isSuccessful false rather than as an
     * exception, so callers must check it. The same holds for every pass-through method below that
     * returns Response.
     */
    suspend fun getCompleteAccounts(): Response<CompleteAccountsResponse> {
        checkAuthorized()
        return restService.getCompleteAccounts()
    }

    /**
     * Email and push settings use the same SettingsValuesResponse shape, but each is fetched by
     * its own request.
     */
    suspend fun getEmailSettings(): Response<SettingsValuesResponse> {
        checkAuthorized()
        return restService.getEmailSettings()
    }

    suspend fun getPushNotificationSettings(): Response<SettingsValuesResponse> {
        checkAuthorized()
        return restService.getPushNotificationSettings()
    }

    suspend fun getCoachingConversationsCoroutine(): Response<List<CoachingConversation>> {
        checkAuthorized()
        return restService.getCoachingConversations()
    }

    suspend fun getCommunityHomeCoroutine(): Response<CommunityHomeResponse> {
        checkAuthorized()
        return restService.getCommunityHome()
    }

    /**
     * The ResponseBody is left unparsed; whoever reads it must close it.
     */
    suspend fun postCommunityActionCoroutine(questionId: Int, action: CommunityAction): Response<ResponseBody> {
        checkAuthorized()
        return restService.postCommunityAction(questionId, action)
    }

    suspend fun getCommunityQuestionCoroutine(questionId: Int): Response<QuestionResponse> {
        checkAuthorized()
        return restService.getCommunityQuestion(questionId)
    }

    /**
     * questionId and offset pass through unchanged; the caller tracks the offset between pages.
     */
    suspend fun getCommunityCommentsCoroutine(questionId: Int, offset: Int): Response<CommentsResponse> {
        checkAuthorized()
        return restService.getCommunityComments(questionId, offset)
    }

    suspend fun postCommunityCommentCoroutine(questionId: Int, comment: NewComment): Response<ResponseBody> {
        checkAuthorized()
        return restService.postCommunityComment(questionId, comment)
    }

    suspend fun searchCommunityCoroutine(query: String): Response<SearchResults> {
        checkAuthorized()
        return restService.searchCommunity(query)
    }

    /**
     * A null questionId omits question_id from the URL, because Retrofit drops null query values.
     */
    suspend fun getCommunityAudienceCoroutine(questionId: Int?): Response<AudienceResponse> {
        checkAuthorized()
        return restService.getCommunityAudience(questionId)
    }

    suspend fun updateCommunityAudienceCoroutine(questionId: Int, update: AudienceUpdate): Response<ResponseBody> {
        checkAuthorized()
        return restService.updateCommunityAudience(questionId, update)
    }

    suspend fun postCommunityQuestionCoroutine(question: NewQuestion): Response<NewQuestionResponse> {
        checkAuthorized()
        return restService.postCommunityQuestion(question)
    }

    /**
     * Conversation ids are Long here, while community question ids are Int.
     */
    suspend fun getCoachingConversationCoroutine(conversationId: Long): Response<CoachingConversationDetails> {
        checkAuthorized()
        return restService.getCoachingConversation(conversationId)
    }

    /**
     * Posts into an existing conversation; startCoachingConversationCoroutine sends the same
     * request type to open a new one.
     */
    suspend fun postCoachingReplyCoroutine(conversationId: Long, message: CoachingMessageRequest): Response<ResponseBody> {
        checkAuthorized()
        return restService.postCoachingReply(conversationId, message)
    }

    suspend fun startCoachingConversationCoroutine(message: CoachingMessageRequest): Response<ResponseBody> {
        checkAuthorized()
        return restService.startCoachingConversation(message)
    }

    suspend fun getCoachingSendersCoroutine(): Response<List<CoachingSender>> {
        checkAuthorized()
        return restService.getCoachingSenders()
    }

    suspend fun getCoachingInboxStatusCoroutine(): Response<CoachingInboxStatus> {
        checkAuthorized()
        return restService.getCoachingInboxStatus()
    }

    suspend fun getCommunityBannerPhrases(): Response<CommunityBannerResponse> {
        checkAuthorized()
        return restService.getCommunityBannerPhrases()
    }

    /**
     * The items stay loose maps; turning them into DynamicMoreMenuItem objects is left to the
     * caller.
     */
    suspend fun getDynamicMoreMenuItems(): Response<DynamicMoreMenuResponse> {
        checkAuthorized()
        return restService.getDynamicMoreMenuItems()
    }

    /**
     * The countries and states of the location form. Throws when the request fails.
     */
    suspend fun getListOfCountries(): CountriesResponse {
        // No token check, so the list can load before login. body() is null for any non-2xx
        // answer, which becomes an HttpException.
        val response = restService.getListOfCountries()
        return response.body() ?: throw HttpException(response)
    }

    /**
     * A null state omits the state parameter from the URL.
     */
    suspend fun getHospitalListCoroutine(state: String?): Response<HospitalListResponse> {
        checkAuthorized()
        return restService.getHospitalList(state)
    }

    /** The insurers offered in the state; throws when the request fails. */
    suspend fun getInsurances(state: String?): List<com.dordevan.healthplan.data.model.Insurance> {
        checkAuthorized()
        val response = restService.getInsurances(state)
        // Both a non-2xx answer and a 2xx answer without a body, such as a 204, throw
        // HttpException.
        return response.body()?.insurances ?: throw HttpException(response)
    }

    suspend fun getInsurerForm(insuranceId: Int, employerId: Int): Response<InsurerForm> {
        checkAuthorized()
        // Both ids are always sent as query parameters, even when only one of them applies.
        return restService.getInsurerForm(insuranceId, employerId)
    }

    suspend fun submitHealthPlanEnrollment(enrollment: HealthPlanEnrollmentBody): Response<HealthPlanEnrollmentResponse> {
        checkAuthorized()
        return restService.submitHealthPlanEnrollment(enrollment)
    }

    suspend fun getHealthPlanMembership(): Response<HealthPlanMembershipResponse> {
        checkAuthorized()
        return restService.getHealthPlanMembership()
    }

    suspend fun getHealthAssessmentState(): Response<HealthAssessmentState> {
        checkAuthorized()
        return restService.getHealthAssessmentState()
    }

    suspend fun getPathways(): Response<PathwayResponse> {
        checkAuthorized()
        return restService.getPathways()
    }

    /** Ticks (completed) or unticks a task of the health pathway. */
    suspend fun updatePathwayTask(taskId: Long, completed: Boolean): Response<TaskUpdateResponse> {
        checkAuthorized()
        // completed true sends {"complete":true}, and false sends {"complete":false}.
        return restService.updatePathwayTask(taskId, mapOf("complete" to completed))
    }

    /**
     * Throws when the request fails.
     */
    suspend fun performSearchForEmployers(keyword: String?): EmployerSearchResponse {
        // No token check, like getListOfCountries. A non-2xx answer throws an HttpException that
        // carries its status.
        val response = restService.searchEmployers(keyword)
        return response.body() ?: throw HttpException(response)
    }

    fun <T> getAlerts(callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.getAlerts(), callback)

    /**
     * A null alerts list is sent as an empty JSON array instead of failing.
     */
    fun <T> getAlerts(alerts: List<TimelineAlert>?, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.getAlerts(alerts.orEmpty()), callback)

    fun <T> get7DayTimeline(callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.get7DayTimeline(), callback)

    /**
     * date is placed in the path as given, and a null filter drops the filter parameter.
     */
    fun <T> getTimeline(date: String, filter: String?, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.getTimeline(date, filter), callback)

    /**
     * The avatar is the user property 212: stored through update, removed through delete.
     */
    fun <T> uploadAvatar(update: Updatable, callback: OviaCallback<T>): OviaCall<T> =
        updateData(update, callback)

    /**
     * Same request as deleteData; only the Updatable body ties it to the avatar.
     */
    fun <T> deleteAvatar(update: Updatable, callback: OviaCallback<T>): OviaCall<T> =
        deleteData(update, callback)

    /**
     * The user's country as the server sees it (a code such as "US").
     */
    open fun getCountryCode(callback: OviaCallback<String>): OviaCall<String> =
        OviaCall(restService.getCountryCode(), callback)

    /**
     * Builds the OviaCall directly with a fixed DeviceResponse type rather than through enqueue,
     * so no unchecked cast is involved.
     */
    fun updateDevice(callback: OviaCallback<DeviceResponse>, update: Updatable): OviaCall<DeviceResponse> =
        OviaCall(restService.updateDevice(update), callback)

    fun <T> getArticleCategories(callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.getArticleCategories(), callback)

    fun <T> getArticlesByCategory(categoryId: Int, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.getArticlesByCategory(categoryId), callback)

    /**
     * A null keyword omits the keyword parameter from the URL.
     */
    fun <T> performSearchForArticles(keyword: String?, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(restService.searchArticles(keyword), callback)
}
