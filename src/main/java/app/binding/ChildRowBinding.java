/*
 * Binds a row layout whose LinearLayout root holds a circular avatar image and a name label. Use
 * inflate to create the row, or bind to wrap an existing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.parenting.R;

public final class ChildRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularImageView icAvatar;

  @NonNull
  public final TextView name;

  private ChildRowBinding(@NonNull LinearLayout rootView, @NonNull CircularImageView icAvatar,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.icAvatar = icAvatar;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params while leaving the row
    // detached, so only attachToParent below decides whether it is attached.
    View root = inflater.inflate(R.layout.row_child_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ic_avatar;
      CircularImageView icAvatar = ViewBindings.findChildViewById(rootView, id);
      if (icAvatar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other type throws ClassCastException here.
      return new ChildRowBinding((LinearLayout) rootView, icAvatar, name);
    }
    // The id left by the failed step tells which of the two views, avatar or name, was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
