/*
 * Receives either the uploaded file's key on success or a DisplayMessage on failure.
 */
package app.photo;

import app.util.DisplayMessage;

public interface UploadCallback {
    public abstract void onError(DisplayMessage displayMessage);

    public abstract void onSuccess(String key);
}
