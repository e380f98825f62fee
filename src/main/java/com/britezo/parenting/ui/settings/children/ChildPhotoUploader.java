/*
 * Uploads a list of child records, two steps per child. Children with a non-negative id go
 * straight to updateChildInfo unless they are already uploaded. Other children first call
 * fetchLatestSnapshot, take the returned id, optionally push their image through AwsPhotoUpload,
 * and then call updateChildInfo. Every started call is passed to the UploadCallback's
 * onCallStarted. A shared ProgressTracker, given two advances per child, holds a runnable that
 * checks each child's uploaded flag and reports overall success or failure.
 */
package com.britezo.parenting.ui.settings.children;

import com.dordevan.awssdkwrapper.AwsPhotoUpload;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.domain.model.ResponseData;
import com.britezo.ovia.utils.FileStorageUtils;
import com.britezo.parenting.application.ParentingApplication;
import app.update.ChildUpdate;
import export.UploadRequest;
import callbacks.ChildCreateCallback;
import callbacks.ChildUpdateCallback;
import progress.ProgressTracker;

import java.io.File;
import java.util.List;

import kotlin.Unit;

public class ChildPhotoUploader {

    /**
     * The runnable reports onUploadFailed at the first child not marked uploaded and returns, so
     * onAllUploaded is reached only when every child is uploaded, including when the list is
     * empty. It reads photos, so it depends on uploadPhotos having set that list.
     */
    private ProgressTracker completionTracker = new ProgressTracker(new Runnable() {
        @Override
        public void run() {
            for (ChildUpdate childUpdate : (List<ChildUpdate>) photos) {
                if (!childUpdate.isUploaded()) {
                    view.onUploadFailed();
                    return;
                }
            }
            view.onAllUploaded();
        }
    });
    private UploadCallback view;
    private AwsPhotoUpload awsPhotoUpload;
    /**
     * Raw list of ChildUpdate, assigned in uploadPhotos and cast at each use; it stays null until
     * then.
     */
    private List photos;

    public interface UploadCallback {

        void onAllUploaded();

        void onUploadFailed();

        void onCallStarted(OviaCall call);
    }

    public ChildPhotoUploader(UploadCallback view, AwsPhotoUpload awsPhotoUpload) {

        this.view = view;
        this.awsPhotoUpload = awsPhotoUpload;
    }

    /**
     * Protected so a subclass can supply a different callback; the default one receives both the
     * child and the shared tracker.
     */
    protected OviaCallback createUploadCallback(ChildUpdate photo) {
        return new ChildUpdateCallback(photo, completionTracker);
    }

    public void uploadPhotos(List photos) {
        this.photos = photos;
        // each child counts twice: once for its creation step and once for its update
        completionTracker.setTotal(photos.size() * 2);
        for (ChildUpdate photo : (List<ChildUpdate>) this.photos) {
            // A non-negative id takes the update-only path; a negative one must first go through
            // the creation step below.
            if (photo.getChildIdValue() >= 0) {
                // This advance covers the creation step, which this child does not need.
                completionTracker.advance();
                if (!photo.isUploaded()) {
                    OviaCall call = ParentingApplication.getInstance().getRestService()
                            .updateChildInfo(photo, createUploadCallback(photo));
                    view.onCallStarted(call);
                } else {
                    // An already uploaded child makes no call, so its update step is counted here
                    // as well.
                    completionTracker.advance();
                }
            } else {
                ChildCreateCallback callback = new ChildCreateCallback(photo) {
                    public void onCreateSuccess(List response) {
                        // An empty response leaves no id, so the child is marked not uploaded and
                        // both of its steps are counted; the tracker still reaches its total, and
                        // the runnable then reports failure.
                        if (response.isEmpty()) {
                            photo.setUploaded(false);
                            completionTracker.advance();
                            completionTracker.advance();
                        } else {
                            completionTracker.advance();
                            ResponseData response1 = (ResponseData) response.get(0);
                            // The id is the int value of the first data entry of the first
                            // response item, so the later update targets the created child.
                            photo.setChildId(response1.getData().get(0).getIntValue());
                            if (photo.hasImage()) {
                                File imageFile = new File(photo.getImagePath());
                                // The storage key is built from the image file, the user code, the
                                // child's count and whether the file's media type is an image.
                                String key = new UploadRequest(
                                        imageFile,
                                        ParentingApplication.getInstance().getSettings().getUserCode(),
                                        true
                                ).setCount(photo.getCount())
                                        .setIsImage(FileStorageUtils.getMediaType(photo.getImagePath())
                                                == FileStorageUtils.MediaType.IMAGE)
                                        .build();
                                // The image path is replaced with the bucket URL plus the key
                                // before the upload, so the later update sends that URL instead of
                                // the local path.
                                photo.setImagePath(
                                        "https://s3.amazonaws.com/example-bucket/user_images/"
                                                + key
                                );
                                // A successful upload leads to updateChild; a failure goes to
                                // onCreateError.
                                awsPhotoUpload.upload(
                                        key,
                                        imageFile,
                                        ()->updateChild(),
                                        e -> onCreateError(e)
                                );
                            } else {
                                // Without an image, the update is sent as soon as the id is set.
                                OviaCall call = ParentingApplication.getInstance().getRestService()
                                        .updateChildInfo(photo, createUploadCallback(photo));
                                view.onCallStarted(call);
                            }
                        }
                    }

                    // Returns Unit.INSTANCE so the method fits the Kotlin function type the upload
                    // success lambda expects.
                    private Unit updateChild() {
                        OviaCall call = ParentingApplication.getInstance().getRestService()
                                .updateChildInfo(photo, createUploadCallback(photo));
                        view.onCallStarted(call);
                        return Unit.INSTANCE;
                    }

                    // Sends the failure straight to the view; this method does not touch the
                    // tracker.
                    private Unit onCreateError(Exception e) {
                        view.onUploadFailed();
                        return Unit.INSTANCE;
                    }

                    // A failed creation is handled like an empty response: the child is marked not
                    // uploaded and both of its steps are counted.
                    @Override
                    public void onResponseFailed(RestError error) {
                        photo.setUploaded(false);
                        completionTracker.advance();
                        completionTracker.advance();
                    }

                    @Override
                    public void onResponseSucceeded(Object o) {
                        onCreateSuccess((List) o);
                    }
                };
                OviaCall call = ParentingApplication.getInstance().getRestService()
                        .fetchLatestSnapshot(callback);
                view.onCallStarted(call);
            }
        }
    }
}
