package app.photo;

import android.graphics.Bitmap;

import com.squareup.picasso.Target;

/**
 * Holds the current Target request; subclasses supply both load callbacks.
 */
public abstract class BitmapTarget {

    private Target request;

    public final Target getRequest() {
        return request;
    }

    public final void setRequest(Target request) {
        this.request = request;
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public abstract void onPrepareLoad();
}
