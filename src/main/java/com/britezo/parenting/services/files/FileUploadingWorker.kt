/*
 * Runs a background WorkManager job that uploads a local video file through AwsVideoUpload and
 * then records the entry on the server through ParentingRestService. The companion enqueue packs
 * an AddEntryUiModel into input Data under string keys that doWork reads back, with dates
 * formatted and parsed using one shared pattern. doWork first builds the progress notification,
 * then on the IO dispatcher starts the upload, which stores the remote URL in entryData, and only
 * afterwards sends the entry update that reads it. Upload callbacks refresh the shared
 * notification, and completion or cancellation clears upload records and removes it.
 */
package com.britezo.parenting.services.files

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.hilt.work.HiltWorker
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dordevan.awssdkwrapper.UploadStateListener
import app.AppPreferences as AppConfig
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.parenting.R
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import datetime.DateTimeUtils
import storage.FileKeyBuilder
import java.io.File
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Built by the Hilt worker factory: WorkManager supplies the context and WorkerParameters for each
 * run, while the rest service and app configuration are injected; the worker also serves as the
 * listener passed to uploadFile.
 */
@HiltWorker
class FileUploadingWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted parameters: WorkerParameters,
    private val restService: ParentingRestService,
    private val configuration: AppConfig
) : CoroutineWorker(context, parameters), UploadStateListener {

    private val notificationManager: NotificationManager = context
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Picked once per worker instance from 0 to 11111 inclusive and shared by the foreground info,
     * progress updates and the final cancel, so all three act on one notification.
     */
    private val notificationId = (0..11111).random()

    /**
     * Assigned in createForegroundInfo; onProgressChanged reads it, so a progress callback before
     * that assignment would throw an uninitialized-property exception.
     */
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Filled at the start of doWork, then mutated by startUpload, which sets the videoUrl that
     * updateEntryData reads.
     */
    private lateinit var entryData: EntryData

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return createForegroundInfo()
    }

    override suspend fun doWork(): Result {
        val bundle = inputData
        val filePath = bundle.getString("file_path") ?: return Result.failure()
        // Missing integer keys fall back to -1 and missing strings to empty, which updateEntryData
        // treats as absent: a milestone id of -1 is skipped, and an empty title or note is not
        // sent.
        entryData = EntryData(
            bundle.getInt("milestone_id", -1),
            bundle.getInt("child_id", -1),
            bundle.getInt("original_child_id", -1),
            bundle.getString("title").orEmpty(),
            bundle.getString("note_text").orEmpty(),
            bundle.getInt("data_type", -1),
            bundle.getString("date").orEmpty(),
            bundle.getString("original_date").orEmpty(),
            bundle.getBoolean("is_edit_mode", false),
        )

        // Called here to assign notificationBuilder before the upload can report progress; the
        // returned ForegroundInfo is not used at this point.
        createForegroundInfo()

        // Both steps share one try, so an exception from either becomes a retry, and the entry
        // update is never attempted if startUpload throws.
        val succeeded = withContext(Dispatchers.IO) {
            try {
                startUpload(filePath)
                updateEntryData()
                true
            } catch (e: Exception) {
                Timber.tag("FileUploadingWorker").d(e)
                false
            }
        }
        // Upload or update failures are logged and the work is retried by WorkManager; only a
        // missing file path yields failure.
        return if (succeeded) Result.success() else Result.retry()
    }

    /**
     * Only the progress argument is drawn, against a fixed maximum of 100; with notifications
     * disabled, nothing is posted.
     */
    override fun onProgressChanged(percent: Int, progress: Int) {
        Timber.tag("FileUploadingWorker").d("onProgressChanged $progress")
        if (notificationManager.areNotificationsEnabled()) {
            notificationBuilder.setProgress(100, progress, false)
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    override fun onCompleted(percent: Int) {
        Timber.tag("FileUploadingWorker").d("onCompleted")
        clearUploads()
    }

    override fun onCanceled(percent: Int) {
        Timber.tag("FileUploadingWorker").d("onCanceled")
        clearUploads()
    }

    /**
     * Shared by completion and cancellation: drops stored upload records, stops the service
     * started in startUpload and removes the notification by its id.
     */
    private fun clearUploads() {
        val upload = AwsVideoUpload.getInstance(applicationContext)
        upload.clearUploadRecords()
        upload.stopUploadService(applicationContext)
        notificationManager.cancel(notificationId)
    }

    /**
     * Applies the configured theme before resolving theme attributes, so the icon and color come
     * from that theme; each call also replaces notificationBuilder.
     */
    private fun createForegroundInfo(): ForegroundInfo {
        val title = applicationContext.getString(R.string.upload_in_progress)
        createNotificationChannel()
        val theme = configuration.getThemeId()
        applicationContext.setTheme(theme)
        val iconId: Int = ThemeUtils.resolveResourceId(
            applicationContext,
            com.britezo.parenting.R.attr.notificationIcon
        )
        val iconColor: Int = ThemeUtils.resolveColor(
            applicationContext,
            com.britezo.parenting.R.attr.notificationColor
        )
        notificationBuilder = NotificationCompat.Builder(
            applicationContext,
            "file_uploading_channel"
        )
            .setContentTitle(applicationContext.getString(R.string.video_upload))
            .setContentText(title)
            .setSmallIcon(iconId)
            .setProgress(100, 0, false)
            .setColor(iconColor)
            .setOngoing(true)
        return ForegroundInfo(
            notificationId,
            notificationBuilder.build()
        )
    }

    /**
     * The channel id must match the one given to the notification builder; registering an existing
     * id again does not create a duplicate channel.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            "file_uploading_channel",
            applicationContext.getString(R.string.channel_name_uploads),
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(channel)
    }

    private fun startUpload(path: String) {
        Timber.tag("FileUploadingWorker").d("Going to start uploading %s", path)
        val upload = AwsVideoUpload.getInstance(applicationContext)
        upload.startUploadService(applicationContext)
        val file = File(path)
        // The remote key is derived from the file and the configured user id, with the timestamp
        // turned off, and the same key is used for both the upload and the stored URL.
        val destination = FileKeyBuilder(
            file,
            configuration.getUserId(),
            true
        )
            .useTimestamp(false)
            .create()
        // Set before uploadFile so that updateEntryData, which runs after this method returns, can
        // send the URL.
        entryData.videoUrl = "https://s3.amazonaws.com/example-user-videos/$destination"
        AwsVideoUpload.getInstance(applicationContext).uploadFile(file, destination, this)
    }

    private suspend fun updateEntryData() {
        // For an edited entry that has moved, the old record is updated first under the original
        // child id and original date, with the data type as a basic timestamp property set to 1;
        // only then is the entry written under the new child and date.
        if (entryData.isEditMode) {
            if (entryData.isEntryMoved) {
                val milestoneTime = DateTimeUtils.parseDateTime(
                    entryData.originalDate,
                    "yyyy-MM-dd HH:mm:ss"
                )
                val updateBuilderMin = UpdatableBuilder.Builder(milestoneTime)
                    .addBasicTimestampProperty(entryData.dataType.toString(), 1)
                    .build()
                restService.updateEntryProperties(
                    entryData.originalChildId,
                    updateBuilderMin
                )
            }
        }

        // Parsed with the same pattern enqueue uses for formatting, so the two must change
        // together.
        val entryTime = DateTimeUtils.parseDateTime(
            entryData.date,
            "yyyy-MM-dd HH:mm:ss"
        )
        val entryProps = mutableMapOf<String, Any>()
        // A milestone id wins over the video URL: with milestoneId 7 and a non-empty URL, only key
        // 3 is sent, while milestoneId -1 sends the URL under key 21.
        if (entryData.milestoneId > -1) {
            entryProps["3"] = entryData.milestoneId
        } else if (entryData.videoUrl.isNotEmpty()) {
            entryProps["21"] = entryData.videoUrl
        }
        if (entryData.title.isNotEmpty()) {
            entryProps["15"] = entryData.title
        }
        if (entryData.noteText.isNotEmpty()) {
            entryProps["36"] = entryData.noteText
        }
        val entryUpdateData = UpdatableBuilder
            .Builder(entryTime)
            .apply { addTimestampMappedProperty(entryData.dataType.toString(), entryProps, true) }
            .build()

        restService.updateEntry(
            entryData.childId,
            entryUpdateData
        )

        // Listeners are notified only after updateEntry returns; if it throws, no broadcast goes
        // out and the work is retried.
        broadcastEntryUpdate()
    }

    private fun broadcastEntryUpdate() {
        val intentTimelineUpdated = Intent("timeline_update_date_changed")
        val broadcaster = LocalBroadcastManager.getInstance(applicationContext)
        broadcaster.sendBroadcast(intentTimelineUpdated)

        // New entries also announce the video, passing the parsed entry date as the created_date
        // extra.
        if (!entryData.isEditMode) {
            val uploadTimelineUpdated =
                Intent("timeline_video_updated")
            uploadTimelineUpdated.putExtra(
                "created_date",
                DateTimeUtils.parseDateTime(
                    entryData.date,
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            broadcaster.sendBroadcast(uploadTimelineUpdated)
        }
    }

    companion object {

        fun enqueue(context: Context, model: AddEntryUiModel) {
            // These keys must match the ones read in doWork; if file_path is absent there, doWork
            // fails at once without retrying.
            val dataBuilder = Data.Builder()
                .putString("file_path", model.filePath)
                .putInt("milestone_id", model.milestoneId)
                .putInt("child_id", model.childId)
                .putInt("original_child_id", model.originalChildId)
                .putString("title", model.title)
                .putString("note_text", model.noteText)
                .putInt("data_type", model.dataType)
                .putString(
                    "date",
                    model.date.format(
                        DateTimeFormatter.ofPattern(
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    )
                )
                .putString(
                    "original_date",
                    model.originalDate.format(
                        DateTimeFormatter.ofPattern(
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    )
                )
                .putBoolean("is_edit_mode", model.isEditMode)
                .build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Runs only on a connected network and asks to be expedited, falling back to regular
            // work when the expedited quota is exhausted.
            val uploadWorkRequest: OneTimeWorkRequest =
                OneTimeWorkRequest
                    .Builder(FileUploadingWorker::class.java)
                    .setConstraints(constraints)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setInputData(dataBuilder)
                    .build()

            // The suffix is drawn from 0 to 999; with KEEP, a name whose work is still pending or
            // running keeps that work and drops the new request.
            val uniqueWorkName = "FileUploadingWorker-${(0..999).random()}"
            WorkManager
                .getInstance(context)
                .beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, uploadWorkRequest)
                .enqueue()
        }
    }
}
