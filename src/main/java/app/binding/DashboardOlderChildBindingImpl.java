/*
 * Binds the ChildProfile of a ChildTimelineItem to the older child card. It sets the name text and
 * the accessibility descriptions for the name, birthdate and profile image, and attaches one click
 * listener to the profile image. The same dirty-bit scheme as the full dashboard card drives it:
 * setViewModel sets 0x1 and requests a rebind, markAllDirty sets 0x2, and i() takes and clears the
 * bits. It refreshes the profile values on either bit and attaches the listener only on 0x2. A
 * profile click calls openChildProfile on the current item.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.parenting.R;
import com.britezo.parenting.services.network.update.ChildProfile;
import com.britezo.parenting.ui.timeline.ChildTimelineItem;
import com.britezo.parenting.ui.timeline.ContentDescriptions;

import app.callback.DashboardClickHandler;
import app.timeline.holders.AccessibilityBindings;

import java.time.LocalDate;

public class DashboardOlderChildBindingImpl extends DashboardOlderChildBinding implements DashboardClickHandler.ClickCallback {

    /**
     * Gives the guideline slot 4 of the bindings array; slots 0 to 3 hold the root layout, image,
     * name and birthdate.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 4);
    }

    /**
     * Held here because the base class declares no root layout field.
     */
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener profileClickListener;
    private long dirtyFlags;

    public DashboardOlderChildBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // The five slots match the indexes 0 to 4 that the private constructor reads.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
    }

    private DashboardOlderChildBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[3],
                (CircularImageView) bindings[1],
                (TextView) bindings[2],
                (Guideline) bindings[4]);
        // markAllDirty at the end of the constructor replaces this value with 2.
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.birthdateText.setTag(null);
        this.profileImage.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        this.profileClickListener = new DashboardClickHandler(this, 1);
        this.markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) { dirtyFlags = 2L; }
        w();
    }

    @Override
    public boolean o() {
        synchronized (this) { return dirtyFlags != 0; }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Only variable id 2 is handled, and its value is cast to ChildTimelineItem. Any other id
        // returns false.
        if (2 == variableId) {
            setViewModel((ChildTimelineItem) value);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable ChildTimelineItem viewModel) {
        this.viewModel = viewModel;
        synchronized (this) { dirtyFlags |= 0x1L; }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public final void handleClick(int methodRef, android.view.View view) {
        if (viewModel != null) {
            viewModel.openChildProfile(getRoot().getContext());
        }
    }

    @Override
    protected void i() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so changes made during this pass are kept for
        // the next one.
        synchronized (this) { dirtyFlags = this.dirtyFlags; this.dirtyFlags = 0; }

        ChildTimelineItem viewModel = this.viewModel;
        LocalDate dataChildProfileBirthday = null;
        java.lang.String dataChildProfileImage = null;
        java.lang.String dataChildProfileName = null;

        // Either bit causes the profile to be read. With no item or no profile, the three values
        // stay null and are still written to the views below.
        if ((dirtyFlags & 0x3L) != 0) {
            ChildProfile childProfile = null;
            if (viewModel != null) {
                childProfile = viewModel.getChildProfile();
            }
            if (childProfile != null) {
                dataChildProfileBirthday = childProfile.getBirthday();
                dataChildProfileImage = childProfile.getImage();
                dataChildProfileName = childProfile.getName();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            ContentDescriptions.setChildAgeDescription(birthdateText, dataChildProfileBirthday);
            ContentDescriptions.setChildPhotoDescription(profileImage, dataChildProfileImage);
            AccessibilityBindings.setPhotoAccessibility(profileImage, dataChildProfileImage);
            TextViewBindingAdapter.setText(nameText, dataChildProfileName);
            ContentDescriptions.setChildNameDescription(nameText, dataChildProfileName);
        }

        // Only a pass that carries bit 0x2, such as the first pass after construction, attaches
        // the listener.
        if ((dirtyFlags & 0x2L) != 0) {
            this.profileImage.setOnClickListener(this.profileClickListener);
        }
    }
}
