/*
 * Gives typed, non-null access to the views of a feeding entry layout rooted in a
 * ConstraintLayout: amount and time texts with their labels, reset and save buttons with their
 * group, two checkable chips, a LinearLayout and two guidelines. bind looks up each view under the
 * root by its id and returns a binding only if all thirteen are found. The first missing view
 * stops the lookup and raises a NullPointerException naming that view's resource. getRoot returns
 * the root that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dordevan.views.checkable.CheckableChipView;
import com.britezo.parenting.R;

/**
 * View binding with typed access to: amount, amountLabel, bottleResetBtn, bottleSaveBtn,
 * breastMilkBtn, feedingTypesRadioGroup, formulaBtn, leftSideGuideline,
 * resetSaveBtnGroup, rightSideGuideline, timeOfFeeding, timeOfFeedingLabel, typesLabel
 */
public final class FeedingBinding implements ViewBinding {
  @NonNull
  public final TextView amount;
  @NonNull
  public final TextView amountLabel;
  @NonNull
  public final MaterialButton bottleResetBtn;
  @NonNull
  public final MaterialButton bottleSaveBtn;
  @NonNull
  public final CheckableChipView breastMilkBtn;
  /**
   * Typed as LinearLayout, so RadioGroup methods are not available through this field.
   */
  @NonNull
  public final LinearLayout feedingTypesRadioGroup;
  @NonNull
  public final CheckableChipView formulaBtn;
  @NonNull
  public final Guideline leftSideGuideline;
  /**
   * A ConstraintLayout Group, which applies the visibility set on it to the views it references.
   */
  @NonNull
  public final Group resetSaveBtnGroup;
  @NonNull
  public final Guideline rightSideGuideline;
  @NonNull
  public final TextView timeOfFeeding;
  @NonNull
  public final TextView timeOfFeedingLabel;
  @NonNull
  public final TextView typesLabel;

  /**
   * Private and reached only through getRoot, which returns it typed as ConstraintLayout.
   */
  private final ConstraintLayout root;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private FeedingBinding(
      @NonNull ConstraintLayout root,
      @NonNull TextView amount,
      @NonNull TextView amountLabel,
      @NonNull MaterialButton bottleResetBtn,
      @NonNull MaterialButton bottleSaveBtn,
      @NonNull CheckableChipView breastMilkBtn,
      @NonNull LinearLayout feedingTypesRadioGroup,
      @NonNull CheckableChipView formulaBtn,
      @NonNull Guideline leftSideGuideline,
      @NonNull Group resetSaveBtnGroup,
      @NonNull Guideline rightSideGuideline,
      @NonNull TextView timeOfFeeding,
      @NonNull TextView timeOfFeedingLabel,
      @NonNull TextView typesLabel) {
    this.root = root;
    this.amount = amount;
    this.amountLabel = amountLabel;
    this.bottleResetBtn = bottleResetBtn;
    this.bottleSaveBtn = bottleSaveBtn;
    this.breastMilkBtn = breastMilkBtn;
    this.feedingTypesRadioGroup = feedingTypesRadioGroup;
    this.formulaBtn = formulaBtn;
    this.leftSideGuideline = leftSideGuideline;
    this.resetSaveBtnGroup = resetSaveBtnGroup;
    this.rightSideGuideline = rightSideGuideline;
    this.timeOfFeeding = timeOfFeeding;
    this.timeOfFeedingLabel = timeOfFeedingLabel;
    this.typesLabel = typesLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FeedingBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Each break leaves the labeled block early and skips the return. Finishing every lookup
    // returns before the throw is reached.
    missingId: {
      id = R.id.amount;
      // findChildViewById searches the views under rootView and returns null when none has this
      // id. A view of another type with this id throws ClassCastException at the assignment.
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amount_label;
      TextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.bottle_reset_btn;
      MaterialButton bottleResetBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottleResetBtn == null) {
        break missingId;
      }

      id = R.id.bottle_save_btn;
      MaterialButton bottleSaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottleSaveBtn == null) {
        break missingId;
      }

      id = R.id.breast_milk_btn;
      CheckableChipView breastMilkBtn = ViewBindings.findChildViewById(rootView, id);
      if (breastMilkBtn == null) {
        break missingId;
      }

      id = R.id.feeding_types_radio_group;
      LinearLayout feedingTypesRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (feedingTypesRadioGroup == null) {
        break missingId;
      }

      id = R.id.formula_btn;
      CheckableChipView formulaBtn = ViewBindings.findChildViewById(rootView, id);
      if (formulaBtn == null) {
        break missingId;
      }

      id = R.id.left_side_guideline;
      Guideline leftSideGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftSideGuideline == null) {
        break missingId;
      }

      id = R.id.reset_save_btn_group;
      Group resetSaveBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (resetSaveBtnGroup == null) {
        break missingId;
      }

      id = R.id.right_side_guideline;
      Guideline rightSideGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightSideGuideline == null) {
        break missingId;
      }

      id = R.id.time_of_feeding;
      TextView timeOfFeeding = ViewBindings.findChildViewById(rootView, id);
      if (timeOfFeeding == null) {
        break missingId;
      }

      id = R.id.time_of_feeding_label;
      TextView timeOfFeedingLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeOfFeedingLabel == null) {
        break missingId;
      }

      id = R.id.types_label;
      TextView typesLabel = ViewBindings.findChildViewById(rootView, id);
      if (typesLabel == null) {
        break missingId;
      }

      return new FeedingBinding((ConstraintLayout) rootView, amount, amountLabel, bottleResetBtn,
          bottleSaveBtn, breastMilkBtn, feedingTypesRadioGroup, formulaBtn, leftSideGuideline,
          resetSaveBtnGroup, rightSideGuideline, timeOfFeeding, timeOfFeedingLabel, typesLabel);
    }
    // For example, if breast_milk_btn is absent, id still holds R.id.breast_milk_btn at the break,
    // and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view always ends in this exception; bind never returns a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
