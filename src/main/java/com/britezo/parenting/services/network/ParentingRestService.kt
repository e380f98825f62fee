package com.britezo.parenting.services.network

import app.AppPreferences
import app.update.ChildUpdate
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.OviaCallback
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.model.LoginData
import com.britezo.ovia.network.IGearRestService
import com.britezo.ovia.network.IOviaRestService
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore
import com.britezo.parenting.services.network.model.InvitationDetails
import com.britezo.parenting.services.network.model.milestone.MilestoneChecklistResponse
import com.britezo.parenting.services.network.model.responses.ResponseNotificationsFeed
import com.britezo.parenting.services.network.model.responses.ResponseTimelineItem
import com.britezo.parenting.services.network.model.responses.ResponseUserActivity
import retrofit2.HttpException
import retrofit2.Response
import java.time.LocalDate

/**
 * The parenting app's client: the user store of [OviaRestService] plus accounts and the per-child
 * store. Methods that answer a body rather than a Response throw [HttpException] when the request
 * fails.
 */
open class ParentingRestService(
    configuration: AppPreferences,
    networkInfoProvider: INetworkInfoProvider,
    restService: IOviaRestService,
    gearRestService: IGearRestService,
    featureToggleStore: FeatureToggleStore,
    private val parentingService: IParentingRestService
) : OviaRestService(
    configuration,
    networkInfoProvider,
    restService,
    gearRestService,
    featureToggleStore
) {

    private fun <T> bodyOf(response: Response<T>): T =
        response.body() ?: throw HttpException(response)

    /**
     * Creates the account; the callback gets the new access token in [LoginData].
     */
    fun signUp(
        email: String,
        password: CharArray,
        inviteCode: String?,
        callback: OviaCallback<LoginData>
    ): OviaCall<LoginData> = OviaCall(
        parentingService.signUp(
            mapOf("email" to email, "password" to String(password), "invite_code" to inviteCode)
        ),
        callback
    )

    /**
     * Logs in with email and password; the callback gets the access token in [LoginData].
     */
    fun login(email: String, password: CharArray, callback: OviaCallback<LoginData>): OviaCall<LoginData> =
        OviaCall(parentingService.login(mapOf("email" to email, "password" to String(password))), callback)

    /**
     * Tells the server the given token is no longer used; called after the local logout.
     */
    suspend fun logout(token: String) {
        parentingService.logout("Bearer $token")
    }

    /**
     * Looks up an invitation code; needs no access token.
     */
    suspend fun authenticateWithCode(code: String): Response<InvitationDetails> =
        parentingService.authenticateWithCode(code)

    override fun getCountryCode(callback: OviaCallback<String>): OviaCall<String> =
        OviaCall(parentingService.getCountryCode(), callback)

    suspend fun getLatestData(): List<ResponseData> {
        checkAuthorized()
        return bodyOf(parentingService.getLatestData())
    }

    suspend fun fetchLatestSnapshotAsync(): Response<List<ResponseData>> {
        checkAuthorized()
        return parentingService.fetchLatestSnapshot()
    }

    /** The callback form of fetchLatestSnapshotAsync (onboarding's child upload). */
    fun <T> fetchLatestSnapshot(callback: OviaCallback<T>): OviaCall<T> =
        enqueue(parentingService.fetchLatestSnapshotCall(), callback)

    /** Sends the child's profile under its id (onboarding's child upload). */
    fun <T> updateChildInfo(update: ChildUpdate, callback: OviaCallback<T>): OviaCall<T> =
        updateChildProfile(update.childIdValue, update, callback)

    suspend fun updateChildData(childId: Int, update: Updatable): PropertiesStatus {
        checkAuthorized()
        return parentingService.updateChildData(childId.toString(), update)
    }

    suspend fun deleteChildItem(childId: Int, update: Updatable): PropertiesStatus {
        checkAuthorized()
        return parentingService.deleteChildItem(childId.toString(), update)
    }

    fun <T> updateChildProfile(childId: Int, update: Updatable, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(parentingService.updateChildProfile(childId.toString(), update), callback)

    /** A timeline card of the child changes (the callback form of updateChildData). */
    fun <T> updateChildStatus(childId: Int, update: Updatable, callback: OviaCallback<T>): OviaCall<T> =
        updateChildProfile(childId, update, callback)

    /** A timeline card of the child is deleted (the callback form of deleteChildItem). */
    fun <T> deleteChild(childId: Int, update: Updatable, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(parentingService.deleteChild(childId.toString(), update), callback)

    /**
     * Rewrites an entry of the child under its original date (used when an entry is moved).
     */
    suspend fun updateEntryProperties(childId: Int, update: Updatable): PropertiesStatus =
        updateChildData(childId, update)

    suspend fun updateEntry(childId: Int, update: Updatable): PropertiesStatus =
        updateChildData(childId, update)

    /**
     * The child's values of the given property ids.
     */
    suspend fun getLogPageData(childId: Int, userData: String): List<ResponseData> {
        checkAuthorized()
        return bodyOf(parentingService.getChildLatestValue(childId.toString(), userData))
    }

    suspend fun getDataByType(childId: Int, type: String, date: String): Any {
        checkAuthorized()
        return bodyOf(parentingService.getDataByType(childId.toString(), type, date))
    }

    suspend fun fetchDataWindow(dataWindow: Any): List<ResponseUserActivity> {
        checkAuthorized()
        return bodyOf(parentingService.fetchDataWindow(dataWindow))
    }

    suspend fun getUserActivities(childId: String, dataType: Int, timestamp: String): ResponseTimelineItem {
        checkAuthorized()
        return bodyOf(parentingService.getUserActivities(childId, dataType, timestamp))
    }

    fun <T> getTimelineHeader(callback: OviaCallback<T>): OviaCall<T> =
        enqueue(parentingService.getTimelineHeader(), callback)

    fun <T> getTimelineForMonth(date: LocalDate, filter: String?, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(parentingService.getTimelineForMonth(date.toString(), filter), callback)

    fun <T> getParentingCategories(callback: OviaCallback<T>): OviaCall<T> =
        enqueue(parentingService.getParentingCategories(), callback)

    fun <T> getParentingArticles(id: String, callback: OviaCallback<T>): OviaCall<T> =
        enqueue(parentingService.getParentingArticles(id), callback)

    suspend fun getNotificationsFeed(): Response<ResponseNotificationsFeed> {
        checkAuthorized()
        return parentingService.getNotificationsFeed()
    }

    suspend fun getMilestoneChecklistBatch(): Response<MilestoneChecklistResponse> {
        checkAuthorized()
        return parentingService.getMilestoneChecklistBatch()
    }

    suspend fun getMilestoneChecklist(): Response<MilestoneChecklistResponse> {
        checkAuthorized()
        return parentingService.getMilestoneChecklist()
    }

    suspend fun getMilestone(milestoneId: Int): Response<MilestoneChecklistResponse> {
        checkAuthorized()
        return parentingService.getMilestone(milestoneId)
    }
}
