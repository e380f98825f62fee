/*
 * Uploads video files to S3 through a shared AwsUtility and runs the transfer service that carries
 * them out. The companion's get passes a Context to the SingletonHolder's getInstance to obtain
 * the instance. Callers start the foreground service, queue files with uploadFile, which returns
 * the transfer id, and stop the service when done. clearUploadRecords drops stored upload
 * transfers together with their listeners.
 */
package com.britezo.parenting.services.files

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.dordevan.awssdkwrapper.AwsUtility
import com.dordevan.awssdkwrapper.SingletonHolder
import com.dordevan.awssdkwrapper.UploadListener
import com.britezo.parenting.R
import java.io.File

class AwsVideoUpload private constructor(context: Context) {
    private val awsUtility = AwsUtility.getInstance(context)

    companion object : SingletonHolder<AwsVideoUpload, Context>(::AwsVideoUpload) {

        fun get(arg: Context): AwsVideoUpload {
            return super.getInstance(arg)
        }
    }

    private fun startForegroundUpload(context: Context) {
        val fileUploaderIntent = Intent(context, TransferService::class.java)
        val pUploaderIntent = PendingIntent.getService(context, 0, fileUploaderIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The channel must exist before a notification is built on it; creating it again with the
        // same id does not add a second channel.
        val awsUtilityNotificationChannel = NotificationChannel("AwsUtility", context.getString(R.string.channel_name_uploads), NotificationManager.IMPORTANCE_LOW)
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(awsUtilityNotificationChannel)

        val notification = Notification.Builder(context, "AwsUtility")
            .setContentTitle(context.getString(R.string.video_upload))
            .setContentText(context.getString(R.string.upload_in_progress))
            .setContentIntent(pUploaderIntent)
            .build()

        // TransferService reads these extras to show this notification under id 15 while in the
        // foreground and to remove it afterwards.
        fileUploaderIntent.putExtra("notification", notification)
        fileUploaderIntent.putExtra("ongoing-notification-id", 15)
        fileUploaderIntent.putExtra("remove-notification", true)

        // A service started this way must promote itself to the foreground soon, which is why the
        // notification travels in the intent.
        context.startForegroundService(fileUploaderIntent)
    }

    fun clearUploadRecords() {
        val oldObservers: List<TransferObserver> = awsUtility.transferUtility.getTransfersWithType(TransferType.UPLOAD)
        if (!oldObservers.isEmpty()) {
            // The listener is detached before its record is deleted, so no callbacks reach a
            // removed transfer; an empty list does nothing.
            oldObservers.forEach { observer ->
                observer.cleanTransferListener()
                awsUtility.transferUtility.deleteTransferRecord(observer.id)
            }
        }
    }

    fun startUploadService(context: Context) {
        startForegroundUpload(context)
    }

    fun stopUploadService(context: Context) {
        context.stopService(Intent(context, TransferService::class.java))
    }

    fun uploadFile(file: File, key: String, listener: UploadListener): Int {
        return awsUtility.upload(file = file, key = key, listener = listener).id
    }
}
