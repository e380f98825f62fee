package app.photo;

import android.graphics.Bitmap;

import com.squareup.picasso.x_2;

/**
 * Holds the current x_2 request; subclasses supply both load callbacks.
 */
public abstract class BitmapTarget {

    private x_2 request;

    public final x_2 getRequest() {
        return request;
    }

    public final void setRequest(x_2 request) {
        this.request = request;
    }

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public abstract void onPrepareLoad();
}
