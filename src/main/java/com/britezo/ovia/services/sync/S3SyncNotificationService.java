/*
 * Queues video uploads to S3 through an IntentService and, when an upload completes, updates the
 * entry through the data source and tells the timeline to refresh. The static helpers startUpload,
 * requestResumeUploads and requestCleanCompleted each send a command intent, and onHandleIntent
 * dispatches on its integer extra. onCreate builds the TransferUtility and one
 * NotificationTransferListener, which uploads started or resumed by that service instance share.
 * The listener maps transfer ids to pending entries and shows a progress notification per
 * transfer. On COMPLETED it queues a cleanup command and calls the data source, whose result runs
 * onUploadSucceeded or onUploadFailed.
 */
package com.britezo.ovia.services.sync;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.britezo.ovia.application.BaseApplication;
import com.britezo.ovia.utils.ThemeAttributes;
import com.britezo.parenting.R;
import com.britezo.parenting.application.ParentingApplication;
import com.britezo.parenting.ui.fragments.addentry.mvp.AddEntryDataSource;
import com.britezo.parenting.ui.fragments.addentry.mvp.AddEntryHelper;
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import injection.InjectingIntentService;

import storage.EntrySaver;

import timber.log.Timber;

import upload.S3Transfers;

import util.Tuple;

/**
 * Upload timeline entries to AWS S3 and update the backend afterwards
 */
public class S3SyncNotificationService extends InjectingIntentService {
    /**
     * Channel id used both by createUploadChannel and by the listener's notification builder, so
     * the progress notifications land in that channel.
     */
    private static final String CHANNEL_ID = S3SyncNotificationService.class.getCanonicalName();
    private static final String SERVICE_EXTRA_COMMAND = "command";
    /**
     * Command codes read from SERVICE_EXTRA_COMMAND; an intent without the extra reads 0, matches
     * no case, and onHandleIntent does nothing.
     */
    private static final int COMMAND_START_UPLOAD = 1280;
    private static final int COMMAND_CLEAN_COMPLETED = 1282;
    private static final int COMMAND_RESUME_UNCOMPLETED = 1284;
    private static final String EXTRA_FILE_PATH = "filePath";
    private static final String EXTRA_REQUEST_METADATA = "extra_request_metadata";
    private static final String BROADCAST_TIMELINE_UPDATE_DATE = "timeline_update_date_changed";
    private static final String BROADCAST_TIMELINE_VIDEO_UPDATED = "timeline_video_updated";
    private static final String EXTRA_DATE_CREATED = "created_date";
    private static final String EXTRA_DATE_UPDATED = "updated_date";
    /**
     * Prefix joined with the object key returned by the upload builder to form the entry's video
     * URL.
     */
    private static final String VIDEO_BASE_URL = "https://s3.amazonaws.com/contoso-user-videos/";
    /**
     * Has no initializer here and is handed to the listener in onCreate, so it must already be set
     * when onCreate runs; a later assignment would not reach the listener.
     */
    AddEntryDataSource dataSource;
    private TransferUtility transferUtility;
    /**
     * One listener is shared by new and resumed uploads, so its pending-entry map and active-id
     * set span every transfer this instance attaches it to.
     */
    private NotificationTransferListener listener;

    public S3SyncNotificationService() {
        super(S3SyncNotificationService.class.getSimpleName());
    }

    /**
     * Runs when the backend update emits: it caches and saves the entry locally, deletes the
     * temporary thumbnail, then broadcasts a timeline refresh. A second broadcast with the entry
     * date goes out for a new entry under created_date, and for an update only when the entry has
     * no id, under updated_date. An update that has an id gets only the refresh broadcast.
     */
    private static void onUploadSucceeded(AddEntryUiModel entry, Object obj) throws Exception {
        AddEntryHelper.cacheEntry(entry);
        EntrySaver.save(entry);

        removeThumbnailTempFile(entry.getThumbnailPath());

        Intent timelineIntent = new Intent(BROADCAST_TIMELINE_UPDATE_DATE);
        ParentingApplication.getAppInstance().sendBroadcast(timelineIntent);

        if (!entry.isUpdate()) {
            Intent uploadIntent = new Intent(BROADCAST_TIMELINE_VIDEO_UPDATED);
            uploadIntent.putExtra(EXTRA_DATE_CREATED, entry.getDate());
            ParentingApplication.getAppInstance().sendBroadcast(uploadIntent);
        } else if (entry.getEntryId() == null) {
            Intent uploadIntent = new Intent(BROADCAST_TIMELINE_VIDEO_UPDATED);
            uploadIntent.putExtra(EXTRA_DATE_UPDATED, entry.getDate());
            ParentingApplication.getAppInstance().sendBroadcast(uploadIntent);
        }

    }

    /**
     * Only logs and deletes the temporary thumbnail; the entry is neither cached nor saved, and
     * nothing is broadcast.
     */
    private static void onUploadFailed(AddEntryUiModel entry, Throwable e) throws Exception {
        Timber.e(e, "Entry update after upload failed");
        removeThumbnailTempFile(entry.getThumbnailPath());
    }

