/*
 * Holds the photo actions panel inside a ConstraintLayout: three floating action buttons, bound to
 * add_photo_btn, complete_btn and dismiss_btn, each paired with a TextView. Only bind is offered,
 * so instances come from an already inflated view, such as the actions child that
 * ActivityMilestoneDetailsBinding passes in.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britezo.parenting.R;

public final class PhotoActionsBinding implements ViewBinding {
    /**
     * Paired with addPhotoDetails, which bind takes from add_photo_details_txt.
     */
    public final FloatingActionButton addPhotoButton;
    public final TextView addPhotoDetails;
    private final ConstraintLayout rootView;
    public final FloatingActionButton completeButton;
    public final TextView completeText;
    public final FloatingActionButton dismissButton;
    public final TextView dismissText;

    private PhotoActionsBinding(ConstraintLayout constraintLayout, FloatingActionButton floatingActionButton, TextView textView, FloatingActionButton floatingActionButton2, TextView textView2, FloatingActionButton floatingActionButton3, TextView textView3) {
        this.rootView = constraintLayout;
        this.addPhotoButton = floatingActionButton;
        this.addPhotoDetails = textView;
        this.completeButton = floatingActionButton2;
        this.completeText = textView2;
        this.dismissButton = floatingActionButton3;
        this.dismissText = textView3;
    }

    /**
     * Children are checked in pairs of button then text, with i tracking the current id so the
     * exception names the first missing view; if complete_txt is absent, i ends at
     * R.id.complete_txt after three successful lookups and the dismiss pair is never checked.
     */
    public static PhotoActionsBinding bind(View view) {
        int i = R.id.add_photo_btn;
        FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.add_photo_btn);
        if (floatingActionButton != null) {
            i = R.id.add_photo_details_txt;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.add_photo_details_txt);
            if (textView != null) {
                i = R.id.complete_btn;
                FloatingActionButton floatingActionButton2 = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.complete_btn);
                if (floatingActionButton2 != null) {
                    i = R.id.complete_txt;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.complete_txt);
                    if (textView2 != null) {
                        i = R.id.dismiss_btn;
                        FloatingActionButton floatingActionButton3 = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.dismiss_btn);
                        if (floatingActionButton3 != null) {
                            i = R.id.dismiss_txt;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.dismiss_txt);
                            if (textView3 != null) {
                                // Constructor arguments alternate button and text in lookup order;
                                // swapping two FloatingActionButtons or two TextViews would
                                // compile but wire the wrong views. A root that is not a
                                // ConstraintLayout throws ClassCastException.
                                return new PhotoActionsBinding((ConstraintLayout) view, floatingActionButton, textView, floatingActionButton2, textView2, floatingActionButton3, textView3);
                            }
                        }
                    }
                }
            }
        }
        // Reached for the first null lookup only; ids after it are never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
