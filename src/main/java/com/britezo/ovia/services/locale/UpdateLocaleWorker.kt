/*
 * Runs once per unique name in the background and writes only when the stored preferred locale is
 * null or empty, so a locale already stored is never overwritten.
 */
package com.britezo.ovia.services.locale

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.BaseApplication
import java.util.Locale
import timber.log.Timber

/**
 * Stores the device's locale as the preferred locale when none is stored yet
 * (FragmentHostActivity.updateLocaleIfEmpty enqueues it).
 */
class UpdateLocaleWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val settings = BaseApplication.getInstance().settings
        if (settings.getPreferredLocale().isNullOrEmpty()) {
            // toLanguageTag gives a BCP 47 tag with hyphens, e.g. "en-US" for English in the
            // United States.
            val locale = Locale.getDefault().toLanguageTag()
            Timber.d("Storing preferred locale %s", locale)
            settings.setPreferredLocale(locale)
        }
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "UpdateLocaleWorker"

        @JvmStatic
        fun enqueue(context: Context) {
            val request = OneTimeWorkRequest.Builder(UpdateLocaleWorker::class.java).build()
            // KEEP drops a new request while one with this name is still pending or running; the
            // request has no constraints, so it may run offline.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }
    }
}
