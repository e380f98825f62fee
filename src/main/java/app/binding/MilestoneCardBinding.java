/*
 * Binds a card layout whose root is a CardView, exposing a guideline, an inner ConstraintLayout
 * and the card's icon, title and text views. bind is used on its own and also by
 * BottomMilestoneBinding for its nested milestone view, so a missing child here makes that outer
 * bind fail too.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.parenting.R;

public final class MilestoneCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A Guideline is a zero-size positioning helper for ConstraintLayout, yet it is found by id and
   * exposed like the other views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout milestone;

  @NonNull
  public final ImageView milestoneIcon;

  @NonNull
  public final TextView milestoneText;

  @NonNull
  public final TextView milestoneTitle;

  private MilestoneCardBinding(@NonNull CardView rootView, @NonNull Guideline guideline,
      @NonNull ConstraintLayout milestone, @NonNull ImageView milestoneIcon,
      @NonNull TextView milestoneText, @NonNull TextView milestoneTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.milestone = milestone;
    this.milestoneIcon = milestoneIcon;
    this.milestoneText = milestoneText;
    this.milestoneTitle = milestoneTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MilestoneCardBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so the exception names the first absent view in the
    // order guideline, milestone, icon, text, title. For example, a missing milestone_icon leaves
    // text and title unsearched.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.milestone;
      ConstraintLayout milestone = ViewBindings.findChildViewById(rootView, id);
      if (milestone == null) {
        break missingId;
      }

      id = R.id.milestone_icon;
      ImageView milestoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (milestoneIcon == null) {
        break missingId;
      }

      id = R.id.milestone_text;
      TextView milestoneText = ViewBindings.findChildViewById(rootView, id);
      if (milestoneText == null) {
        break missingId;
      }

      id = R.id.milestone_title;
      TextView milestoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (milestoneTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView; BottomMilestoneBinding passes in a plain
      // View, so this cast is where that type is enforced.
      return new MilestoneCardBinding((CardView) rootView, guideline, milestone, milestoneIcon,
          milestoneText, milestoneTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
