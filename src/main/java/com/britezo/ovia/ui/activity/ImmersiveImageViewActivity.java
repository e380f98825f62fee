/*
 * Full-screen photo viewer for one timeline item that toggles the system bars and slides a comment
 * card along with them. onCreate injects the presenter, binds the layout to the parceled item,
 * wires tap, scroll and system-UI listeners, then shows the bars; a delayed runnable on the main
 * handler hides them again. Taps toggle the bars, and scrolling hides them and positions the card
 * against the end of the content. Each visibility change animates the card's translation using the
 * navigation bar height or the last scroll offset. The ImmersiveView callbacks mostly forward to
 * navigator and action helpers, and removing the item finishes the activity.
 */
package com.britezo.ovia.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.britezo.ovia.data.utils.HandlerUtils;
import com.britezo.ovia.data.utils.SnackbarMessage;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.util.List;

import bindings.ImmersiveImageViewBinding;

import injection.Injector;

import resources.DimenIds;
import resources.LayoutIds;

import timeline.ImmersiveActions;
import timeline.ImmersiveNavigator;
import timeline.ImmersiveView;
import timeline.ImmersiveViewModel;

import ui.TimelineItemHelper;

public class ImmersiveImageViewActivity extends BaseActivity implements ImmersiveView {

    private static final String EXTRA_TIMELINE_MODEL = "timeline_model";

    private ImmersiveImageViewBinding binding;
    /**
     * Package-private so Injector.inject can fill it; it is set before binding.setPresenter runs.
     */
    ImmersiveViewModel presenter;
    private View decorView;
    /**
     * Card translation restored when the bars reappear; onScrolled sets it, and it starts at 0.
     */
    private float scrollOffset;
    /**
     * Read once in onCreate; it is 0 when the platform dimension is not found.
     */
    private int navBarHeight;

