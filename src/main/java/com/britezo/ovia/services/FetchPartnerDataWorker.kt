package com.britezo.ovia.services

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dordevan.profile.AdInfoLoader

/**
 * Loads the user's partner (ad manager) data and reports it as person data, in the background
 * once a network is available. workers.CustomWorkerFactory builds it with its [AdInfoLoader].
 */
class FetchPartnerDataWorker(
    context: Context,
    params: WorkerParameters,
    private val adInfoLoader: AdInfoLoader
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        adInfoLoader.loadAdInfo()
        return Result.success()
    }

    companion object {

        private const val WORK_NAME = "FetchPartnerDataWorker"

        /**
         * A new request replaces one still waiting, so only the latest runs.
         */
        @JvmStatic
        fun enqueue(context: Context) {
            val request = OneTimeWorkRequest.Builder(FetchPartnerDataWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
