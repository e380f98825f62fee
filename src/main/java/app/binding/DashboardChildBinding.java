/*
 * Declares the typed view fields and the view model slot for the dashboard child card, and
 * inflates that card's layout through the data binding library. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.view_holder_dashboard_child, and the result is
 * cast to this type. The shorter overload supplies DataBindingUtil's default component. A subclass
 * fills every view field through the constructor and reads viewModel when it writes values into
 * the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.parenting.R;
import com.britezo.parenting.ui.timeline.BreastfeedingDataContainerView;
import com.britezo.parenting.ui.timeline.ChildTimelineItem;
import com.britezo.parenting.ui.timeline.DataContainerView;
import com.britezo.parenting.ui.timeline.DiaperDataContainerView;

/**
 * Data binding for the dashboard child view holder layout.
 */
public abstract class DashboardChildBinding extends ViewDataBinding {

    /**
     * Each view field is final and non-null, so a subclass must pass every view at construction,
     * and the field then points at that view for the binding's whole life.
     */
    @NonNull
    public final DataContainerView sleepContainer;

    @NonNull
    public final BreastfeedingDataContainerView breastfeedingContainer;

    @NonNull
    public final TextView birthdateText;

    @NonNull
    public final CircularImageView profileImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final DiaperDataContainerView diaperContainer;

    @NonNull
    public final Guideline guidelineHorizontal;

    @NonNull
    public final Guideline guidelineTop;

    @NonNull
    public final DataContainerView feedingContainer;

    /**
     * Holds the item a subclass binds into the views. It is protected and non-final so the
     * subclass can replace it when a new item arrives, and it may be null.
     */
    protected ChildTimelineItem viewModel;

    /**
     * localFieldCount goes straight to ViewDataBinding. The view arguments are stored in the
     * same-named fields, so a subclass must pass them in exactly this parameter order.
     */
    protected DashboardChildBinding(Object bindingComponent, View root, int localFieldCount,
            DataContainerView sleepContainer,
            BreastfeedingDataContainerView breastfeedingContainer,
            TextView birthdateText, CircularImageView profileImage, TextView nameText,
            ConstraintLayout rootLayout, DiaperDataContainerView diaperContainer,
            Guideline guidelineHorizontal, Guideline guidelineTop,
            DataContainerView feedingContainer) {
        super(bindingComponent, root, localFieldCount);
        this.sleepContainer = sleepContainer;
        this.breastfeedingContainer = breastfeedingContainer;
        this.birthdateText = birthdateText;
        this.profileImage = profileImage;
        this.nameText = nameText;
        this.rootLayout = rootLayout;
        this.diaperContainer = diaperContainer;
        this.guidelineHorizontal = guidelineHorizontal;
        this.guidelineTop = guidelineTop;
        this.feedingContainer = feedingContainer;
    }

    @NonNull
    public static DashboardChildBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent) {
        // root may be null. attachToParent decides whether the inflated layout is added to root,
        // as with LayoutInflater.
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DashboardChildBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToParent,
            @Nullable Object component) {
        // The cast succeeds only if the binding built for this layout extends
        // DashboardChildBinding; otherwise a ClassCastException is thrown here.
        return (DashboardChildBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.view_holder_dashboard_child, root, attachToParent, component);
    }
}
