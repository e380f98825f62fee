/*
 * Wraps the milestone details layout: a ConstraintLayout root, a nested PhotoActionsBinding for
 * the actions child and a nested BottomMilestoneBinding for dialog_content. bind resolves the two
 * included children in order and delegates each to its own binding's bind, so a missing view
 * inside either include fails there rather than here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;

public final class ActivityMilestoneDetailsBinding implements ViewBinding {
    public final PhotoActionsBinding actionsBinding;
    public final BottomMilestoneBinding dialogContentBinding;
    private final ConstraintLayout rootView;
    public final ConstraintLayout contentLayout;

    private ActivityMilestoneDetailsBinding(ConstraintLayout constraintLayout, PhotoActionsBinding photoActionsBinding, ConstraintLayout constraintLayout2, BottomMilestoneBinding bottomMilestoneBinding) {
        this.rootView = constraintLayout;
        this.actionsBinding = photoActionsBinding;
        this.contentLayout = constraintLayout2;
        this.dialogContentBinding = bottomMilestoneBinding;
    }

    /**
     * The actions id is read from the R class imported at the top, while dialog_content and the
     * layout come from the app's fully qualified R; i tracks whichever id was looked up last so
     * the exception names the missing one.
     */
    public static ActivityMilestoneDetailsBinding bind(View view) {
        int i = R.id.actions;
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.actions);
        if (findChildViewById != null) {
            PhotoActionsBinding bind = PhotoActionsBinding.bind(findChildViewById);
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            i = com.britezo.parenting.R.id.dialog_content;
            View findChildViewById2 = ViewBindings.findChildViewById(view, com.britezo.parenting.R.id.dialog_content);
            if (findChildViewById2 != null) {
                // The root is passed twice, so contentLayout and getRoot return the same
                // ConstraintLayout instance.
                return new ActivityMilestoneDetailsBinding(constraintLayout, bind, constraintLayout, BottomMilestoneBinding.bind(findChildViewById2));
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Passes a null parent and no attach, so the root gets no parent layout params and stays
     * detached until the caller adds it.
     */
    public static ActivityMilestoneDetailsBinding inflateFrom(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent supplies layout params; when attachToParent is true it must be non-null for addView.
     */
    public static ActivityMilestoneDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(com.britezo.parenting.R.layout.activity_milestone_details, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