    public static void start(Context context, TimelineUiModel media) {
        Intent intent = new Intent(context, ImmersiveImageViewActivity.class);
        intent.putExtra(EXTRA_TIMELINE_MODEL, media);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before the presenter is bound, so the binding
        // never receives a null presenter from this path.
        Injector.inject(this);
        super.onCreate(savedInstanceState);
        navBarHeight = getNavigationBarHeight();
        binding = DataBindingUtil.setContentView(this, LayoutIds.activityImmersiveImageView);
        binding.setPresenter(presenter);
        binding.setNavBarHeight(navBarHeight);
        // start is the way to supply the item shown here; without the extra, item is null and the
        // isCommentable call below throws.
        TimelineUiModel item = getIntent().getParcelableExtra(EXTRA_TIMELINE_MODEL);
        binding.setItem(item);
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChanged);
        setupTouchListener(binding);
        setupScrollListener(binding);
        // The commentable flag decides whether the comment button reveal animation runs.
        showCardLayout(item.isCommentable());
        // Begins with the bars shown; onPostCreate schedules the hide.
        showSystemUi();
    }

    /**
     * Both onPostCreate overloads schedule the same hide, and scheduleHideUi cancels any pending
     * one first, so only one hide stays queued.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        //Allow user to see the UI for 1 second before hiding it
        scheduleHideUi(1000);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //Allow user to see the UI for 1 second before hiding it
        scheduleHideUi(1000);
    }

    /**
     * Regaining focus, for example after a dialog closes, reschedules the hide; losing focus
     * cancels it so the bars are not hidden behind another window.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //Window focus changed, allow for window friendly amount of time to hide the system UI
            // again
            scheduleHideUi(1000);
        } else {
            //Lost focus, no reason to keep hiding
            HandlerUtils.getMainHandler().removeCallbacks(hideUiRunnable);
        }
    }

    /**
     * Kept in a field so the same instance can be removed from the handler queue.
     */
    private Runnable hideUiRunnable = () -> hideSystemUi();

    /**
     * Cancels before posting, so repeated calls push the hide back instead of stacking several.
     */
    private void scheduleHideUi(long delayMillis) {
        //Drop any pending hide before rescheduling it
        HandlerUtils.getMainHandler().removeCallbacks(hideUiRunnable);
        HandlerUtils.getMainHandler().postDelayed(hideUiRunnable, delayMillis);
    }

    /**
     * The tree observer reports scrolls from anywhere in the view tree, and onScrolled reads this
     * ScrollView's position each time.
     */
    private void setupScrollListener(ImmersiveImageViewBinding b) {
        final ScrollView view = b.scrollView;
        view.getViewTreeObserver()
                .addOnScrollChangedListener(() -> ImmersiveImageViewActivity.this.onScrolled(view));
    }

    /**
     * contentLayout is made clickable so it receives the whole touch sequence; a single tap
     * toggles the bars and returns true to consume it.
     */
    private void setupTouchListener(final ImmersiveImageViewBinding b) {

        final GestureDetector gestureDetector =
                new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (isSystemUiVisible()) {
                            hideSystemUi();
                        } else {
                            showSystemUi();
                        }
                        return true;
                    }
                });
        b.contentLayout.setClickable(true);
        //noinspection AndroidLintClickableViewAccessibility
        b.contentLayout.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    /**
     * Example: height 1000, scrollY 600, child bottom 1800, card height 300 gives scrollBottom
     * 1600, which is at least 1500, so the offset is 200 and the card sits 200 px lower. At
     * scrollY 800 the offset reaches 0. Above the threshold the offset is the card height and the
     * card is hidden.
     */
    private void onScrolled(ScrollView scrollView) {
        int scrollY = scrollView.getScrollY();
        int scrollViewHeight = scrollView.getHeight();
        int scrollBottom = scrollViewHeight + scrollY;
        int childBottom = scrollView.getChildAt(0).getBottom();
        if (scrollBottom >= childBottom - binding.cardContainer.getHeight()) {
            //We've reached the end of the inner scroll layout
            this.scrollOffset = childBottom - scrollBottom;
            binding.cardContainer.setTranslationY(scrollOffset);
        } else {
            this.scrollOffset = binding.cardContainer.getHeight();
            hideCard();
        }
        if (isSystemUiVisible()) {
            //User is scrolling, hide the system UI
            hideSystemUi();
        }
    }

    /**
     * Animates only when the card is not already shifted by its full height, so repeated scroll
     * events start no extra animations.
     */
    private void hideCard() {
        if (binding.cardContainer.getTranslationY() != binding.cardContainer.getHeight()) {
            ObjectAnimator hideAnimation =
                    ObjectAnimator.ofFloat(binding.cardContainer, "translationY",
                            binding.cardContainer.getHeight());
            hideAnimation.setDuration(100);
            hideAnimation.start();
        }
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        //Animate translation
        animateTranslation(isFullscreenFlag(visibility));
    }

    /**
     * Returns true when bit 0x2 is clear; isSystemUiVisible uses this value to mean the bars are
     * shown, and onSystemUiVisibilityChanged passes the same value as animateTranslation's
     * immersive argument.
     */
    private boolean isFullscreenFlag(int visibility) {
        return (visibility & 0x00000002) == 0;
    }

    /**
     * Work is posted so it runs after layout, when the card's height is measured; only a true
     * argument (the item's commentable flag) triggers the button reveal.
     */
    private void showCardLayout(boolean immediate) {
        binding.cardContainer.post(() -> updatePadding());
        if (immediate) {
            binding.commentBar.commentButton.post(() -> animateButtonReveal());
        }
    }

    /**
     * First a zero-radius reveal runs, and at its start the button becomes visible. Then the
     * parent's elevation rising from 0 to the dimension and a reveal from the button's center play
     * together. Each stage lasts 250 ms, for 500 ms in all.
     */
    private void animateButtonReveal() {
        AnimatorSet buttonAnimator = new AnimatorSet();
        final Button commentButton = binding.commentBar.commentButton;
        // ObjectAnimator sets "cardElevation" by reflection on the button's parent, so that parent
        // must provide a setCardElevation method.
        Animator cardAnimator =
                ObjectAnimator.ofFloat(commentButton.getParent(), "cardElevation", 0,
                        commentButton.getResources().getDimensionPixelOffset(DimenIds.commentCardElevation));
        buttonAnimator.playTogether(cardAnimator, createButtonCircularReveal());
        buttonAnimator.setDuration(250);

        Animator buttonCollapse = createButtonCollapseReveal();
        buttonCollapse.setDuration(250);
        buttonCollapse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                commentButton.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet finalAnimation = new AnimatorSet();
        finalAnimation.playSequentially(buttonCollapse, buttonAnimator);

        finalAnimation.start();
    }

    private Animator createButtonCollapseReveal() {
        // A zero-to-zero radius reveal at the corner shows nothing; it only gives the sequence a
        // first step at which to make the button visible.
        return ViewAnimationUtils.createCircularReveal(binding.commentBar.commentButton, 0, 0, 0, 0);
    }

    /**
     * For a 200 by 80 button, the reveal grows from (100, 40) to a radius of 100.
     */
    private Animator createButtonCircularReveal() {
        final Button commentButton = binding.commentBar.commentButton;
        return ViewAnimationUtils
                .createCircularReveal(commentButton, commentButton.getMeasuredWidth() / 2,
                        commentButton.getMeasuredHeight() / 2, 0, commentButton.getWidth() / 2);
    }

    /**
     * When immersive, the card is moved up by the navigation bar height, for example to -126 for a
     * 126 px bar. Otherwise it returns to scrollOffset. Either animation is skipped when the card
     * already sits at the target.
     */
    private void animateTranslation(boolean immersive) {
        if (immersive) {
            //Is the translation done?
            if (binding.cardContainer.getTranslationY() != (navBarHeight * -1)) {
                //We need to animate this
                ObjectAnimator hideAnimation =
                        ObjectAnimator
                                .ofFloat(binding.cardContainer, "translationY", navBarHeight * -1);
                hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                hideAnimation.setDuration(200);
                hideAnimation.start();
            }
        } else {
            //Is the translation done?
            if (binding.cardContainer.getTranslationY() != scrollOffset) {
                //We need to animate this
                ObjectAnimator hideAnimation =
                        ObjectAnimator.ofFloat(binding.cardContainer, "translationY", scrollOffset);
                hideAnimation.setDuration(200);
                hideAnimation.setInterpolator(new AccelerateInterpolator());
                hideAnimation.start();
            }
        }
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, and the height is then 0.
     */
    private int getNavigationBarHeight() {
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Only layout flags are set, so the content keeps being laid out under the bars and does not
     * jump when they are shown or hidden.
     */
    private void showSystemUi() {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private boolean isSystemUiVisible() {
        return isFullscreenFlag(decorView.getSystemUiVisibility());
    }

    /**
     * Adds the hide and immersive flags to the layout flags; the bars stay hidden until the user
     * swipes from an edge, which reports a visibility change and moves the card.
     */
    private void hideSystemUi() {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Bottom padding equal to the card height lets the end of the content scroll clear of the
     * card.
     */
    private void updatePadding() {
        View root = binding.contentLayout;
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(),
                binding.cardContainer.getHeight());
    }

    @Override
    public View getView() {
        return binding.getRoot();
    }

    @Override
    public void showTitle(String title) {
        ImmersiveNavigator.showTitle(this, title);
    }

    @Override
    public void setAnimationEnabled(boolean hasAnimation) {
        ImmersiveNavigator.setAnimationEnabled(this, hasAnimation);
    }

    @Override
    public void openEntry(final TimelineUiModel uiModel) {
        ImmersiveNavigator.openEntry(this, uiModel);
    }

    @Override
    public void openPostComment(String postId, String commentId, boolean isUserHcp) {
        ImmersiveActions.openPostComment(this, postId, commentId, isUserHcp);
    }

    @Override
    public void openPost(String postId) {
        ImmersiveActions.openPost(this, postId);
    }

    @Override
    public void shareEntry(String timelineId, String title) {
        TimelineItemHelper.shareEntry(this, timelineId, title);
    }

    @Override
    public void showSnackbar(SnackbarMessage snackbarMessage) {
        ImmersiveActions.showSnackbar(this, snackbarMessage);
    }

    @Override
    public void openTimelineEntry(String timelineId) {
        ImmersiveNavigator.openTimelineEntry(this, timelineId);
    }

    @Override
    public void openComment(String commentId) {
        ImmersiveNavigator.openComment(this, commentId);
    }

    /**
     * Intentionally empty; this screen shows a single item.
     */
    @Override
    public void hideItem(int id) {
    }

    /**
     * The position is ignored; the snackbar is anchored to the dedicated anchor view.
     */
    @Override
    public void showItemRemoved(int position) {
        TimelineItemHelper.showItemRemoved(this, binding.snackbarAnchor);
    }

    @Override
    public void editEntry(TimelineUiModel entry) {
        ImmersiveNavigator.editEntry(this, entry);
    }

    @Override
    public void openInjury(String injuryId) {
        ImmersiveNavigator.openInjury(this, injuryId);
    }

    @Override
    public void openResponse(String timelineResponseId, ImmersiveView.CallerPage callerPage) {
        ImmersiveNavigator.openResponse(this, timelineResponseId, callerPage);
    }

    @Override
    public void openPhoto(TimelineUiModel item) {
        //if we got in here it's already a photo, do nothing
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void showReport(List model, ImmersiveView.ReportType reportType) {
        ImmersiveNavigator.showReport(this, model, reportType);
    }

    @Override
    public void openImage(Uri imageUri) {
        ImmersiveActions.openImage(this, imageUri);
    }

    /**
     * Any removal finishes the activity, since the single shown item is gone; the position is not
     * used.
     */
    @Override
    public void removeItem(final int position) {
        finish();
    }

}
