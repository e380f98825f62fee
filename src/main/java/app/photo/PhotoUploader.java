/*
 * Uploads a local file under a generated key and reports back through an UploadCallback. upload
 * first checks that the path exists. It then builds the key from UploadRequest with the stored
 * user code, marking it as an image when the media type is IMAGE. The file goes to the shared
 * uploader from instance(context); success reports the key, and failure goes through handleError.
 * cancelUploads calls cancelPending on that same shared instance.
 */
package app.photo;

import app.AppPreferences;
import app.resources.StringRes;
import app.util.DisplayMessage;

import android.content.Context;

import com.dordevan.awssdkwrapper.AwsPhotoUpload;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.utils.FileStorageUtils;

import export.UploadRequest;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PhotoUploader {

    private final Context context;

    private final AppPreferences repository;

    /**
     * Turns the exception into text with NetworkUtils.extractErrorMessage and returns Unit, so it
     * can serve as the failure lambda's result.
     */
    private Unit handleError(final UploadCallback uploadCallback, Exception exc) {
        uploadCallback.onError(DisplayMessage.ofText(NetworkUtils.extractErrorMessage(context, exc)));
        return Unit.INSTANCE;
    }

    private final boolean fileExists(String path) {
        return new File(path).exists();
    }

    public void cancelUploads() {
        AwsPhotoUpload.instance(context).cancelPending();
    }

    public void upload(String path, final UploadCallback uploadCallback) {
        // A missing file ends the call with a fileNotFound message, and no upload is started.
        if (!fileExists(path)) {
            uploadCallback.onError(DisplayMessage.create(StringRes.fileNotFound));
            return;
        }
        File file = new File(path);
        // key is final, so the success callback reports the exact key used for the upload; any
        // media type other than IMAGE gives withImage(false).
        final String key = new UploadRequest(file, repository.getUserCode(), true).withImage(FileStorageUtils.getMediaType(path) == FileStorageUtils.MediaType.IMAGE).buildKey();
        AwsPhotoUpload.instance(context).upload(key, file, new Function0<Unit>() {
            @Override
            public final Unit invoke() {
                uploadCallback.onSuccess(key);
                return Unit.INSTANCE;
            }
        }, new Function1<Exception, Unit>() {
            @Override
            public final Unit invoke(Exception exception) {
                return handleError(uploadCallback, exception);
            }
        });
    }

    public PhotoUploader(Context context, AppPreferences repository) {
        this.context = context;
        this.repository = repository;
    }
}
