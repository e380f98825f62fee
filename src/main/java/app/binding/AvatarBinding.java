/*
 * Holds typed references to the five child views of an avatar layout whose root is a
 * ConstraintLayout. bind resolves these references once, and callers then read them through the
 * public final fields. bind looks up each child by id beneath the given root. It either builds the
 * binding or throws an exception that names the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.parenting.R;

public final class AvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addYourPhoto;

  @NonNull
  public final CircularImageView avatar;

  @NonNull
  public final FrameLayout avatarPlaceholder;

  @NonNull
  public final ConstraintLayout avatarViewGroup;

  @NonNull
  public final View background;

  private AvatarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addYourPhoto,
      @NonNull CircularImageView avatar, @NonNull FrameLayout avatarPlaceholder,
      @NonNull ConstraintLayout avatarViewGroup, @NonNull View background) {
    this.rootView = rootView;
    this.addYourPhoto = addYourPhoto;
    this.avatar = avatar;
    this.avatarPlaceholder = avatarPlaceholder;
    this.avatarViewGroup = avatarViewGroup;
    this.background = background;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so when a null result breaks out of this block, id
    // still holds the missing id. For example, if add_your_photo is found but avatar is not, the
    // message names avatar and background is never searched.
    missingId: {
      id = R.id.add_your_photo;
      TextView addYourPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addYourPhoto == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircularImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_placeholder;
      FrameLayout avatarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (avatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.avatar_view_group;
      ConstraintLayout avatarViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (avatarViewGroup == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The root is cast, not checked, so a root that is not a ConstraintLayout throws
      // ClassCastException here even when every child was found.
      return new AvatarBinding((ConstraintLayout) rootView, addYourPhoto, avatar, avatarPlaceholder,
          avatarViewGroup, background);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
