/*
 * Binds a layout whose root is an appcompat Toolbar, exposing its content ConstraintLayout, a
 * ToolbarSpinner and a title TextView. bind finds each child beneath the root and throws an
 * exception naming the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.parenting.R;
import com.britezo.parenting.ui.view.ToolbarSpinner;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ConstraintLayout tbContent;

  @NonNull
  public final ToolbarSpinner tbSpinner;

  @NonNull
  public final TextView tbTitle;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull ConstraintLayout tbContent,
      @NonNull ToolbarSpinner tbSpinner, @NonNull TextView tbTitle) {
    this.rootView = rootView;
    this.tbContent = tbContent;
    this.tbSpinner = tbSpinner;
    this.tbTitle = tbTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in the order content, spinner, title, with id updated before each, so
    // a break leaves the missing view's id for the message below.
    missingId: {
      id = R.id.tb_content;
      ConstraintLayout tbContent = ViewBindings.findChildViewById(rootView, id);
      if (tbContent == null) {
        break missingId;
      }

      id = R.id.tb_spinner;
      ToolbarSpinner tbSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tbSpinner == null) {
        break missingId;
      }

      id = R.id.tb_title;
      TextView tbTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbTitle == null) {
        break missingId;
      }

      // The root is cast to Toolbar; any other root type throws ClassCastException even when all
      // three children exist.
      return new ToolbarBinding((Toolbar) rootView, tbContent, tbSpinner, tbTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
