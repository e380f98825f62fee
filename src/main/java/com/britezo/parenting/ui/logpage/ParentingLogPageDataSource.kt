/*
 * Supplies the child-scoped network calls for the log page. Each call passes the current
 * logPageChildId from preferences to the rest service and wraps the returned value in an already
 * completed CompletableDeferred. Incoming update arrays are scanned for entries whose data_pid
 * matches a fixed value. For each such entry, the parsed datetime is stored in preferences under
 * that entry's data_pid2.
 */
package com.britezo.parenting.ui.logpage

import com.britezo.ovia.data.model.logpage.LogPageDataUpdate
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.ui.logpage.LogPageDataSource
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService
import app.util.DateTimeUtils
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.photo.PhotoUploader
import app.logpage.state.LogPageAdapterManager
import timber.log.Timber

internal class ParentingLogPageDataSource @Inject constructor(
    private val parentingRestService: ParentingRestService,
    logPageManager: LogPageAdapterManager,
    imageUploader: PhotoUploader,
    private val parentingConfiguration: ParentingPreferences
) : LogPageDataSource(parentingRestService, logPageManager, imageUploader, parentingConfiguration) {
    /**
     * logPageChildId is read at call time, so after the stored child changes, later requests
     * target the new child.
     */
    override suspend fun updateCall(update: LogPageDataUpdate) =
        CompletableDeferred(parentingRestService.updateChildData(parentingConfiguration.logPageChildId, update))

    override suspend fun deleteCall(updatable: Updatable) =
        CompletableDeferred(parentingRestService.deleteChildItem(parentingConfiguration.logPageChildId, updatable))

    override suspend fun userDataCall(userData: String) =
        CompletableDeferred(parentingRestService.getLogPageData(parentingConfiguration.logPageChildId, userData))

    override fun onUpdatesReceived(updatesArray: JSONArray) {
        applyTimestamps(updatesArray)
    }

    private fun applyTimestamps(array: JSONArray) {
        val count = array.length()
        var current: JSONObject
        var useType: Int
        var date: String?
        var calendar: Calendar?
        var time: Long
        // Each element has its own try block, so a JSONException from one element is logged at
        // debug level and the loop goes on to the next element.
        for (i in 0 until count) {
            try {
                current = array.getJSONObject(i)
                // 578 identifies breastfeeding entries
                if (current.getInt("data_pid") == 578) {
                    date = current.getString("datetime")
                    useType = current.getInt("data_pid2")
                    // The pattern expects a date and time separated by a space, to the second.
                    calendar = DateTimeUtils.parseCalendarWithPattern(date, "yyyy-MM-dd HH:mm:ss")
                    // If parsing yields null, 0 is stored as the time.
                    time = if (calendar != null) calendar.timeInMillis else 0L
                    // This is called once per matching entry in array order, so if a data_pid2
                    // repeats, the last call carries the last entry's time.
                    parentingConfiguration.setBreastfeedingLastUsed(useType, time)
                }
            } catch (e: JSONException) {
                Timber.d(e)
                continue
            }
        }
    }
}
