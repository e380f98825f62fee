package com.britezo.ovia.ui.logpage

import app.AppPreferences
import app.logpage.state.LogPageAdapterManager
import app.photo.PhotoUploader
import com.britezo.ovia.data.model.logpage.DataPoint
import com.britezo.ovia.data.model.logpage.LogPageDataUpdate
import com.britezo.ovia.data.model.logpage.Section
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.Updatable
import kotlinx.coroutines.Deferred
import org.json.JSONArray
import java.util.Calendar

/**
 * Loads and saves the values of one log page. Subclasses make the three requests for their app
 * (store, delete, read the values of the page's properties); this class turns the answers into
 * DataPoints for the manager and its changes into requests.
 */
abstract class LogPageDataSource(
    protected val restService: Any,
    protected val manager: LogPageAdapterManager,
    protected val imageUploader: PhotoUploader,
    protected val preferences: AppPreferences,
) {

    abstract suspend fun updateCall(update: LogPageDataUpdate): Deferred<PropertiesStatus>

    abstract suspend fun deleteCall(updatable: Updatable): Deferred<PropertiesStatus>

    abstract suspend fun userDataCall(userData: String): Deferred<List<ResponseData>>

    /** Called with the entries just stored. */
    open fun onUpdatesReceived(updatesArray: JSONArray) {
    }

    /**
     * The stored values of the sections' properties for the given day ("yyyy-MM-dd"), each placed
     * on the first block of its section that stores that property; a value the server sent with
     * its summary line goes on the section's summary block (type 4) of the property, from which
     * the manager hands it on to the data block and shows its summary row.
     */
    suspend fun loadDataPoints(sections: List<Section>, date: String): List<DataPoint> {
        val pids = sections.flatMap { section -> section.blocks.map { it.dataPid } }
            .filter { it > 0 }
            .distinct()
        if (pids.isEmpty()) {
            return emptyList()
        }
        val responses = userDataCall(pids.joinToString(",")).await()
        val points = mutableListOf<DataPoint>()
        for (response in responses) {
            val section = sections.firstOrNull { s -> s.blocks.any { it.dataPid == response.property } }
                ?: continue
            val block = section.blocks.first { it.dataPid == response.property }
            val summaryBlock = section.blocks.firstOrNull { it.dataPid == response.property && it.blockType == 4 }
            for (data in response.data) {
                if (!data.datetime.startsWith(date)) {
                    continue
                }
                points.add(
                    DataPoint(
                        response.property,
                        if (data.subtype != 0) data.subtype else if (data.type != 0) data.type else null,
                        data.value,
                        data.datetime,
                        (if (data.summary != null) summaryBlock ?: block else block).blockId,
                        section.id,
                        data.summary
                    )
                )
            }
        }
        return points
    }

    /**
     * Sends the page's changes made for the given day: deletions first, then the new values.
     * True when every request that was needed succeeded.
     */
    suspend fun save(date: Calendar): Boolean {
        var success = true
        manager.getDeletedUserData(date)?.let { deletes ->
            success = deleteCall(deletes).await().isSuccess
        }
        manager.getChangedUserData(date)?.let { update ->
            val status = updateCall(update).await()
            success = success && status.isSuccess
            if (status.isSuccess) {
                onUpdatesReceived(JSONArray(update.entries))
            }
        }
        return success
    }
}
