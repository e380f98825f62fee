package com.britezo.ovia.services

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.AppPreferences
import app.BaseApplication
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.network.OviaRestService
import timber.log.Timber

/**
 * Settings sync: reads the setting properties the subclass asks for (latest_value) and hands the
 * values to it, then marks the settings as updated and tells the screens through the
 * "com.britezo.ovia.settings_updated" local broadcast (status 22, with the requested flags).
 * The app's subclass is the worker class BaseApplication.getOnboardingActivityClass() returns.
 */
abstract class BaseSettingsWorker<S : OviaRestService, C : AppPreferences>(
    context: Context,
    params: WorkerParameters,
    open val restService: S,
    open val configuration: C,
) : CoroutineWorker(context, params) {

    /**
     * The comma-separated property ids to read; by default the given extra properties.
     */
    open fun buildQueryString(extraProperties: IntArray): String =
        extraProperties.joinToString(",")

    abstract suspend fun handleSettingsValues(data: List<ResponseData>)

    override suspend fun doWork(): Result {
        val query = buildQueryString(inputData.getIntArray(EXTRA_PROPERTIES) ?: IntArray(0))
        if (query.isEmpty()) return Result.success()
        return try {
            val response = restService.getLatestValueCoroutine(query)
            val data = response.body()
            if (!response.isSuccessful || data == null) {
                Timber.w("Settings request failed: %d", response.code())
                Result.failure()
            } else {
                handleSettingsValues(data)
                configuration.setSettingsUpdated(true)
                val intent = Intent(ACTION_SETTINGS_UPDATED)
                    .putExtra(EXTRA_STATUS, STATUS_UPDATED)
                    .putExtra(EXTRA_FLAGS, inputData.getInt(EXTRA_FLAGS, 0))
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                Result.success()
            }
        } catch (e: Exception) {
            Timber.e(e, "Settings sync failed")
            Result.failure()
        }
    }

    companion object {
        const val ACTION_SETTINGS_UPDATED = "com.britezo.ovia.settings_updated"
        const val EXTRA_STATUS = "com.britezo.ovia.services.status"
        const val EXTRA_FLAGS = "com.britezo.ovia.settings_extra_flags"
        const val EXTRA_PROPERTIES = "com.britezo.ovia.settings_extra_properties"
        const val STATUS_UPDATED = 22
        private const val WORK_NAME = "BaseSettingsWorker"

        /**
         * The setting groups (flags) a settings_updated broadcast was sent for.
         */
        @JvmStatic
        fun getChangedFlags(intent: Intent?): Int = intent?.getIntExtra(EXTRA_FLAGS, 0) ?: 0

        /**
         * Syncs all setting groups.
         */
        @JvmStatic
        fun enqueue(context: Context) = enqueue(context, 0)

        /**
         * Syncs the setting groups in flags once a network is available. A request still
         * waiting is replaced.
         */
        @JvmStatic
        fun enqueue(context: Context, flags: Int) {
            @Suppress("UNCHECKED_CAST")
            val workerClass =
                BaseApplication.getInstance().getOnboardingActivityClass() as Class<out ListenableWorker>
            val request = OneTimeWorkRequest.Builder(workerClass)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(Data.Builder().putInt(EXTRA_FLAGS, flags).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        @JvmStatic
        fun schedule(context: Context, flags: Int) = enqueue(context, flags)

        @JvmStatic
        fun scheduleSync(context: Context, flags: Int) = enqueue(context, flags)

        @JvmStatic
        fun scheduleWork(context: Context, flags: Int) = enqueue(context, flags)

        @JvmStatic
        fun startWork(context: Context, flags: Int) = enqueue(context, flags)
    }
}
