/*
 * Binds the healthcare_info root LinearLayout and its two required children, so callers reach them
 * as fields instead of looking them up by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.parenting.R;

/**
 * View binding for healthcare_info: the health-plan row and the doctor/provider row.
 */
public final class HealthcareInfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View healthPlan;
    public final View doctorProviders;

    private HealthcareInfoBinding(LinearLayout rootView, View healthPlan, View doctorProviders) {
        this.rootView = rootView;
        this.healthPlan = healthPlan;
        this.doctorProviders = doctorProviders;
    }

    /**
     * Looks up each child in turn, setting id before each lookup, so a missing view makes the
     * exception name that id. A root that is not a LinearLayout fails the cast with
     * ClassCastException.
     */
    public static HealthcareInfoBinding bind(View view) {
        int id = R.id.health_plan;
        View healthPlan = ViewBindings.findChildViewById(view, id);
        if (healthPlan != null) {
            id = R.id.doctor_providers;
            View doctorProviders = ViewBindings.findChildViewById(view, id);
            if (doctorProviders != null) {
                return new HealthcareInfoBinding((LinearLayout) view, healthPlan, doctorProviders);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static HealthcareInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only supplies layout params; the root is added to
        // it only when attachToParent is set, and parent must then be non-null.
        View root = layoutInflater.inflate(R.layout.healthcare_info, parent, false);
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
