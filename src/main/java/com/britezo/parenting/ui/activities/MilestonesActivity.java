/*
 * Shows a full-screen, swipeable view of upcoming milestone cards that grows out of the card the
 * user tapped and shrinks back into it on exit. The launching screen passes the cards, the
 * selected index and the card's screen position and size through createIntent; readArguments and
 * applyLayoutSizes turn these into the sizes and offsets that the animations use. A touch-blocked
 * "fake" pager draws the small cards while the enter and exit transitions run, and the real pager
 * shows expandable cards in between; both adapters share one list. Completing a milestone sends a
 * network update, collapses the card, moves to a neighbour, then removes the card from both
 * pagers. The removed models are broadcast locally when the exit animation ends.
 */
package com.britezo.parenting.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britezo.ovia.data.network.CallbackAdapter;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.domain.network.update.UpdatableBuilder;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.utils.UnhandledLogs;
import com.britezo.parenting.R;
import com.britezo.parenting.application.ParentingApplication;
import com.britezo.parenting.services.network.update.ChildProfile;
import com.britezo.parenting.ui.fragments.addentry.AddMilestoneFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.ui.accessibility.AccessibilityKt;
import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import database.ParentingDatabase;
import dates.DateUtils2;
import icons.MilestoneIconMapper;
import loader.ActivityLoader;
import phrase.PhraseBuilder;
import snackbar.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Both pagers work on the same item list, so any removal must go through the fake pager's adapter
 * first and then through the expanded adapter, which only re-keys its cached views.
 * pendingPosition is -1 unless a completed card is waiting to be removed once the pager stops
 * scrolling.
 */
public class MilestonesActivity extends BaseActivity implements View.OnClickListener {
    private View container;
    private View strip;
    private ViewPager pager;
    private ViewPager fakePager;
    private View pagerContainer;
    private View fakePagerContainer;
    private View actionsView;
    private FloatingActionButton completeButton;
    private FloatingActionButton addPhotoButton;
    private FloatingActionButton dismissButton;
    private TextView completeText;
    private TextView addPhotoDetailsText;
    private TextView dismissText;
    private Button previousButton;
    private Button nextButton;
    /**
     * Shared by the width, container-width and Y animators so the parts of the enter and exit
     * transitions ease alike.
     */
    private static final TimeInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Screen position and size of the tapped card, read from the intent; the exit animation
     * returns the fake pager to these values.
     */
    private int locationX;
    private int locationY;
    private int width;
    private int height;
    private int itemSpacing;
    private int padding;
    private int expandedWidth;
    private int upcomingPadding;
    private int pageMargin;
    private Drawable backgroundDrawable;
    private ExpandedMilestoneAdapter expandedAdapter;
    /**
     * Index of a completed card that is still shown while the pager scrolls away from it; -1 means
     * no completion is in progress.
     */
    private int pendingPosition = -1;
    /**
     * Set when the exit animation ends while the activity is stopped, so that onStart finishes it
     * instead.
     */
    private boolean pendingFinish;
    private boolean started;
    private ProgressShowToggle progressToggle;
    /**
     * Models removed after completion, collected in order and sent with the broadcast when the
     * exit animation ends.
     */
    private final ArrayList completedMilestones = new ArrayList();

    /**
     * Must run after bindViews, because it sets the background on container, and the intent must
     * carry extras such as those written by createIntent, since extras is used without a null
     * check.
     */
    private void readArguments() {
        padding = getResources().getDimensionPixelOffset(R.dimen.milestone_view_padding);
        int mScreenSize = getResources().getDisplayMetrics().widthPixels; //in pixels
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dashboard_items_padding);
        upcomingPadding = getResources().getDimensionPixelSize(R.dimen.upcoming_milestone_item_padding);
        int totalAdditionalSpace = getResources().getDimensionPixelSize(R.dimen.double_spacing) * 2; //from each side

        // Expanded card width leaves itemSpacing and double_spacing on each side; e.g. a 1080 px
        // screen with itemSpacing 24 and double_spacing 32 gives 1080 - 48 - 64 = 968.
        expandedWidth = mScreenSize - itemSpacing * 2 - totalAdditionalSpace;
        pageMargin = itemSpacing / 2;

        // Kept in a field so the enter and exit animations can fade its alpha.
        backgroundDrawable = new ColorDrawable(getResources().getColor(R.color.black));
        container.setBackground(backgroundDrawable);

