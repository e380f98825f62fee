/*
 * Binds a ConstraintLayout-rooted layout: its title, text, baby image and baby name views, a
 * container frame and a top image, plus a nested milestone card bound through
 * MilestoneCardBinding. bind resolves the children in a fixed order beneath the root. The first
 * missing id stops the sequence and becomes a NullPointerException carrying that id's resource
 * name. The nested card's own checks run inside this call, so a child missing from the card
 * surfaces as the card's exception rather than this one.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.parenting.R;

public final class BottomMilestoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomBabyImage;

  @NonNull
  public final TextView bottomBabyName;

  @NonNull
  public final TextView bottomText;

  @NonNull
  public final TextView bottomTitle;

  @NonNull
  public final ConstraintLayout bottomView;

  /**
   * Refers to the same object as the root; bind fills it by casting rootView rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final FrameLayout milestoneContainer;

  /**
   * Wraps the included card view; its own fields give access to the card's children.
   */
  @NonNull
  public final MilestoneCardBinding milestoneView;

  @NonNull
  public final ImageView topImage;

  private BottomMilestoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomBabyImage, @NonNull TextView bottomBabyName,
      @NonNull TextView bottomText, @NonNull TextView bottomTitle,
      @NonNull ConstraintLayout bottomView, @NonNull ConstraintLayout parentLayout,
      @NonNull FrameLayout milestoneContainer, @NonNull MilestoneCardBinding milestoneView,
      @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.bottomBabyImage = bottomBabyImage;
    this.bottomBabyName = bottomBabyName;
    this.bottomText = bottomText;
    this.bottomTitle = bottomTitle;
    this.bottomView = bottomView;
    this.parentLayout = parentLayout;
    this.milestoneContainer = milestoneContainer;
    this.milestoneView = milestoneView;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomMilestoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_baby_image;
      ImageView bottomBabyImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomBabyImage == null) {
        break missingId;
      }

      id = R.id.bottom_baby_name;
      TextView bottomBabyName = ViewBindings.findChildViewById(rootView, id);
      if (bottomBabyName == null) {
        break missingId;
      }

      id = R.id.bottom_text;
      TextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.bottom_title;
      TextView bottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitle == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      ConstraintLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      // This field needs no lookup, so it can never trigger the missing-id path; the cast throws
      // ClassCastException if the root is a different layout type.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.milestone_container;
      FrameLayout milestoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (milestoneContainer == null) {
        break missingId;
      }

      id = R.id.milestone_view;
      // Looked up as a plain View because it only serves as the root handed to
      // MilestoneCardBinding.bind, which performs its own cast to CardView.
      View milestoneView = ViewBindings.findChildViewById(rootView, id);
      if (milestoneView == null) {
        break missingId;
      }
      MilestoneCardBinding binding_milestoneView = MilestoneCardBinding.bind(milestoneView);

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      return new BottomMilestoneBinding((ConstraintLayout) rootView, bottomBabyImage,
          bottomBabyName, bottomText, bottomTitle, bottomView, parentLayout, milestoneContainer,
          binding_milestoneView, topImage);
    }
    // getResourceName turns the int id left by the failed step into its full package, type and
    // entry name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
