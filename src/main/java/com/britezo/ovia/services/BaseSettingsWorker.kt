package com.britezo.ovia.services

import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.network.OviaRestService
import com.britezo.parenting.services.sync.SettingsService
import retrofit2.HttpException

/**
 * Settings sync: fetches the latest values of the setting properties that buildQueryString names
 * (chosen by the flags the work was started with) and hands them to handleSettingsValues, which
 * stores them, then tells the screens through a local broadcast (ACTION_SETTINGS_UPDATED with
 * status 22 and the synced flags). The app's worker is SettingsService; the static helpers start
 * it with the setting groups to refresh (flag 1 children and app mode, flag 2 profile and
 * settings; 7 all).
 */
abstract class BaseSettingsWorker<S : OviaRestService, C>(
    context: Context,
    params: WorkerParameters,
    open val restService: S,
    open val configuration: C,
) : CoroutineWorker(context, params) {

    /** The comma-separated property ids to fetch; extraProperties, when given, replace the flags. */
    abstract fun buildQueryString(extraProperties: IntArray): String

    abstract suspend fun handleSettingsValues(data: List<ResponseData>)

    override suspend fun doWork(): Result {
        val query = buildQueryString(inputData.getIntArray(EXTRA_PROPERTIES) ?: IntArray(0))
        val response = restService.getLatestValueCoroutine(query)
        val data = response.body() ?: throw HttpException(response)
        handleSettingsValues(data)
        val intent = Intent(ACTION_SETTINGS_UPDATED)
            .putExtra(EXTRA_STATUS, STATUS_UPDATED)
            .putExtra(EXTRA_FLAGS, inputData.getInt(EXTRA_FLAGS, 0))
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        return Result.success()
    }

    companion object {

        /** The broadcast the screens listen to for the end of a sync. */
        const val ACTION_SETTINGS_UPDATED = "com.britezo.ovia.settings_updated"

        /** The sync's status in that broadcast; the screens read a missing one as 50. */
        const val EXTRA_STATUS = "com.britezo.ovia.services.status"

        /** The status the screens reload on: the settings were fetched and stored. */
        const val STATUS_UPDATED = 22

        /** The setting groups to refresh, as flags. */
        const val EXTRA_FLAGS = "com.britezo.ovia.settings_extra_flags"

        /** Property ids to fetch instead of the groups. */
        const val EXTRA_PROPERTIES = "com.britezo.ovia.settings_extra_properties"

        /** Starts a sync of the given setting groups once a network is available. */
        @JvmStatic
        @JvmOverloads
        fun enqueue(context: Context, flags: Int = 7) {
            val request = OneTimeWorkRequest.Builder(SettingsService::class.java)
                .setInputData(workDataOf(EXTRA_FLAGS to flags))
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

        @JvmStatic
        fun startWork(context: Context, flags: Int) = enqueue(context, flags)

        @JvmStatic
        fun scheduleWork(context: Context, flags: Int) = enqueue(context, flags)

        @JvmStatic
        fun schedule(context: Context, flags: Int) = enqueue(context, flags)

        @JvmStatic
        fun scheduleSync(context: Context, flags: Int) = enqueue(context, flags)

        /** The setting groups a sync status intent reports as changed (0 when it names none). */
        @JvmStatic
        fun getChangedFlags(data: Intent): Int = data.getIntExtra(EXTRA_FLAGS, 0)
    }
}