        int[] location;
        Bundle extras = getIntent().getExtras();
        location = extras.getIntArray("location");
        // Converts the card's screen position into the container's coordinates: padding is taken
        // off because the fake container adds padding around the card, and the status bar height
        // is taken off the Y value. With location {100, 500}, padding 8 and a 72 px status bar
        // this gives X 92 and Y 420; a missing array falls back to 0, 0.
        locationX = location == null ? 0 : location[0] - padding;
        locationY = location == null ? 0 : location[1] - getStatusBarHeight() - padding;
        width = extras.getInt("width");
        height = extras.getInt("height");
    }

    /**
     * The fake container is larger than the card by padding on both sides and once on the top,
     * which matches the padding taken off the location in readArguments.
     */
    private void applyLayoutSizes() {
        strip.getLayoutParams().height = height;
        fakePager.getLayoutParams().width = width;
        fakePager.getLayoutParams().height = height;
        fakePagerContainer.getLayoutParams().width = width + padding * 2;
        fakePagerContainer.getLayoutParams().height = height + padding;
    }

    /**
     * Called with false shortly after the enter animation starts and with true when the exit
     * animation ends. Only the true case adds the current page and, when any were completed, the
     * list of removed models.
     */
    private void sendMilestoneBroadcast(boolean completed) {
        Intent intent = new Intent("com.britezo.parenting.broadcast.milestone.changed");
        intent.putExtra("broadcast.milestone.changed", completed ? 0 : 4);
        if (completed) {
            intent.putExtra("broadcast.milestone.milestone.position", pager.getCurrentItem());
            if (!completedMilestones.isEmpty()) {
                intent.putParcelableArrayListExtra("broadcast.milestone.completed.milestones", completedMilestones);
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Reads the measured height of the actions area, so it must be called after layout. When
     * showing, all six views are first moved down by that height so they slide up into place; when
     * hiding, they slide down by the same height.
     */
    private AnimatorSet createActionsAnimator(boolean show) {
        int height = actionsView.getMeasuredHeight();
        float slideTo = show ? 0f : height;

        if (show) {
            completeButton.setTranslationY(height);
            addPhotoButton.setTranslationY(height);
            dismissButton.setTranslationY(height);
            completeText.setTranslationY(height);
            addPhotoDetailsText.setTranslationY(height);
            dismissText.setTranslationY(height);
        }

        // The start delays of 41 and 82 ms make the three buttons move one after another instead
        // of all at once.
        Animator slide1 = ObjectAnimator.ofFloat(completeButton, "translationY", slideTo).setDuration(41);
        Animator slide2 = ObjectAnimator.ofFloat(addPhotoButton, "translationY", slideTo);
        slide2.setStartDelay(41);
        Animator slide3 = ObjectAnimator.ofFloat(dismissButton, "translationY", slideTo);
        slide3.setStartDelay(82);

        Animator slide4 = ObjectAnimator.ofFloat(completeText, "translationY", slideTo).setDuration(41);
        Animator slide5 = ObjectAnimator.ofFloat(addPhotoDetailsText, "translationY", slideTo).setDuration(41);
        Animator slide6 = ObjectAnimator.ofFloat(dismissText, "translationY", slideTo).setDuration(82);

        AnimatorSet actionsAnimator = new AnimatorSet();
        actionsAnimator.playTogether(slide1, slide2, slide3, slide4, slide5, slide6);

        return actionsAnimator;
    }

    /**
     * Writes the extras that readArguments and onCreate read back: the cards, the selected index
     * and the tapped card's location, width and height.
     */
    public static Intent createIntent(Context context, ArrayList items, int position, int[] location, int width, int height) {
        Intent intent = new Intent(context, MilestonesActivity.class);
        intent.putParcelableArrayListExtra("data", items);
        intent.putExtra("milestone_selected_position", position);
        intent.putExtra("location", location);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        return intent;
    }

    /**
     * On failure, or on a response that is not a success, the progress overlay is hidden and the
     * buttons are enabled again so the user can retry. On success they stay disabled while the
     * card collapses and the pager moves; the page listener or finishMilestoneCompletion enables
     * them again.
     */
    protected CallbackAdapter<PropertiesStatus> updateCallback = new CallbackAdapter<PropertiesStatus>() {
        @Override
        public void onResponseFailed(RestError error) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT);

            setActionButtonsEnabled(true);
            SnackbarUtils.createErrorSnackbar(MilestonesActivity.this, error, -1)
                    .show();
        }

        @Override
        public void onResponseSucceeded(PropertiesStatus status) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT);

            if (status.isSuccess()) {
                expandedAdapter.collapseAndAdvance(pager);
            } else {
                setActionButtonsEnabled(true);
                SnackbarUtils.createSnackbar(MilestonesActivity.this, status.getErrorMessage(), -1)
                        .show();
            }
        }
    };

    /**
     * Shows the progress overlay and disables the buttons before the request so a second tap can't
     * send the completion twice. The body holds one timestamp property keyed by the item's id.
     */
    protected void submitMilestoneCompletion(TimelineUiModel item) {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        setActionButtonsEnabled(false);

        UpdatableBuilder body = new UpdatableBuilder.Builder()
                .addTimestampKeyValueProperty(String.valueOf(549),
                        "3",
                        item.getId(),
                        true)
                .build(true);
        trackPendingCall(ParentingApplication.getInstance().getRestService().updateChildProfile(
                item.getChildId(), body, updateCallback));
    }

    @Override
    public void onClick(View v) {
        // Guards against taps after the last card has been removed, when getModel would have no
        // item to return.
        if (expandedAdapter.getCount() == 0) {
            return;
        }

        TimelineUiModel model = expandedAdapter.getModel(pager.getCurrentItem());
        switch (v.getId()) {
            case R.id.complete_btn:
                // Ignored while an earlier completion is still waiting for the pager to settle, so
                // two cards can't be pending at once.
                if (pendingPosition == -1) {
                    Analytics.logEvent("ExpectedMilestoneCompleteTapped");
                    submitMilestoneCompletion(model);
                    setResult(RESULT_OK);
                }
                break;

            case R.id.add_photo_btn:
                Analytics.logEvent("ExpectedMilestoneAddDetailsTapped");
                BaseFragmentHolderActivity.launchWithArguments(this,
                        "AddMilestoneFragment",
                        AddMilestoneFragment.createArgs(DateUtils2.toLocalDateTime(model.getDateCalendar()),
                                model.getHeaderTitle(),
                                model.getId(),
                                model.getChildId()));
                setResult(RESULT_OK);
                break;

            case R.id.dismiss_btn:
                // Goes through the back dispatcher so dismiss uses the same collapse-then-exit
                // path as the back key.
                getOnBackPressedDispatcher().onBackPressed();
                break;

            case R.id.previous_btn:
                // The current card is collapsed before the arrow scroll so the next card starts
                // from the collapsed state and can expand when the scroll settles.
                expandedAdapter.collapseWithoutAction(pager.getCurrentItem());
                pager.arrowScroll(View.FOCUS_LEFT);
                break;

            case R.id.next_btn:
                expandedAdapter.collapseWithoutAction(pager.getCurrentItem());
                pager.arrowScroll(View.FOCUS_RIGHT);
                break;

            default:
                UnhandledLogs.logUnconsumedClick(v);
                break;
        }
    }

    private void setActionButtonsEnabled(boolean enabled) {
        completeButton.setEnabled(enabled);
        addPhotoButton.setEnabled(enabled);
        dismissButton.setEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set through setContentLayout, which returns Unit so it can be passed as a
        // Kotlin function.
        ActivityLoader.load(this, false, this::setContentLayout);

        // The order matters: views must be bound before readArguments sets the background, and the
        // sizes must be read before the pagers and layout params use them.
        bindViews();

        readArguments();

        setActionButtonsEnabled(true);

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });

        progressToggle = new ProgressShowToggle(this,
                createProgressOverlay(),
                findViewById(R.id.content),
                ProgressShowToggle.State.CONTENT);
        progressToggle.setEnabled(true);

        // The same list instance is given to both adapters, so removing a model through one of
        // them removes it for the other as well.
        ArrayList items = getIntent().getParcelableArrayListExtra("data");

        fakePager.setAdapter(new MilestoneAdapter(this, items));
        fakePager.setClipChildren(false);
        fakePager.setOffscreenPageLimit(2);
        fakePager.setPageMargin(itemSpacing);

        // Both fake views swallow all touches, so only the real pager reacts to swipes; the fake
        // pager follows it through onPageSelected.
        fakePagerContainer.setOnTouchListener((v, e) -> true);
        fakePager.setOnTouchListener((v, e) -> true);

        expandedAdapter = new ExpandedMilestoneAdapter(this, items);
        // The real pager is narrower than the screen, and its side padding with clipToPadding off
        // lets parts of the neighbouring cards show at the edges.
        pager.getLayoutParams().width = expandedWidth;
        pager.setAdapter(expandedAdapter);
        pager.setClipChildren(false);
        pager.setClipToPadding(false);
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(pageMargin);
        pager.setPadding(upcomingPadding, 0, upcomingPadding, 0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Keeps the fake pager on the same page without animation so the exit transition
            // starts from the card that is showing.
            @Override
            public void onPageSelected(int position) {
                fakePager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int position = pager.getCurrentItem();
                // Dragging collapses the current card. Settling expands the target card unless a
                // completion is pending. Idle either finishes a pending completion or, on the
                // first or last page, expands the card, and in both cases enables the buttons
                // again.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    expandedAdapter.collapseWithoutAction(position);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING && pendingPosition == -1) {
                    expandedAdapter.expandItem(position);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pendingPosition != -1) {
                        // Works out where the card now shown will sit after the pending card is
                        // removed. Completing page 2 and settling on page 3 gives 2, because page
                        // 3 moves down one; completing the last page 4 and settling on page 3
                        // keeps 3.
                        int actualPosition = pendingPosition <= position ? position - 1 : position;
                        finishMilestoneCompletion(actualPosition);
                    } else if (position == 0 || position == expandedAdapter.getCount() - 1) {
                        expandedAdapter.expandItem(position);
                    }
                    setActionButtonsEnabled(true);
                }
            }
        });

        applyLayoutSizes();

        int selected = getIntent().getIntExtra("milestone_selected_position", -1);
        // A missing index (-1) opens the first card.
        pager.setCurrentItem(selected == -1 ? 0 : selected);

        // The listener removes itself first so the setup runs once. It runs after the first
        // layout, so the view and page sizes it reads are measured. Returning true lets that frame
        // draw.
        fakePagerContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                fakePagerContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                // Puts the fake container exactly over the tapped card before the enter animation
                // moves it up.
                fakePagerContainer.setX(locationX);
                fakePagerContainer.setY(locationY);
                // Aligns the strip and the previous and next buttons with the card's top edge
                // inside the first cached page.
                strip.setY(expandedAdapter.getTopOffset());
                previousButton.setY(strip.getY());
                nextButton.setY(strip.getY());

                playEnterAnimation();
                return true;
            }
        });

        ViewCompat.setAccessibilityDelegate(pager, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Adds a scroll-right action to the pager's accessibility node info so
                // accessibility services offer a way to move forward.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_RIGHT);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Completes a finish that the exit animation had to defer while the activity was stopped.
        if (pendingFinish) {
            finish();
        }

        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        started = false;
    }

    /**
     * Hides the progress overlay first, since a back press can come while a request is running.
     * The exit animation runs at once if the card is collapsed, or after the collapse ends
     * otherwise.
     */
    private void handleBackPress() {
        int position = pager.getCurrentItem();

        progressToggle.setState(ProgressShowToggle.State.CONTENT);

        if (expandedAdapter.isCollapsed(position)) {
            playExitAnimation();
        } else {
            expandedAdapter.collapseItem(position, this::playExitAnimation);
        }
    }

    /**
     * The overlay swallows touches so the cards and buttons under it can't be used while the
     * progress is shown.
     */
    private View createProgressOverlay() {
        View inMeasurements = findViewById(R.id.progress);
        inMeasurements.setBackgroundResource(R.color.black_transparent);
        inMeasurements.setOnTouchListener((v, e) -> true);

        return inMeasurements;
    }

    private void bindViews() {
        container = findViewById(R.id.container);
        strip = findViewById(R.id.strip);
        pager = (ViewPager) findViewById(R.id.pager);
        fakePager = (ViewPager) findViewById(R.id.fake_pager);
        pagerContainer = findViewById(R.id.pager_container);
        fakePagerContainer = findViewById(R.id.fake_pager_container);
        actionsView = findViewById(R.id.actions);
        completeButton = (FloatingActionButton) findViewById(R.id.complete_btn);
        completeButton.setOnClickListener(this);
        addPhotoButton = (FloatingActionButton) findViewById(R.id.add_photo_btn);
        addPhotoButton.setOnClickListener(this);
        dismissButton = (FloatingActionButton) findViewById(R.id.dismiss_btn);
        dismissButton.setOnClickListener(this);
        completeText = (TextView) findViewById(R.id.complete_txt);
        addPhotoDetailsText = (TextView) findViewById(R.id.add_photo_details_txt);
        dismissText = (TextView) findViewById(R.id.dismiss_txt);
        previousButton = (Button) findViewById(R.id.previous_btn);
        previousButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    private Unit setContentLayout() {
        setContentView(R.layout.activity_milestones);
        return Unit.INSTANCE;
    }

    /**
     * Clears pendingPosition before the removal so the page listener can't handle this completion
     * twice. The model is taken out through the fake adapter, which shrinks the shared list; then
     * the expanded adapter only shifts its cached views. A newPosition of -1, used when the last
     * card was completed, skips the expand.
     */
    private void finishMilestoneCompletion(int newPosition) {
        int pos = pendingPosition;
        pendingPosition = -1;
        MilestoneAdapter adapter = (MilestoneAdapter) fakePager.getAdapter();
        TimelineUiModel removed = adapter.removeItem(pos);
        completedMilestones.add(removed);
        expandedAdapter.removeItem(pos);

        setActionButtonsEnabled(true);
        if (newPosition != -1) {
            expandedAdapter.expandItem(newPosition);
        }
    }

    /**
     * Adds an expandable top image and bottom details area to each card, and keeps each page's
     * view by position so cards can be collapsed, expanded and re-keyed after a removal.
     */
    private class ExpandedMilestoneAdapter extends MilestoneAdapter {

        /**
         * expanding is true from the start of an expand until onPageSettled; animating is true
         * while a collapse runs. While either is set, a card counts as neither collapsed nor
         * expanded.
         */
        private boolean expanding;
        private boolean animating;
        /**
         * Maps page position to its inflated view; each view's tag is its
         * ExpandedMilestoneViewHolder.
         */
        private SparseArray holderViews = new SparseArray();
        /**
         * One circular default avatar drawable is shared by every page and shown until a child's
         * own image loads.
         */
        private final RoundedBitmapDrawable avatarDrawable;

        public ExpandedMilestoneAdapter(Context context, List items) {
            super(context, items);

            Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_avatar_child);
            avatarDrawable = RoundedBitmapDrawableFactory.create(getResources(), src);
            avatarDrawable.setCircular(true);
        }

        /**
         * Returns null when the page's view has not been created yet or has been destroyed.
         */
        private ExpandedMilestoneViewHolder getHolder(int position) {
            View view = (View) holderViews.get(position);
            if (view != null) {
                return (ExpandedMilestoneViewHolder) view.getTag();
            }
            return null;
        }

        private boolean isCollapsed(int position) {
            ExpandedMilestoneViewHolder holder = getHolder(position);
            // A page without a cached view counts as collapsed. Otherwise it counts as collapsed
            // only when both scales are 0 and no collapse or expand is running. isExpanded uses
            // the same scale rule with scale 1.
            return holder == null
                    || (holder.topImage.getScaleY() == 0 && holder.bottomView.getScaleY() == 0 && !animating && !expanding);
        }

        /**
         * True only when the card has a cached view, both scales are 1 and no animation is
         * running, so expandItem does nothing for a card that is already open.
         */
        private boolean isExpanded(int position) {
            ExpandedMilestoneViewHolder holder = getHolder(position);
            return holder != null && holder.topImage.getScaleY() == 1 && holder.bottomView.getScaleY() == 1 && !expanding && !animating;
        }

        /**
         * The flag is cleared before the action runs, so an action that collapses or expands again
         * sees the adapter as idle.
         */
        private void onAnimationFinished(Runnable action) {
            animating = false;
            if (action != null) {
                action.run();
            }
        }

        /**
         * Runs when an expand ends. It makes the current card visible to accessibility, moves
         * focus to it and sets a description with a 1-based page number, e.g. position 0 of 5
         * reads as page 1 of 5. It hides the previous button on the first card and the next button
         * on the last. The neighbours are hidden from accessibility and the arrow buttons are
         * sized to them. If the left neighbour has no cached view, the method returns before the
         * right neighbour is handled.
         */
        private void onPageSettled(int position) {
            expanding = false;
            ExpandedMilestoneViewHolder holder = expandedAdapter.getHolder(position);
            if (holder != null) {
                holder.container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                holder.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                holder.bottomView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                holder.container.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                holder.container.setContentDescription(PhraseBuilder.from(getString(R.string.upcoming_milestone_content_desc))
                        .replace("page_count", position + 1)
                        .replace("page_total", expandedAdapter.getCount())
                        .build()
                        .toString());
                previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                nextButton.setVisibility(position == expandedAdapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

                if (position > 0) {
                    holder = expandedAdapter.getHolder(position - 1);
                    if (holder == null) {
                        return;
                    }

                    holder.container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    holder.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    holder.bottomView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    previousButton.setHeight(measureItemHeight(holder));
                }
                if (position < expandedAdapter.getCount() - 1) {
                    holder = expandedAdapter.getHolder(position + 1);
                    if (holder == null) {
                        return;
                    }

                    holder.container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    holder.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    holder.bottomView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    nextButton.setHeight(measureItemHeight(holder));
                }
            }
        }

        /**
         * Records the card as pending and hides the view that holds it, so it is gone while the
         * pager scrolls. With more than one card the pager moves to the next card, or to the
         * previous one if this was the last, and the idle scroll state then finishes the removal.
         * With a single card it is removed at once and the exit animation plays.
         */
        private void moveToNextOrDismiss(final int pos, final ViewPager pager) {
            pendingPosition = pos;
            ExpandedMilestoneViewHolder holder = getHolder(pos);
            ((View) holder.root.getParent()).setVisibility(View.INVISIBLE);

            if (expandedAdapter.getCount() > 1) {
                pager.setCurrentItem(pos == expandedAdapter.getCount() - 1 ? pos - 1 : pos + 1);
            } else {
                finishMilestoneCompletion(-1);
                playExitAnimation();
            }
        }

        /**
         * isCollapsed is true for a page without a cached view, so getHolder here is never null.
         * The pivot at the bottom of the top image makes it shrink toward its lower edge. The
         * action runs only when the top image animation ends, and the container shrinks to 0.9,
         * the same scale a new page starts with.
         */
        public void collapseItem(final int position, final Runnable action) {
            if (isCollapsed(position)) {
                return;
            }

            animating = true;
            ExpandedMilestoneViewHolder holder = getHolder(position);
            holder.topImage.setPivotY(holder.topImage.getMeasuredHeight());
            holder.topImage.animate()
                    .setDuration(250)
                    .scaleY(0f)
                    .withEndAction(() -> onAnimationFinished(action));
            holder.container.animate()
                    .scaleY(0.9f)
                    .scaleX(0.9f);
        }

        public void collapseWithoutAction(int position) {
            collapseItem(position, null);
        }

        /**
         * The position is read once, so the action removes the card that was collapsed even if the
         * current item has changed by then.
         */
        public void collapseAndAdvance(ViewPager pager) {
            final int position = pager.getCurrentItem();
            collapseItem(position, () -> moveToNextOrDismiss(position, pager));
        }

        /**
         * The bottom view pivots at its top so it grows downward while the top image grows upward
         * from its bottom edge. The end action on the bottom view calls onPageSettled, which
         * clears expanding.
         */
        public void expandItem(final int position) {
            if (isExpanded(position)) {
                return;
            }

            expanding = true;
            ExpandedMilestoneViewHolder holder = getHolder(position);
            if (holder != null) {
                holder.topImage.setPivotY(holder.topImage.getMeasuredHeight());
                holder.topImage.animate()
                        .setDuration(250)
                        .scaleY(1f);
                holder.bottomView.setPivotY(0f);
                holder.bottomView.animate()
                        .setDuration(250)
                        .scaleY(1f)
                        .withEndAction(() -> onPageSettled(position));
                holder.container.animate()
                        .scaleY(1f)
                        .scaleX(1f);
            }
        }

        /**
         * keyAt(0) is the lowest cached position, since SparseArray keeps its keys sorted. The
         * offset is the card's top inside the page minus padding, which the enter animation uses
         * as the fake container's target Y.
         */
        public int getTopOffset() {
            View view = (View) holderViews.get(holderViews.keyAt(0));
            if (view == null) {
                return 0;
            }

            ExpandedMilestoneViewHolder holder = (ExpandedMilestoneViewHolder) view.getTag();

            return holder.milestoneContainer.getTop() - padding;
        }

        public TimelineUiModel getModel(int position) {
            return (TimelineUiModel) items.get(position);
        }

        /**
         * The cache entry is removed only when it still holds this view, so the entry is kept when
         * a page was already re-keyed to another view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            if (holderViews.indexOfValue((View) object) >= 0) {
                holderViews.remove(position);
            }
        }

        /**
         * Cached pages report their current key, so after removeItem re-keys them the pager moves
         * them instead of rebuilding them. Views not in the cache return POSITION_NONE and are
         * destroyed and created again.
         */
        @Override
        public int getItemPosition(Object object) {
            int pos = holderViews.indexOfValue((View) object);
            if (pos == -1) {
                return POSITION_NONE;
            } else {
                return holderViews.keyAt(pos);
            }
        }

        /**
         * New pages start collapsed: the top image has scale 0 and the container 0.9, matching
         * what collapseItem leaves, so expandItem can animate them open. The root gets the tapped
         * card's height so the card lines up with the fake pager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.milestone_pager_item, container, false);
            ExpandedMilestoneViewHolder holder = new ExpandedMilestoneViewHolder(view);
            view.setTag(holder);

            holder.topImage.setScaleY(0);
            holder.container.setScaleY(0.9f);
            holder.container.setScaleX(0.9f);
            holder.root.getLayoutParams().height = height;

            TimelineUiModel model = (TimelineUiModel) items.get(position);
            bindItem(holder, model, position);

            holderViews.put(position, view);

            container.addView(view);

            return view;
        }

        @Override
        protected void bindItem(MilestoneViewHolder holder, TimelineUiModel item, int position) {
            super.bindItem(holder, item, position);

            ExpandedMilestoneViewHolder expandedHolder = (ExpandedMilestoneViewHolder) holder;

            expandedHolder.bottomTitle.setText(R.string.what_to_look_for);
            expandedHolder.bottomText.setText(item.getBodyText());

            // Fills the bottom area with the milestone body text and, when the child is found in
            // the local database, the child's name and image. The default avatar is set first so a
            // slow or failed image load still shows it.
            final ChildProfile child = ParentingDatabase.getInstance().getChildById(item.getChildId());
            expandedHolder.bottomBabyImage.setBackground(avatarDrawable);

            if (!child.equals(ChildProfile.EMPTY)) {
                expandedHolder.bottomBabyImage.setVisibility(View.VISIBLE);
                expandedHolder.bottomBabyName.setVisibility(View.VISIBLE);
                expandedHolder.bottomBabyName.setText(child.getName());
                expandedHolder.bottomView.setContentDescription(PhraseBuilder.from(getString(R.string.upcoming_milestone_bottom_area_content_desc))
                        .replace("title", getString(R.string.what_to_look_for))
                        .replace("text", item.getBodyText())
                        .replace("child_name", child.getName())
                        .build()
                        .toString());
                // Picasso holds its targets only weakly, so the target is kept on the holder to
                // stay alive until the image loads.
                expandedHolder.avatarTarget = new ImageBackgroundTarget(expandedHolder.bottomBabyImage);
                Picasso.get()
                        .load(child.getImage())
                        .into(expandedHolder.avatarTarget);
            } else {
                expandedHolder.bottomBabyImage.setVisibility(View.GONE);
                expandedHolder.bottomBabyName.setVisibility(View.GONE);
            }

            Picasso.get().load(item.getBodyHeading()).into(expandedHolder.topImage);
        }

        // The item list is shared with the fake pager's adapter, which removes the model;
        // here only the cached views are shifted to their new positions.
        @Override
        public TimelineUiModel removeItem(int position) {
            // Rebuilds the cache with keys below the removed position unchanged and higher keys
            // lowered by one; e.g. cached {1, 2, 3} with position 2 removed becomes {1: old view
            // 1, 2: old view 3}. notifyDataSetChanged then lets getItemPosition move the pages.
            SparseArray holderViews = new SparseArray(this.holderViews.size() - 1);
            this.holderViews.remove(position);
            for (int i = 0; i < this.holderViews.size(); i++) {
                int index = this.holderViews.keyAt(i);
                View view = (View) this.holderViews.get(index);

                if (index < position) {
                    holderViews.put(index, view);
                } else if (index > position) {
                    holderViews.put(index - 1, view);
                }
            }

            this.holderViews = holderViews;
            notifyDataSetChanged();

            // Returns null; finishMilestoneCompletion takes the removed model from the fake
            // adapter instead.
            return null;
        }

        private class ExpandedMilestoneViewHolder extends MilestoneViewHolder {

            ViewGroup container;
            View milestoneContainer;
            View milestone;
            ImageView topImage;
            View bottomView;
            TextView bottomTitle;
            TextView bottomText;
            TextView bottomBabyName;
            ImageView bottomBabyImage;
            /**
             * Strong reference to the avatar image target for this page, see bindItem.
             */
            Target avatarTarget;

            public ExpandedMilestoneViewHolder(View view) {
                super(view);

                container = (ViewGroup) view.findViewById(R.id.container);
                milestoneContainer = view.findViewById(R.id.milestone_container);
                milestone = view.findViewById(R.id.milestone);
                topImage = (ImageView) view.findViewById(R.id.top_image);
                bottomView = view.findViewById(R.id.bottom_view);
                bottomTitle = (TextView) view.findViewById(R.id.bottom_title);
                bottomText = (TextView) view.findViewById(R.id.bottom_text);
                bottomBabyName = (TextView) view.findViewById(R.id.bottom_baby_name);
                bottomBabyImage = (ImageView) view.findViewById(R.id.bottom_baby_image);
            }
        }
    }

    /**
     * Sets a loaded bitmap as the image view's circular background, the same way the default
     * avatar is shown. When loading fails the default avatar stays.
     */
    private class ImageBackgroundTarget implements Target {

        private final ImageView imageView;

        public ImageBackgroundTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            imageDrawable.setCircular(true);
            imageView.setBackground(imageDrawable);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) { }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) { }
    }

    /**
     * Shows the compact cards in the fake pager and is the base of the expanded adapter. Its list
     * is shared with the expanded adapter, so removeItem here changes what both report from
     * getCount.
     */
    private class MilestoneAdapter extends PagerAdapter {
        protected java.util.List items;
        protected Context context;

        public MilestoneAdapter(Context context, java.util.List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.milestone_view, container, false);
            MilestoneViewHolder holder = new MilestoneViewHolder(view);
            view.setTag(holder);

            // Each compact card takes the height of the tapped card so the fake pager matches what
            // the user tapped.
            holder.root.getLayoutParams().height = height;
            TimelineUiModel model = (TimelineUiModel) items.get(position);
            bindItem(holder, model, position);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        protected void bindItem(MilestoneViewHolder holder, TimelineUiModel item, int position) {
            holder.model = item;
            // The header subtitle must hold an integer, since it is parsed to look up the category
            // text.
            String category = ParentingDatabase.getInstance().getCategoryText(1, Integer.parseInt(item.getHeaderSubtitle()));
            holder.icon.setImageResource(MilestoneIconMapper.Companion.getInstance().getIconResource(item.getHeaderDetail()));
            holder.title.setText(category);
            holder.text.setText(item.getHeaderTitle());
            holder.root.setContentDescription(PhraseBuilder.from(getString(R.string.upcoming_milestone_heading_content_desc))
                    .replace("milestone_title", category)
                    .replace("milestone_name", item.getHeaderTitle())
                    .build()
                    .toString());
            // The card root is marked as an accessibility heading after its description is set.
            AccessibilityKt.markHeading(holder.root);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so a
            // removal never leaves a page showing the wrong model.
            return POSITION_NONE;
        }

        public TimelineUiModel removeItem(int position) {
            TimelineUiModel item = (TimelineUiModel) items.remove(position);
            notifyDataSetChanged();

            return item;
        }

        protected class MilestoneViewHolder {
            View root;
            ImageView icon;
            TextView title;
            TextView text;
            TimelineUiModel model;

            public MilestoneViewHolder(View view) {
                root = view.findViewById(R.id.milestone);
                icon = (ImageView) view.findViewById(R.id.milestone_icon);
                title = (TextView) view.findViewById(R.id.milestone_title);
                text = (TextView) view.findViewById(R.id.milestone_text);
            }
        }
    }

    /**
     * Sums the heights of the card root and the bottom area and scales them by 0.9, the collapsed
     * container scale, e.g. 400 + 200 = 600 gives 540. The result sizes the previous and next
     * buttons to the neighbouring cards.
     */
    private int measureItemHeight(ExpandedMilestoneAdapter.ExpandedMilestoneViewHolder holder) {
        int top = holder.root.getHeight();
        int bottom = holder.bottomView.getHeight();

        return (int) ((top + bottom) * .9f);
    }

    /**
     * Animates the fake pager's width between the tapped card width and the expanded width. The
     * width is set again on every frame and a layout is requested so the pages resize as it
     * changes.
     */
    private ValueAnimator createWidthAnimator(boolean enter) {
        ValueAnimator anim = ValueAnimator.ofInt(enter ? width : expandedWidth, enter ? expandedWidth : width);
        anim.setInterpolator(accelerateInterpolator);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fakePager.getLayoutParams();
                layoutParams.width = value;
                fakePager.setLayoutParams(layoutParams);
                fakePager.forceLayout();
                fakePager.requestLayout();
            }
        });
        return anim;
    }

    /**
     * Returns 0 when the platform has no status_bar_height resource.
     */
    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return  id > 0 ? getResources().getDimensionPixelSize(id) : 0;

    }

    /**
     * Moves the fake container's Y to the expanded card top on enter, or back to the tapped card's
     * Y on exit.
     */
    private ObjectAnimator createPagerYAnimator(boolean enter) {
        float y = enter ? expandedAdapter.getTopOffset() : locationY;

        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("y", y);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fakePagerContainer, translationY);
        animator.setInterpolator(accelerateInterpolator);

        if (enter) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the fake container reaches the top, the real pager takes its place. The
                    // expand is posted so it runs after the pager has been shown and laid out.
                    fakePagerContainer.setVisibility(View.GONE);
                    pagerContainer.setVisibility(View.VISIBLE);
                    pager.post(this::expandCurrentItem);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The fake container is shown and the real pager hidden for the whole enter
                    // movement. The broadcast with completed false is sent 50 ms later.
                    fakePagerContainer.setVisibility(View.VISIBLE);
                    pagerContainer.setVisibility(View.GONE);
                    fakePagerContainer.postDelayed(this::notifyNotChanged, 50);
                }

                private void expandCurrentItem() {
                    expandedAdapter.expandItem(pager.getCurrentItem());
                }

                private void notifyNotChanged() {
                    sendMilestoneBroadcast(false);
                }
            });
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Sends the completed broadcast with the current page and any removed models
                    // only when the exit movement has ended.
                    sendMilestoneBroadcast(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    pagerContainer.setVisibility(View.GONE);
                    fakePagerContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        return animator;
    }

    /**
     * On enter the fake container grows from the card width plus padding on both sides to the full
     * container width; on exit it shrinks from its current width back to the card width plus
     * padding.
     */
    private ValueAnimator createContainerWidthAnimator(boolean enter) {
        ValueAnimator anim = ValueAnimator.ofInt(enter ? width + padding * 2 : fakePagerContainer.getWidth(), enter ? container.getMeasuredWidth() : width + padding * 2);
        anim.setInterpolator(accelerateInterpolator);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fakePagerContainer.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                fakePagerContainer.setLayoutParams(fakePagerContainer.getLayoutParams());
            }
        });
        return anim;
    }

    /**
     * Runs the Y, the two width, the background fade and the actions animators together over 250
     * ms; the background alpha goes from 0 to 180 out of 255.
     */
    private void playEnterAnimation() {
        ObjectAnimator pagerAnimator = createPagerYAnimator(true);
        ValueAnimator pagerWidthAnimator = createContainerWidthAnimator(true);
        ValueAnimator widthAnimator = createWidthAnimator(true);
        ObjectAnimator bgAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 180);
        AnimatorSet actionsAnimator = createActionsAnimator(true);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.playTogether(pagerAnimator,
                pagerWidthAnimator,
                widthAnimator,
                bgAnimator,
                actionsAnimator);
        animatorSet.start();
    }

    /**
     * The fake pager is replaced by a new ViewPager that reuses the same adapter, set to the
     * current page and placed at the real pager's Y, so the exit starts from the card now shown
     * and reflects any removals. The same five animators then run in reverse.
     */
    private void playExitAnimation() {
        PagerAdapter adapter = fakePager.getAdapter();
        fakePager = new ViewPager(this);
        fakePager.setAdapter(adapter);
        fakePager.setCurrentItem(pager.getCurrentItem(), false);
        fakePager.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        ((ViewGroup) fakePagerContainer).removeAllViews();
        ((ViewGroup) fakePagerContainer).addView(fakePager);
        fakePager.setClipChildren(false);
        fakePager.setOffscreenPageLimit(2);
        fakePager.setPageMargin(itemSpacing);
        fakePager.setY(pager.getY());

        ObjectAnimator pagerAnimator = createPagerYAnimator(false);
        ValueAnimator pagerWidthAnimator = createContainerWidthAnimator(false);
        ValueAnimator widthAnimator = createWidthAnimator(false);
        ObjectAnimator bgAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 180, 0);
        AnimatorSet actionsAnimator = createActionsAnimator(false);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.playTogether(pagerAnimator,
                pagerWidthAnimator,
                widthAnimator,
                bgAnimator,
                actionsAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finish is called only while the activity is started; otherwise pendingFinish
                // defers it to the next onStart. overridePendingTransition(0, 0) turns off the
                // default window animation so it doesn't play over this transition.
                if (started) {
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    pendingFinish = true;
                }
            }
        });
        animatorSet.start();
    }
}
