/*
 * Builds and removes the ongoing breastfeeding notification, whose custom layout shows two running
 * chronometers: one for the current side and one for the total. The title names the child found by
 * the breastfeeding child id stored in settings, and two actions either open the timer activity to
 * finish and save or send a broadcast to switch sides. showLeftNotification and
 * showRightNotification turn an elapsed value and an offset into chronometer bases and then
 * delegate to the shared private builder. cancelTimerNotification removes the notification that
 * the builder posts, which it finds by the same id, 555.
 */
package com.britezo.parenting.ui.view.breastfeeding

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.ui.logpage.BreastfeedingSwitchSidesReceiver
import com.britezo.parenting.ui.logpage.BreastfeedingTimerActivity
import database.ParentingDatabase
import app.util.DateTimeUtils
import phrase.PhraseBuilder

interface BreastfeedingNotificationController: TimeSource {

    /**
     * Returns without doing anything when there is no context, so a caller whose viewContext is
     * null gets no notification and no error.
     */
    private fun showTimerNotification(context: Context?, baseTime: Long, totalTime: Long, @StringRes labelRes: Int) {
        if (context == null) return

        val remoteViews = RemoteViews(context.packageName, R.layout.notification_breastfeeding)

        // Inside the with block, this is the child record, so this.name fills the child_name
        // placeholder of the title phrase.
        with(ParentingDatabase.getInstance().getChildById(ParentingApplication.instance.settings.getBreastfeedingChildId())) {
            remoteViews.setTextViewText(R.id.notification_title,
                PhraseBuilder.of(context, R.string.child_is_breastfeeding)
                        .put("child_name", this.name).build())
        }

        // The elapsed placeholder is filled with "%s" so that the chronometer itself puts its
        // running time into the label. The true argument starts it counting from baseTime on the
        // elapsedRealtime clock.
        remoteViews.setChronometer(R.id.running_timer, baseTime,
            PhraseBuilder.of(context, labelRes).put("elapsed", "%s").build().toString(),
            true)

        remoteViews.setChronometer(R.id.total_timer, totalTime,
            PhraseBuilder.of(context, R.string.total_elapsed).put("elapsed", "%s").build().toString(),
            true)

        // Intent categories count when pending intents are matched and extras do not. The
        // finish_and_save category therefore keeps this request-code-0 PendingIntent apart from
        // the content one below when both target the same activity, so FLAG_UPDATE_CURRENT cannot
        // merge them.
        val saveIntent = BreastfeedingTimerActivity.createIntent(context, useOnlyExternalTimer = true)
        // The intent is started from a notification rather than an activity, so NEW_TASK is
        // required; CLEAR_TASK replaces any existing task with this activity.
        saveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        saveIntent.addCategory("finish_and_save")
        val savePendingIntent = PendingIntent.getActivity(context, 0, saveIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val switchSidePendingIntent = PendingIntent.getBroadcast(context, 0,
            Intent(context, BreastfeedingSwitchSidesReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val contentIntent = BreastfeedingTimerActivity.createIntent(context)
        contentIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Nothing is posted when the manager is missing or the user has turned notifications off.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager != null && notificationManager.areNotificationsEnabled()) {
            val notification: Notification =
            NotificationCompat.Builder(context, "timer_notifications")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setContentIntent(contentPendingIntent)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .addAction(R.drawable.ic_app_fertility, context.getString(R.string.finish_and_save), savePendingIntent)
                .addAction(R.drawable.ic_app_pregnancy, context.getString(R.string.switch_sides), switchSidePendingIntent)
                .build()

            // Creating a channel that already exists does not lower its importance, so running
            // this on every refresh leaves the channel as it is.
            val channel = NotificationChannel(
                    "timer_notifications",
                    context.getString(R.string.timers_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
            // The fixed id 555 means each call replaces the previous timer notification instead of
            // adding a new one; cancelTimerNotification relies on the same id.
            notificationManager.notify(555, notification)
        }
    }

    fun showRightNotification(elapsed: Long, offset: Long) {
        val baseTime: Long = DateTimeUtils.toElapsedRealtime(elapsed)
        // Subtracting offset moves the base earlier. If the conversion keeps differences, the
        // total chronometer reads offset ms more than the side one, so an offset of 60000 shows a
        // total one minute ahead.
        val totalTime: Long = DateTimeUtils.toElapsedRealtime(elapsed - offset)
        showTimerNotification(viewContext, baseTime, totalTime, R.string.right_elapsed)
    }

    fun showLeftNotification(elapsed: Long, offset: Long) {
        val baseTime: Long = DateTimeUtils.toElapsedRealtime(elapsed)
        val totalTime: Long = DateTimeUtils.toElapsedRealtime(elapsed - offset)
        showTimerNotification(viewContext, baseTime, totalTime, R.string.left_elapsed)
    }

    fun cancelTimerNotification() {
        (viewContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.let {
            it.cancel(555)
        }
    }

    /**
     * Implementers receive the session data to show; nothing in these default methods calls it.
     */
    fun attachSession(viewModel: BreastfeedingViewModel)
}
