/*
 * Holds typed references to the breastfeeding timer screen's root LinearLayout, its
 * BreastFeedingTimerAndManualView and the nested toolbar binding. bind looks up each required
 * child in a fixed order and builds the holder only when both are found. inflate and inflateFrom
 * create the view hierarchy from the layout resource and hand it to bind, so every path that
 * yields an instance goes through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.parenting.R;
import com.britezo.parenting.ui.view.breastfeeding.BreastFeedingTimerAndManualView;

public final class ActivityBreastfeedingTimerBinding implements ViewBinding {
    public final BreastFeedingTimerAndManualView timerView;
    private final LinearLayout rootView;
    public final ToolbarBinding toolbarBinding;

    private ActivityBreastfeedingTimerBinding(LinearLayout linearLayout, BreastFeedingTimerAndManualView breastFeedingTimerAndManualView, ToolbarBinding toolbarBinding) {
        this.rootView = linearLayout;
        this.timerView = breastFeedingTimerAndManualView;
        this.toolbarBinding = toolbarBinding;
    }

    /**
     * Variable i always holds the id currently being looked up, so when a lookup returns null the
     * exception names that view; for example, a missing toolbar leaves i at R.id.toolbar and the
     * message ends with its resource name. The root is cast to LinearLayout, so binding a root of
     * another type fails with a ClassCastException.
     */
    public static ActivityBreastfeedingTimerBinding bind(View view) {
        int i = R.id.breastfeeding_timer;
        BreastFeedingTimerAndManualView breastFeedingTimerAndManualView = (BreastFeedingTimerAndManualView) ViewBindings.findChildViewById(view, R.id.breastfeeding_timer);
        if (breastFeedingTimerAndManualView != null) {
            i = R.id.toolbar;
            View findChildViewById = ViewBindings.findChildViewById(view, R.id.toolbar);
            if (findChildViewById != null) {
                ToolbarBinding bind = ToolbarBinding.bind(findChildViewById);
                return new ActivityBreastfeedingTimerBinding((LinearLayout) view, breastFeedingTimerAndManualView, bind);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityBreastfeedingTimerBinding inflateFrom(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityBreastfeedingTimerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with the parent so layout params apply, but attaches manually below. viewGroup
        // must be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.activity_breastfeeding_timer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
