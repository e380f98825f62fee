/*
 * Binds a two-text layout whose root is a LinearLayout: bind finds the title and value TextViews
 * by id and builds the binding only when both exist, otherwise it throws a NullPointerException
 * that names the missing view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ids.ViewIds;

public final class TextPairBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    private TextPairBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView titleText,
            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.container = container;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings({"ConstantConditions", "resource"})
    public static TextPairBinding bind(@NonNull View rootView) {
        // container is the root view itself, cast before any lookup, so container and getRoot
        // refer to the same LinearLayout, and a root of another type throws ClassCastException
        // straight away.
        LinearLayout container = (LinearLayout) rootView;
        int id = ViewIds.pairTitle;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.pairValue;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText != null) {
                return new TextPairBinding((LinearLayout) rootView, container, titleText, valueText);
            }
        }
        // id still holds whichever lookup failed, for example ViewIds.pairValue when the title was
        // found but the value was not, and that resource's name goes into the NullPointerException
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