    /**
     * A null or empty path is skipped, and a failed delete is only logged, never thrown.
     */
    private static void removeThumbnailTempFile(String tempThumbnailId) {
        if (TextUtils.isEmpty(tempThumbnailId)) {
            return;
        }
        boolean deleted = new File(tempThumbnailId).delete();
        Timber.d("removeThumbnailTempFile: %s", deleted);
    }

    /**
     * Prompt the system to create the upload channel
     *
     * @param context - Application context
     */
    public static void createUploadChannel(Context context) {
        // Notification channels exist only from API 26; on older versions nothing is created and
        // NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system service comes back null, no channel is created.
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.channel_name_uploads),
                        NotificationManager.IMPORTANCE_LOW);

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Sends the clean command back to this service, so the removal runs on the service's worker
     * queue after any intents already queued.
     */
    private static void requestCleanCompleted(Context context) {
        Intent intent = new Intent(context, S3SyncNotificationService.class);
        intent.putExtra(SERVICE_EXTRA_COMMAND, COMMAND_CLEAN_COMPLETED);
        context.startService(intent);
    }

    /**
     * Removes the records of every completed upload from the TransferUtility store after detaching
     * each listener; failed, paused and running uploads stay.
     */
    private void cleanCompletedTransfers2() {
        List<TransferObserver> completed =
                transferUtility.getTransfersWithTypeAndState(TransferType.UPLOAD, TransferState.COMPLETED);
        if (!completed.isEmpty()) {
            for (TransferObserver observer : completed) {
                observer.cleanTransferListener();
                transferUtility.deleteTransferRecord(observer.getId());
                Timber.d("cleanCompletedTransfers(): id = %d", observer.getId());
            }
        }
    }

    /**
     * Lists every upload transfer but resumes only FAILED or PAUSED ones, reattaching the shared
     * listener first so their progress and completion reach this instance. No pending entry is
     * registered here, so on completion updateEntryAfterUpload finds an entry only if that id was
     * already in pendingEntries.
     */
    private void resumeUncompleted() {
        List<TransferObserver> uncompleted =
                transferUtility.getTransfersWithType(TransferType.UPLOAD);
        if (!uncompleted.isEmpty()) {
            for (TransferObserver observer : uncompleted) {
                TransferState state = observer.getState();
                if (state == TransferState.FAILED || state == TransferState.PAUSED) {
                    observer.setTransferListener(listener);
                    transferUtility.resume(observer.getId());
                    Timber.d("resumeUncompleted: id = %d", observer.getId());
                }
            }
        }
    }

    /**
     * Returns without sending anything while isAppInBackground reports true, so resumes are only
     * requested from a foreground process.
     */
    public static void requestResumeUploads(Context context) {
        if (isAppInBackground(context)) {
            return;
        }
        Intent intent = new Intent(context, S3SyncNotificationService.class);
        intent.putExtra(SERVICE_EXTRA_COMMAND, COMMAND_RESUME_UNCOMPLETED);
        context.startService(intent);
    }

    /**
     * Finds this process among the running ones and reports background when its importance value
     * is numerically above IMPORTANCE_FOREGROUND, since larger values mean less important. Any
     * exception, such as a null manager or list, counts as background. A process missing from the
     * list counts as foreground.
     */
    private static boolean isAppInBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == myPid) {
                    return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Exception ignored) {
            return true;
        }
        return false;
    }

    /**
     * Sends the file path and the whole entry as a parcelable; onHandleIntent reads both back from
     * the same extras.
     */
    public static void startUpload(Context context, AddEntryUiModel entry) {
        Intent uploadIntent = new Intent(context, S3SyncNotificationService.class);
        uploadIntent.putExtra(SERVICE_EXTRA_COMMAND, COMMAND_START_UPLOAD);
        uploadIntent.putExtra(EXTRA_FILE_PATH, entry.getFilePath());
        uploadIntent.putExtra(EXTRA_REQUEST_METADATA, entry);
        context.startService(uploadIntent);
    }

    /**
     * The TransferUtility and the listener are built once per service instance, before any intent
     * is handled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        transferUtility = S3Transfers.getTransferUtility(this);
        listener = new NotificationTransferListener(this, dataSource);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int commandId = intent.getIntExtra(SERVICE_EXTRA_COMMAND, 0);
        switch (commandId) {
            case COMMAND_START_UPLOAD:
                String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
                Timber.d("Going to start uploading %s", filePath);
                // The code reads result.first as the uploaded object key and result.second as the
                // TransferObserver, which may be null.
                Tuple result =
                        new S3Transfers.UploadBuilder(getApplicationContext(), filePath)
                                .bucket("contoso-user-videos")
                                .keyPrefix(BaseApplication.getInstance().getConfig().getUploadKeyPrefix())
                                .publicRead(true)
                                .start();

                AddEntryUiModel metadata =
                        intent.getParcelableExtra(EXTRA_REQUEST_METADATA);

                // Keeps the local path as the original path before the entry is stored with its
                // remote URL.
                metadata.setOriginalPath(metadata.getLocalPath());

                // For a key "abc.mp4", the video URL becomes VIDEO_BASE_URL followed by "abc.mp4".
                metadata.setVideoUrl(VIDEO_BASE_URL + (String) result.first);

                metadata.setThumbnailData(null);

                // The entry is registered before the listener is attached, so a completion
                // reported right after attaching finds it. If no observer comes back, the entry is
                // never updated.
                if (result.second != null) {
                    //Listen for uploads before we can mark the entry as complete in the API
                    listener.putPendingEntry(((TransferObserver) result.second).e(), metadata);
                    ((TransferObserver) result.second).setTransferListener(listener);
                }


                break;
            case COMMAND_CLEAN_COMPLETED:
                cleanCompletedTransfers2();
                break;
            case COMMAND_RESUME_UNCOMPLETED:
                resumeUncompleted();
                break;
        }
    }

    /**
     * Listener for AWS S3 upload transfers
     */
    static class NotificationTransferListener implements TransferListener {
        private final Context appContext;
        private final NotificationManager notificationManager;
        private final NotificationCompat.Builder notificationBuilder;
        /**
         * Only ids last seen IN_PROGRESS get progress notifications; any other state removes the
         * id.
         */
        private final Set<Integer> activeTransferIds = new HashSet<>();
        /**
         * Entries are keyed by transfer id and stay in the map after their update runs.
         */
        private SparseArray<AddEntryUiModel> pendingEntries = new SparseArray<>();
        private AddEntryDataSource dataSource;

        public NotificationTransferListener(Context context, AddEntryDataSource dataSource) {
            appContext = context.getApplicationContext();
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Applies the configured theme first, because notificationIcon and notificationColor
            // are theme attributes resolved against the context's current theme.
            context.setTheme(BaseApplication.getInstance().getConfig().getThemeResId());
            int icon = ThemeAttributes.getResourceId(context, R.attr.notificationIcon);
            int color = ThemeAttributes.getColor(context, R.attr.notificationColor);

            // A single builder serves all transfers; each notify call builds from its current
            // progress, so the notifications differ only by id and progress. setOngoing keeps them
            // from being swiped away.
            notificationBuilder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setContentTitle(context.getString(R.string.video_upload))
                            .setContentText(context.getString(R.string.upload_in_progress))
                            .setOngoing(true)
                            .setSmallIcon(icon)
                            .setColor(color);
            this.dataSource = dataSource;
        }

        /**
         * Looks up the entry for the transfer id; the update's success runs onUploadSucceeded and
         * its error runs onUploadFailed.
         */
        private void updateEntryAfterUpload(int id) {
            AddEntryUiModel entry = pendingEntries.get(id);
            if (entry == null) {
                Timber.w("No pending entry for transfer %d", id);
                return;
            }
            dataSource.updateEntry(entry)
                    .subscribe((obj) -> onUploadSucceeded(entry, obj), (t) -> onUploadFailed(entry, t));
        }

        /**
         * startService can throw IllegalStateException when the app is not allowed to start
         * services; that is caught and logged, so completion handling still reaches the entry
         * update.
         */
        private void requestCleanup() {
            Timber.d("Stopping listeners");

            //All done, clean up now
            try {
                requestCleanCompleted(appContext);
            } catch (IllegalStateException e) {
                Timber.w(e, "Cleanup could not be started");
            }
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            Timber.d("OnStateChanged: %s for ID %d", state.name(), id);
            // COMPLETED has no break and falls through to default, so a finished transfer also has
            // its notification cancelled and its id dropped. Every state other than IN_PROGRESS
            // does the same.
            switch (state) {
                case COMPLETED:
                    // Cleanup is only queued as a service intent; the entry update below reads
                    // pendingEntries, not the transfer record.
                    requestCleanup();
                    Timber.d("Video completed updating contoso API");
                    updateEntryAfterUpload(id);
                default:
                    notificationManager.cancel(id);
                    activeTransferIds.remove(id);
                    break;
                case IN_PROGRESS:
                    activeTransferIds.add(id);
                    break;
            }
        }

        /**
         * Progress events for ids not marked active are ignored, so a cancelled notification is
         * not re-posted.
         */
        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            if (!activeTransferIds.contains(id)) {
                return;
            }

            // For 2,500,000 of 10,000,000 bytes this gives 25.0 and a progress of 25; the cast
            // truncates, so 99.9 shows as 99.
            final double percentage = (double) bytesCurrent / bytesTotal * 100.0;
            final int progress = (int) percentage;

            Timber.d("onProgressChanged for %d: %d/100", id, progress);
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(id, notificationBuilder.build());
        }

        /**
         * Only logs; notification cleanup happens when onStateChanged reports the resulting state.
         */
        @Override
        public void onError(int id, Exception e) {
            Timber.e(e);
        }

        /**
         * Must run before the listener is attached to the observer, as onHandleIntent does, so
         * completion can find the entry.
         */
        public void putPendingEntry(int id, AddEntryUiModel metadata) {
            pendingEntries.put(id, metadata);
        }
    }
}
