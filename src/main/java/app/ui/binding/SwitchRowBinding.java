/*
 * Binds a row layout whose root is a LinearLayout to typed references for its icon, title,
 * subtitle and switch. bind looks each child up by id in a fixed order and builds the binding only
 * when all four are found; getRoot then returns the root view that was passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ids.ViewIds;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final SwitchMaterial toggle;

    private SwitchRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull SwitchMaterial toggle) {
        this.rootView = rootView;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toggle = toggle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings({"ConstantConditions", "resource"})
    public static SwitchRowBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a lookup fails the error below names
        // that view; for example, a missing subtitle leaves id at ViewIds.rowSubtitle.
        int id = ViewIds.rowIcon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = ViewIds.rowTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.rowSubtitle;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ViewIds.rowSwitch;
                    SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
                    if (toggle != null) {
                        // The root is cast to LinearLayout here, so a root of another view type
                        // throws ClassCastException even when all four children exist.
                        return new SwitchRowBinding((LinearLayout) rootView, icon, titleText, subtitleText, toggle);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
