/*
 * Gives typed access to the timer screen's views: left and right breast panels with their icons,
 * times and last-used banners, a timer section and a manual section, start-time and total
 * displays, and two button rows. inflate adds the layout directly to a caller-supplied parent, and
 * bind then searches that parent for the thirty-one child ids in a fixed order. Every id is
 * required. The first absent id stops the search and is reported by resource name in a
 * NullPointerException, so a partly filled binding is never returned. Because the root is the
 * parent itself, getRoot returns the caller's ViewGroup rather than a view created here.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.britezo.ovia.ui.view.CompoundTextView;
import com.britezo.parenting.R;

public final class BreastfeedingTimerBinding implements ViewBinding {
  /**
   * Typed as plain View because bind stores whatever view it is handed without a cast; when
   * reached through inflate this is the parent ViewGroup.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton continueBtn;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout iconContainer;

  /**
   * Each side has matching fields: a FrameLayout container, an icon, a last-used banner, a time, a
   * manual time and its label, so left and right can be handled the same way.
   */
  @NonNull
  public final FrameLayout leftBreast;

  @NonNull
  public final ImageView leftBreastIcon;

  @NonNull
  public final TextView leftLastUsedBanner;

  @NonNull
  public final TextView leftTime;

  @NonNull
  public final TextView leftTimeManual;

  @NonNull
  public final TextView leftTimeManualLabel;

  @NonNull
  public final CompoundTextView logManuallyBtn;

  /**
   * manualMode and timerMode are separate ConstraintLayout sections, and stepOneButtons and
   * stepTwoButtons are separate button rows. The binding only exposes them and does not decide
   * which one is visible.
   */
  @NonNull
  public final ConstraintLayout manualMode;

  @NonNull
  public final MaterialButton resetBtn;

  @NonNull
  public final MaterialButton restartBtn;

  @NonNull
  public final FrameLayout rightBreast;

  @NonNull
  public final ImageView rightBreastIcon;

  @NonNull
  public final TextView rightLastUsedBanner;

  @NonNull
  public final TextView rightTime;

  @NonNull
  public final TextView rightTimeManual;

  @NonNull
  public final TextView rightTimeManualLabel;

  @NonNull
  public final MaterialButton saveBtn;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final CompoundTextView startTimeBanner;

  @NonNull
  public final TextView startTimeLabel;

  @NonNull
  public final ConstraintLayout stepOneButtons;

  @NonNull
  public final LinearLayout stepTwoButtons;

  @NonNull
  public final ConstraintLayout timerMode;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView totalManual;

  @NonNull
  public final TextView totalManualLabel;

  @NonNull
  public final TextView totalTime;

  /**
   * Takes every view already resolved; it is private so instances come only from bind, which
   * passes a non-null value for every argument.
   */
  private BreastfeedingTimerBinding(@NonNull View rootView, @NonNull MaterialButton continueBtn,
      @NonNull ImageView icon, @NonNull FrameLayout iconContainer,
      @NonNull FrameLayout leftBreast, @NonNull ImageView leftBreastIcon,
      @NonNull TextView leftLastUsedBanner, @NonNull TextView leftTime,
      @NonNull TextView leftTimeManual, @NonNull TextView leftTimeManualLabel,
      @NonNull CompoundTextView logManuallyBtn, @NonNull ConstraintLayout manualMode,
      @NonNull MaterialButton resetBtn, @NonNull MaterialButton restartBtn,
      @NonNull FrameLayout rightBreast, @NonNull ImageView rightBreastIcon,
      @NonNull TextView rightLastUsedBanner, @NonNull TextView rightTime,
      @NonNull TextView rightTimeManual, @NonNull TextView rightTimeManualLabel,
      @NonNull MaterialButton saveBtn, @NonNull TextView startTime,
      @NonNull CompoundTextView startTimeBanner, @NonNull TextView startTimeLabel,
      @NonNull ConstraintLayout stepOneButtons, @NonNull LinearLayout stepTwoButtons,
      @NonNull ConstraintLayout timerMode, @NonNull TextView title, @NonNull LinearLayout titleBar,
      @NonNull TextView totalManual, @NonNull TextView totalManualLabel,
      @NonNull TextView totalTime) {
    this.rootView = rootView;
    this.continueBtn = continueBtn;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.leftBreast = leftBreast;
    this.leftBreastIcon = leftBreastIcon;
    this.leftLastUsedBanner = leftLastUsedBanner;
    this.leftTime = leftTime;
    this.leftTimeManual = leftTimeManual;
    this.leftTimeManualLabel = leftTimeManualLabel;
    this.logManuallyBtn = logManuallyBtn;
    this.manualMode = manualMode;
    this.resetBtn = resetBtn;
    this.restartBtn = restartBtn;
    this.rightBreast = rightBreast;
    this.rightBreastIcon = rightBreastIcon;
    this.rightLastUsedBanner = rightLastUsedBanner;
    this.rightTime = rightTime;
    this.rightTimeManual = rightTimeManual;
    this.rightTimeManualLabel = rightTimeManualLabel;
    this.saveBtn = saveBtn;
    this.startTime = startTime;
    this.startTimeBanner = startTimeBanner;
    this.startTimeLabel = startTimeLabel;
    this.stepOneButtons = stepOneButtons;
    this.stepTwoButtons = stepTwoButtons;
    this.timerMode = timerMode;
    this.title = title;
    this.titleBar = titleBar;
    this.totalManual = totalManual;
    this.totalManualLabel = totalManualLabel;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view passed to bind; after inflate that is the caller's parent, not a view this
    // class created.
    return rootView;
  }

  /**
   * Inflates the timer layout with the parent as its root argument and no attach flag, which
   * attaches the inflated views to parent. No overload here leaves them detached.
   */
  @NonNull
  public static BreastfeedingTimerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this explicit check is what makes a null parent fail
    // fast, before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // inflate(resource, root) attaches the new views to a non-null root; the return value is
    // dropped because bind below searches parent directly.
    inflater.inflate(R.layout.view_breastfeeding_timer, parent);
    // Binds parent itself, so the binding's root is the parent and the lookups run over all of its
    // descendants.
    return bind(parent);
  }

  @NonNull
  public static BreastfeedingTimerBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing view. For
    // example, if continue_btn and icon are found but icon_container is absent, the message names
    // icon_container and the twenty-eight later ids are never looked up.
    missingId: {
      id = R.id.continue_btn;
      MaterialButton continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      // This id comes from another library's R class rather than this app's, so the lookup
      // succeeds only if the layout's icon view carries that same integer id.
      id = com.appsflyer.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_container;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.left_breast;
      FrameLayout leftBreast = ViewBindings.findChildViewById(rootView, id);
      if (leftBreast == null) {
        break missingId;
      }

      id = R.id.left_breast_icon;
      ImageView leftBreastIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftBreastIcon == null) {
        break missingId;
      }

      id = R.id.left_last_used_banner;
      TextView leftLastUsedBanner = ViewBindings.findChildViewById(rootView, id);
      if (leftLastUsedBanner == null) {
        break missingId;
      }

      id = R.id.left_time;
      TextView leftTime = ViewBindings.findChildViewById(rootView, id);
      if (leftTime == null) {
        break missingId;
      }

      id = R.id.left_time_manual;
      TextView leftTimeManual = ViewBindings.findChildViewById(rootView, id);
      if (leftTimeManual == null) {
        break missingId;
      }

      id = R.id.left_time_manual_label;
      TextView leftTimeManualLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftTimeManualLabel == null) {
        break missingId;
      }

      id = R.id.log_manually_btn;
      CompoundTextView logManuallyBtn = ViewBindings.findChildViewById(rootView, id);
      if (logManuallyBtn == null) {
        break missingId;
      }

      id = R.id.manual_mode;
      ConstraintLayout manualMode = ViewBindings.findChildViewById(rootView, id);
      if (manualMode == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      MaterialButton resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.restart_btn;
      MaterialButton restartBtn = ViewBindings.findChildViewById(rootView, id);
      if (restartBtn == null) {
        break missingId;
      }

      id = R.id.right_breast;
      FrameLayout rightBreast = ViewBindings.findChildViewById(rootView, id);
      if (rightBreast == null) {
        break missingId;
      }

      id = R.id.right_breast_icon;
      ImageView rightBreastIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightBreastIcon == null) {
        break missingId;
      }

      id = R.id.right_last_used_banner;
      TextView rightLastUsedBanner = ViewBindings.findChildViewById(rootView, id);
      if (rightLastUsedBanner == null) {
        break missingId;
      }

      id = R.id.right_time;
      TextView rightTime = ViewBindings.findChildViewById(rootView, id);
      if (rightTime == null) {
        break missingId;
      }

      id = R.id.right_time_manual;
      TextView rightTimeManual = ViewBindings.findChildViewById(rootView, id);
      if (rightTimeManual == null) {
        break missingId;
      }

      id = R.id.right_time_manual_label;
      TextView rightTimeManualLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightTimeManualLabel == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.start_time_banner;
      CompoundTextView startTimeBanner = ViewBindings.findChildViewById(rootView, id);
      if (startTimeBanner == null) {
        break missingId;
      }

      id = R.id.start_time_label;
      TextView startTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLabel == null) {
        break missingId;
      }

      id = R.id.step_one_buttons;
      ConstraintLayout stepOneButtons = ViewBindings.findChildViewById(rootView, id);
      if (stepOneButtons == null) {
        break missingId;
      }

      id = R.id.step_two_buttons;
      LinearLayout stepTwoButtons = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoButtons == null) {
        break missingId;
      }

      id = R.id.timer_mode;
      ConstraintLayout timerMode = ViewBindings.findChildViewById(rootView, id);
      if (timerMode == null) {
        break missingId;
      }

      // Like icon, title is looked up with an id taken from the other library's R class rather
      // than this app's.
      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.total_manual;
      TextView totalManual = ViewBindings.findChildViewById(rootView, id);
      if (totalManual == null) {
        break missingId;
      }

      id = R.id.total_manual_label;
      TextView totalManualLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalManualLabel == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups returned non-null, so every field is set. The
      // argument order must match the constructor's parameter list exactly: many neighbouring
      // parameters share the type TextView, so a swap would still compile.
      return new BreastfeedingTimerBinding(rootView, continueBtn, icon, iconContainer, leftBreast,
          leftBreastIcon, leftLastUsedBanner, leftTime, leftTimeManual, leftTimeManualLabel,
          logManuallyBtn, manualMode, resetBtn, restartBtn, rightBreast, rightBreastIcon,
          rightLastUsedBanner, rightTime, rightTimeManual, rightTimeManualLabel, saveBtn, startTime,
          startTimeBanner, startTimeLabel, stepOneButtons, stepTwoButtons, timerMode, title,
          titleBar, totalManual, totalManualLabel, totalTime);
    }
    // Runs only after a break; getResourceName converts the last assigned id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
