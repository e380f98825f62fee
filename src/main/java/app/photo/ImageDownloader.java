package app.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Downloads a picture into a BitmapTarget through Picasso (the timeline's cover photo). A failed
 * download reaches the target as onPrepareLoad. The Picasso target is kept on the BitmapTarget,
 * as Picasso holds targets only weakly, and cancel() finds it there.
 */
public class ImageDownloader {

    public void download(String url, BitmapTarget target) {
        Target request = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                target.setRequest(null);
                target.onBitmapLoaded(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                target.setRequest(null);
                target.onPrepareLoad();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        target.setRequest(request);
        Picasso.get().load(url).into(request);
    }

    public void cancel(BitmapTarget target) {
        Target request = target.getRequest();
        if (request != null) {
            Picasso.get().cancelRequest(request);
            target.setRequest(null);
        }
    }
}
