/*
 * Declares the view fields and view model slot for the dashboard older child card, which holds
 * only a name text, a birthdate text, a profile image and a top guideline. Both inflate overloads
 * pass R.layout.view_holder_dashboard_older_child to ViewDataBinding.inflateInternal. The concrete
 * binding fills the fields through the constructor and reads viewModel when it writes the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.parenting.R;
import com.britezo.parenting.ui.timeline.ChildTimelineItem;

/**
 * Data binding for the dashboard older child view holder layout.
 */
public abstract class DashboardOlderChildBinding extends ViewDataBinding {

    @NonNull public final TextView birthdateText;
    @NonNull public final CircularImageView profileImage;
    @NonNull public final TextView nameText;
    @NonNull public final Guideline guidelineTop;

    /**
     * May be null; a subclass replaces it whenever a new item arrives.
     */
    protected ChildTimelineItem viewModel;

    protected DashboardOlderChildBinding(Object bindingComponent, View root, int localFieldCount,
            TextView birthdateText, CircularImageView profileImage, TextView nameText, Guideline guidelineTop) {
        super(bindingComponent, root, localFieldCount);
        this.birthdateText = birthdateText;
        this.profileImage = profileImage;
        this.nameText = nameText;
        this.guidelineTop = guidelineTop;
    }

    @NonNull
    public static DashboardOlderChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DashboardOlderChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        // Throws ClassCastException if the binding built for this layout is not a
        // DashboardOlderChildBinding.
        return (DashboardOlderChildBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.view_holder_dashboard_older_child, root, attachToParent, component);
    }
}
