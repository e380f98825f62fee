/*
 * Incoming pushes take their text and title from the notification payload first and fall back to
 * the data keys. They then go out in a fixed order: first the local broadcast, then the system
 * notification. showNotification can give up silently when there is no NotificationManager or no
 * intent to open, but by then the broadcast has already gone. A refreshed token reaches
 * FcmTokenRegistrar only once helpshift has been injected.
 */
package com.britezo.ovia.services.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.push.FcmTokenRegistrar
import app.push.HiltMessagingService
import com.britezo.parenting.R
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

/**
 * The push service. A new token goes to FcmTokenRegistrar. A message is shown as notification 0
 * (BaseActivity clears it when its snackbar link is used); a tap opens its deep link, or the app.
 * The same message goes to the screen in front as the "com.britezo.ovia.notification_received"
 * broadcast (extras "extraMessage", "extraDeeplink"), which BaseActivity shows as a snackbar.
 */
class OviaFirebaseMessagingService : HiltMessagingService() {

    /**
     * Stays null until injection fills it; while it is null, a refreshed token is dropped rather
     * than registered.
     */
    @Inject
    @JvmField
    var helpshift: HelpshiftWrapper? = null

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        helpshift?.let { FcmTokenRegistrar().register(token, it) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Example: a notification payload with body "Hi" and data message "Yo" gives "Hi"; a
        // data-only message with message "Yo" gives "Yo".
        val text = message.notification?.body ?: message.data[KEY_MESSAGE]
        val title = message.notification?.title ?: message.data[KEY_TITLE]
        val deeplink = message.data[KEY_DEEPLINK]
        // A message with only a title, or with nothing, produces neither a broadcast nor a
        // notification.
        if (text.isNullOrEmpty() && deeplink.isNullOrEmpty()) return

        // The broadcast goes out before the notification is built, so screens hear of a message
        // even when showNotification returns early.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent(ACTION_NOTIFICATION_RECEIVED)
                .putExtra("extraMessage", text)
                .putExtra("extraDeeplink", deeplink)
        )
        showNotification(title, text, deeplink)
    }

    private fun showNotification(title: String?, text: String?, deeplink: String?) {
        val manager = getSystemService(NotificationManager::class.java) ?: return
        // Channels exist only from API 26 on; creating one whose id already exists leaves the
        // user's settings for it unchanged, so repeating this on every message keeps them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // setPackage keeps the deep link inside this app; if neither branch yields an intent, no
        // notification is posted.
        val open = if (!deeplink.isNullOrEmpty()) {
            Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).setPackage(packageName)
        } else {
            packageManager.getLaunchIntentForPackage(packageName)
        } ?: return
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(title ?: getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // The id is fixed, so each new push replaces the one still shown.
        manager.notify(0, notification)
    }

    companion object {
        const val ACTION_NOTIFICATION_RECEIVED = "com.britezo.ovia.notification_received"
        private const val CHANNEL_ID = "push"
        private const val KEY_MESSAGE = "message"
        private const val KEY_TITLE = "title"
        private const val KEY_DEEPLINK = "deeplink"
    }
}
