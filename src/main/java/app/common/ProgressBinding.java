package app.common;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the included progress layout: it only holds the included view.
 */
public final class ProgressBinding implements ViewBinding {
    private final View rootView;

    private ProgressBinding(View rootView) {
        this.rootView = rootView;
    }

    public static ProgressBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ProgressBinding(view);
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
