package com.britezo.ovia.services.gcm

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Refreshes the app's local notifications (callers: ParentingApplication.logout, MainActivity.onCreate,
 * the push-notification settings and the profile screen). start runs it, stop ends a running one, and
 * refresh does both so a running refresh is restarted rather than left as it was.
 */
class LocalNotificationRefreshService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The set of local notifications this refresh would reschedule is not in this tree; the
        // run ends as soon as it is started.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, LocalNotificationRefreshService::class.java))
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, LocalNotificationRefreshService::class.java))
        }

        @JvmStatic
        fun refresh(context: Context) {
            stop(context)
            start(context)
        }
    }
}
