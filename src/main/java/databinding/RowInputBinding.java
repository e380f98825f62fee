/*
 * Holds typed references to the input_row_layout root and every child the row needs, all built
 * once by bind. inflate creates the layout and hands it to bind, and getRoot returns the
 * LinearLayout for the caller to place.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import com.britezo.parenting.R;

/**
 * View binding for input_row_layout: a timed number row (time, value, unit label) with its clear
 * icon and clear/save buttons.
 */
public final class RowInputBinding implements ViewBinding {
    /**
     * Set only by the private constructor, so a binding either holds all the views or is never
     * created.
     */
    private final LinearLayout rootView;
    public final TextView label;
    public final TextView timePicker;
    public final TextView number;
    public final ImageView clearIcon;
    public final MaterialButton clearButton;
    public final MaterialButton saveButton;

    private RowInputBinding(LinearLayout rootView, TextView label, TextView timePicker, TextView number,
            ImageView clearIcon, MaterialButton clearButton, MaterialButton saveButton) {
        this.rootView = rootView;
        this.label = label;
        this.timePicker = timePicker;
        this.number = number;
        this.clearIcon = clearIcon;
        this.clearButton = clearButton;
        this.saveButton = saveButton;
    }

    /**
     * Each lookup runs only after the previous one found its view, and id always holds the id
     * being looked up. A missing view therefore stops the chain, the exception names that first
     * missing id, and later ids are not checked.
     */
    public static RowInputBinding bind(View view) {
        int id = R.id.label;
        TextView label = ViewBindings.findChildViewById(view, id);
        if (label != null) {
            id = R.id.time_picker;
            TextView timePicker = ViewBindings.findChildViewById(view, id);
            if (timePicker != null) {
                id = R.id.number;
                TextView number = ViewBindings.findChildViewById(view, id);
                if (number != null) {
                    id = R.id.clear_icon;
                    ImageView clearIcon = ViewBindings.findChildViewById(view, id);
                    if (clearIcon != null) {
                        id = R.id.clear_button;
                        MaterialButton clearButton = ViewBindings.findChildViewById(view, id);
                        if (clearButton != null) {
                            id = R.id.save_button;
                            MaterialButton saveButton = ViewBindings.findChildViewById(view, id);
                            if (saveButton != null) {
                                // The root is cast rather than looked up, so a layout whose root
                                // is not a LinearLayout throws ClassCastException here.
                                return new RowInputBinding((LinearLayout) view, label, timePicker, number,
                                        clearIcon, clearButton, saveButton);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static RowInputBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params unless attachToParent is true. In that case the root
        // is added to it before bind runs, so parent must not be null.
        View root = layoutInflater.inflate(R.layout.input_row_layout, parent, false);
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
