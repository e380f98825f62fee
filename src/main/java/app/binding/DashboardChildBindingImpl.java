/*
 * Connects a ChildTimelineItem to the dashboard child card, reading values from the item and its
 * ChildProfile and pushing them, with accessibility descriptions, into the card's text views and
 * data containers. A long of dirty bits drives the work: setViewModel sets 0x1 and requests a
 * rebind, markAllDirty sets 0x2, and i() takes and clears the bits. It refreshes data on either
 * bit and attaches the five click listeners only on 0x2. Each listener is a DashboardClickHandler
 * built with a number from 1 to 5, and handleClick switches on those numbers to open the profile
 * or a log page through the item.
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
import com.britezo.parenting.ui.timeline.BreastfeedingDataContainerView;
import com.britezo.parenting.ui.timeline.ChildTimelineItem;
import com.britezo.parenting.ui.timeline.ContentDescriptions;
import com.britezo.parenting.ui.timeline.DataContainerView;
import com.britezo.parenting.ui.timeline.DiaperDataContainerView;

import app.callback.DashboardClickHandler;
import app.timeline.holders.AccessibilityBindings;
import app.util.DateTimeUtils;

import java.time.LocalDate;

public class DashboardChildBindingImpl extends DashboardChildBinding implements DashboardClickHandler.ClickCallback {

    /**
     * Maps the two guideline view ids to slots 8 and 9 of the bindings array, after the slots 0 to
     * 7 that the other views use.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_top, 8);
        sViewsWithIds.put(R.id.guideline_horizontal, 9);
    }

    /**
     * There is one listener per clickable view. Each is built once in the constructor and attached
     * again on every pass of i() that sees bit 0x2.
     */
    private final View.OnClickListener diaperClickListener;
    private final View.OnClickListener sleepClickListener;
    private final View.OnClickListener feedingClickListener;
    private final View.OnClickListener breastfeedingClickListener;
    private final View.OnClickListener profileClickListener;

    /**
     * Pending-change bits, read and written only inside synchronized(this). Bit 0x1 means the view
     * model changed; bit 0x2 means a full pass that also attaches the click listeners.
     */
    private long dirtyFlags;

    public DashboardChildBindingImpl(@NonNull DataBindingComponent bindingComponent,
                                     @NonNull View view) {
        // Asks mapBindings for 10 slots, one for each index from 0 to 9 that the private
        // constructor reads.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, null, sViewsWithIds));
    }

    private DashboardChildBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match these casts: 0 is the root ConstraintLayout, 1 the profile
        // image, 2 and 3 the name and birthdate texts, 4 to 7 the data containers, and 8 and 9 the
        // guidelines. The 0 passed as localFieldCount matches onFieldChange, which watches
        // nothing.
        super(bindingComponent, root, 0,
                (DataContainerView) bindings[4],
                (BreastfeedingDataContainerView) bindings[5],
                (TextView) bindings[3],
                (CircularImageView) bindings[1],
                (TextView) bindings[2],
                (ConstraintLayout) bindings[0],
                (DiaperDataContainerView) bindings[6],
                (Guideline) bindings[9],
                (Guideline) bindings[8],
                (DataContainerView) bindings[7]);
        // markAllDirty at the end of the constructor replaces this value with 2.
        this.dirtyFlags = -1L;
        // Clears the tags of the mapped views now that fields hold them; the two guidelines are
        // left as they are.
        this.rootLayout.setTag(null);
        this.sleepContainer.setTag(null);
        this.breastfeedingContainer.setTag(null);
        this.birthdateText.setTag(null);
        this.profileImage.setTag(null);
        this.nameText.setTag(null);
        this.diaperContainer.setTag(null);
        this.feedingContainer.setTag(null);
        
        // Links this binding to its root view.
        setRootTag(root);
        
        // Initialize click listeners using DashboardClickHandler
        this.diaperClickListener = new DashboardClickHandler(this, 4);
        // These numbers are the methodRef values that handleClick switches on: 1 profile, 2 sleep,
        // 3 breastfeeding, 4 diaper, 5 feeding.
        this.sleepClickListener = new DashboardClickHandler(this, 2);
        this.feedingClickListener = new DashboardClickHandler(this, 5);
        this.breastfeedingClickListener = new DashboardClickHandler(this, 3);
        this.profileClickListener = new DashboardClickHandler(this, 1);
        
        // Runs last, after every listener field is set, so the first pass of i() has listeners to
        // attach.
        this.markAllDirty();
    }

    /**
     * This assigns rather than ORs, so a pending 0x1 is replaced by 0x2. Because i() treats 0x2 as
     * covering the data too, a full refresh still happens.
     */
    public void markAllDirty() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        w();
    }

    @Override
    public boolean o() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (2 == variableId) {
            setViewModel((ChildTimelineItem) value);
            return true;
        }
        return false;
    }

    /**
     * Stores the item before setting bit 0x1, so the rebind requested afterwards reads the new
     * item. A null item is allowed; the next pass then feeds nulls and zeros to the views.
     */
    public void setViewModel(@Nullable ChildTimelineItem viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void handleClick(int methodRef, android.view.View view) {
        switch (methodRef) {
            case 1:
                // viewModel openChildProfile
                if (viewModel != null) {
                    viewModel.openChildProfile(getRoot().getContext());
                }
                break;
            case 2:
                // viewModel openLogPage
                if (viewModel != null) {
                    viewModel.openLogPage(getRoot().getContext(), 76);
                }
                break;
            case 3:
                // viewModel openLogPage
                if (viewModel != null) {
                    viewModel.openLogPage(getRoot().getContext(), 78);
                }
                break;
            case 4:
                // viewModel openLogPage
                if (viewModel != null) {
                    viewModel.openLogPage(getRoot().getContext(), 77);
                }
                break;
            case 5:
                // viewModel openLogPage
                if (viewModel != null) {
                    viewModel.openLogPage(getRoot().getContext(), 75);
                }
                break;
        }
    }

    @Override
    protected void i() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock. A setViewModel call made during this pass
        // therefore sets a fresh bit for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        
        // Reads the field once into a local, so the whole pass works with the same item.
        ChildTimelineItem viewModel = this.viewModel;
        int pooAmount = 0;
        ChildProfile childProfile = null;
        int peeAmount = 0;
        int breastfeedingLastSide = 0;
        java.lang.String data_lastSleepDuration = null;
        java.lang.String dataformatAgedataChildProfile = null;
        java.lang.String data_subtitleString = null;
        java.lang.String data_lastFeedingDuration = null;
        java.lang.String data_timeString = null;
        LocalDate dataChildProfileBirthday = null;
        java.lang.String dataChildProfileImage = null;
        java.lang.String dataChildProfileName = null;

        // Mask 0x3 matches either bit. After setViewModel alone the flags are 0x1, after
        // markAllDirty they are 0x2, and both cases refresh the data.
        if ((dirtyFlags & 0x3L) != 0) {
            // When viewModel is null, every local keeps its default of null or 0, and those
            // defaults still reach the views below.
            if (viewModel != null) {
                // read viewModel.formatAge(context)
                dataformatAgedataChildProfile = viewModel.formatAge(getRoot().getContext());
                // read viewModel.getNote()
                data_lastSleepDuration = viewModel.getNote();
                // read viewModel.getLayoutType()
                breastfeedingLastSide = viewModel.getLayoutType();
                // read viewModel.getPageEnd()
                pooAmount = viewModel.getPageEnd();
                // read viewModel.getPageStart()
                peeAmount = viewModel.getPageStart();
                // read viewModel.getSubtitle()
                data_lastFeedingDuration = viewModel.getSubtitle();
                // read viewModel.getFeedingLabel(context)
                data_subtitleString = viewModel.getFeedingLabel(getRoot().getContext());
                // read viewModel.getChildProfile()
                childProfile = viewModel.getChildProfile();
            }
            // read DateTimeUtils.formatDurationSince(context, data_lastSleepDuration)
            data_timeString = DateTimeUtils.formatDurationSince(getRoot().getContext(), data_lastSleepDuration);
            // read DateTimeUtils.formatDurationSince(context, data_lastFeedingDuration)
            data_lastFeedingDuration = DateTimeUtils.formatDurationSince(getRoot().getContext(), data_lastFeedingDuration);

            // The two durations above are formatted even when viewModel is null, and
            // data_lastFeedingDuration now holds the formatted subtitle rather than the raw one.
            // The profile values stay null when the item has no ChildProfile.
            if (childProfile != null) {
                // read viewModel.getChildProfile().getBirthday()
                dataChildProfileBirthday = childProfile.getBirthday();
                // read viewModel.getChildProfile().getImage()
                dataChildProfileImage = childProfile.getImage();
                // read viewModel.getChildProfile().getName()
                dataChildProfileName = childProfile.getName();
            }
        }
        
        // Listeners are attached only on a pass that carries bit 0x2. A pass started by
        // setViewModel alone (0x1) leaves in place the listeners set by an earlier pass.
        if ((dirtyFlags & 0x2L) != 0) {
            // set view click listeners using the handler callbacks
            sleepContainer.setOnClickListener(this.sleepClickListener);
            breastfeedingContainer.setOnClickListener(this.breastfeedingClickListener);
            profileImage.setOnClickListener(this.profileClickListener);
            diaperContainer.setOnClickListener(this.diaperClickListener);
            feedingContainer.setOnClickListener(this.feedingClickListener);
        }
        
        // Uses the same 0x3 mask as the read step, so the views receive exactly the values read
        // above.
        if ((dirtyFlags & 0x3L) != 0) {
            // update sleepContainer
            sleepContainer.setData_timeString(data_lastFeedingDuration);
            // The description is built from the same formatted string the container has just
            // received, so the shown value and its description stay in step.
            ContentDescriptions.setBottleFedDescription(sleepContainer, data_lastFeedingDuration);
            // update breastfeedingContainer
            breastfeedingContainer.setData_breastfeedingLastSide(breastfeedingLastSide);
            breastfeedingContainer.setData_subtitleString(data_subtitleString);
            breastfeedingContainer.setData_timeString(dataformatAgedataChildProfile);
            // The breastfeeding description uses the same age string and side value that were just
            // set on the container.
            ContentDescriptions.setBreastFedDescription(breastfeedingContainer, dataformatAgedataChildProfile, breastfeedingLastSide);

            // update birthdateText
            ContentDescriptions.setChildAgeDescription(birthdateText, dataChildProfileBirthday);
            // update profileImage
            ContentDescriptions.setChildPhotoDescription(profileImage, dataChildProfileImage);
            // The description and AccessibilityBindings get the same image string, which is null
            // when the item has no ChildProfile.
            AccessibilityBindings.setPhotoAccessibility(profileImage, dataChildProfileImage);
            // update nameText
            TextViewBindingAdapter.setText(nameText, dataChildProfileName);
            ContentDescriptions.setChildNameDescription(nameText, dataChildProfileName);
            
            // update diaperContainer
            diaperContainer.setData_peeAmount(peeAmount);
            diaperContainer.setData_pooAmount(pooAmount);
            // The diaper description combines both counts; with a null item both are 0.
            ContentDescriptions.setDiaperDescription(diaperContainer, peeAmount, pooAmount);

            // update feedingContainer
            feedingContainer.setData_timeString(data_timeString);
            // feedingContainer receives the string that formatDurationSince built from getNote().
            ContentDescriptions.setSleepDescription(feedingContainer, data_timeString);
        }
    }
}
