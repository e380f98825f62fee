/*
 * Looks up the six child views of the time range layout once and holds them in fields, so callers
 * reach them without findViewById. inflate always inflates detached, attaches afterwards only if
 * asked, and then hands the root to bind. bind checks the ids in turn and fails on the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import com.britezo.parenting.R;

/**
 * View binding for time_range_item: the begins, ends and duration pickers of a time range, the
 * hint shown once all three are set, and the cancel/done buttons.
 */
public final class TimeRangeItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView startPicker;
    public final TextView endPicker;
    public final TextView totalPicker;
    public final TextView hintView;
    public final MaterialButton cancelButton;
    public final MaterialButton doneButton;

    private TimeRangeItemBinding(LinearLayout rootView, TextView startPicker, TextView endPicker,
            TextView totalPicker, TextView hintView, MaterialButton cancelButton, MaterialButton doneButton) {
        this.rootView = rootView;
        this.startPicker = startPicker;
        this.endPicker = endPicker;
        this.totalPicker = totalPicker;
        this.hintView = hintView;
        this.cancelButton = cancelButton;
        this.doneButton = doneButton;
    }

    public static TimeRangeItemBinding bind(View view) {
        // id is reassigned before each lookup so that, when a lookup returns null, the exception
        // below names exactly the missing id.
        int id = R.id.vBeginsChip;
        TextView startPicker = ViewBindings.findChildViewById(view, id);
        if (startPicker != null) {
            id = R.id.vEndsChip;
            TextView endPicker = ViewBindings.findChildViewById(view, id);
            if (endPicker != null) {
                id = R.id.vDurationChip;
                TextView totalPicker = ViewBindings.findChildViewById(view, id);
                if (totalPicker != null) {
                    id = R.id.vHint;
                    TextView hintView = ViewBindings.findChildViewById(view, id);
                    if (hintView != null) {
                        id = R.id.vInfo;
                        // cancelButton is the view with id vInfo, and doneButton the one with id
                        // vSubmitFieldValue.
                        MaterialButton cancelButton = ViewBindings.findChildViewById(view, id);
                        if (cancelButton != null) {
                            id = R.id.vSubmitFieldValue;
                            MaterialButton doneButton = ViewBindings.findChildViewById(view, id);
                            if (doneButton != null) {
                                // The root is cast to LinearLayout without a check, so a layout
                                // with another root type throws ClassCastException here instead of
                                // the missing-view error.
                                return new TimeRangeItemBinding((LinearLayout) view, startPicker, endPicker,
                                        totalPicker, hintView, cancelButton, doneButton);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static TimeRangeItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // which bind needs, and attaching is then done by hand; with attachToParent true, parent
        // must not be null.
        View root = layoutInflater.inflate(R.layout.time_range_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
