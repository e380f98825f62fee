package com.britezo.ovia.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Pulls the support chat's unread notifications (MainActivity.onCreate). The result belongs in
 * AppPreferences.hasHelpshiftNotifications, which ServiceBadgeCondition shows on the More tab.
 */
class HelpshiftNotificationPullService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The support-chat stand-in (HelpshiftWrapper) reports no unread count, so the stored
        // flag keeps its value.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        @JvmStatic
        fun pull(context: Context) {
            context.startService(Intent(context, HelpshiftNotificationPullService::class.java))
        }
    }
}
