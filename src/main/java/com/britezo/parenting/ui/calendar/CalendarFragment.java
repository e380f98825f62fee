/*
 * Shows a month of timeline entries for one child or for all children, with a plus menu for adding
 * moments, milestones and health logs. loadTimeline requests the month containing selectedDate,
 * filtered by currentFilter. timelineCallback maps the response into CalendarAdapter and rebuilds
 * the toolbar spinner's child list. Spinner picks, date swipes, add-entry results and local
 * broadcasts about finished card actions feed back into selectedDate, currentFilter or the
 * adapter, and most of them start another load. Views, adapter and receiver are built in
 * onViewCreated and released in onDestroyView, so the callbacks that touch them assume a live
 * view.
 */
package com.britezo.parenting.ui.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dordevan.media.ui.ExoPlayerRecyclerView;
import com.britezo.ovia.data.model.video.VideoDescriptor;
import com.britezo.ovia.data.network.CallbackAdapter;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.model.ResponseTimeline;
import com.britezo.ovia.timeline.mvp.TimelineActionView;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.util.TimelineUtils;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.activity.OviaVideoActivity;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore;
import com.britezo.ovia.ui.logpage.LogPageDataChangeListener;
import com.britezo.ovia.ui.logpage.LogPageFragment;
import com.britezo.parenting.R;
import com.britezo.parenting.application.ParentingApplication;
import com.britezo.parenting.application.ParentingPreferences;
import com.britezo.parenting.services.network.ParentingRestService;
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragment;
import com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment;
import com.britezo.parenting.ui.milestones.MilestoneChecklistFragment;

import app.model.options.ListPair;
import app.util.DateTimeUtils;
import plusmenu.PlusButtonMenu;
import plusmenu.PlusMenuItem;
import childfilter.ChildFilterItem;
import childfilter.ChildFilterSelectionListener;
import childfilter.SpinnerFilterAdapter;
import childfilter.ToolbarSpinnerAbility;
import database.ParentingDatabase;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timeline.CalendarView;
import timeline.TimelineMapper;

import timber.log.Timber;

import analytics.Analytics;
import dates.DateUtils2;
import display.DisplayUtils;

public class CalendarFragment extends CalendarFragmentBase
		implements CalendarView,
		PlusButtonMenu.OnMenuItemTappedListener,
		PlusButtonMenu.OnMenuToggledListener, TimelineActionView, LogPageDataChangeListener {

	/**
	 * Injected store used for child counts, the level-1 children check and the primary-child check
	 * before the log-page child is stored.
	 */
	ParentingDatabase childManager;

	FeatureToggleStore featureToggles;

	TimelineMapper timelineMapper;

	ParentingPreferences appPreferences;

	ParentingRestService timelineService;

	private SpinnerFilterAdapter spinnerAdapter;

	private CalendarAdapter adapter;

	private PlusButtonMenu plusButtonMenu;

	private ExoPlayerRecyclerView recyclerView;

	/**
	 * Month anchor for loadTimeline. onViewCreated sets it to now or to the argument date, and
	 * setSelectedDate later replaces it.
	 */
	private Calendar selectedDate;

	/**
	 * Child id token of the chosen spinner item, sent as the request filter; the reset paths in
	 * onResume and onCalendarChanged set it back to null.
	 */
	private String currentFilter;

	/**
	 * Taken from the attaching context in onAttach. setupSpinner and the load callback call it
	 * directly, so the host activity must implement ToolbarSpinnerAbility.
	 */
	private ToolbarSpinnerAbility callbacks;

	private Spinner spinner;

	/**
	 * childId of the chosen spinner item, -1 until one is chosen; it is passed to AddEntry and
	 * compared with the stored log-page child in onCalendarChanged.
	 */
	private int selectedPosition = -1;

	/**
	 * Resolved in onCreate, these labels are both the menu titles and the keys
	 * onPlusMenuItemTapped matches with equals.
	 */
	private String specialMomentLabel;
	private String milestoneLabel;
	private String trackHealthLabel;

	/**
	 * The Calendar is cloned, so later changes to the caller's instance don't alter the stored
	 * argument; onViewCreated reads it back under the same key.
	 */
	public static Bundle createArguments(Calendar currentDate) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("current_date", (Calendar) currentDate.clone());
		return bundle;
	}

	/**
	 * Registered in onViewCreated for card-action completion broadcasts. If the last path segment
	 * of the action's deeplink is edit, the whole month reloads; any other action is applied to
	 * its one card in the adapter, along with the error message if there is one.
	 */
	private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String errorMessage = intent.getStringExtra("com.britezo.parenting.services.errorMessage");
			final TimelineUiModel timelineItem = intent.getParcelableExtra("com.britezo.parenting.services.timelineItem");
			final CardAction action = intent.getParcelableExtra("com.britezo.parenting.services.geAction");

			// Example: a deeplink whose path ends in /favorite yields favorite and goes to the
			// adapter, while one ending in /edit yields edit and reloads.
			final String locallast = Uri.parse(action.getDeeplink()).getLastPathSegment();

			//for edits, we are going to do a reload of the timeline
			if(locallast.equals("edit")) {
				loadTimeline();
			}
			else {
				adapter.handleCardAction(action, timelineItem, errorMessage);
			}
		}
	};

	private final CallbackAdapter timelineCallback = new CallbackAdapter() {

		// Only the first element of the response is read, as a ResponseTimeline. The mapper
		// returns a pair: first holds per-child UI models that become spinner entries, and second
		// holds the calendar items the adapter shows against selectedDate. The all-children entry
		// is appended last, which is why the reset paths select count - 1.
		public void onTimelineLoaded(List response) {
			List<ChildFilterItem> items = new ArrayList<>();

			ListPair mappedTimeline = timelineMapper.mapTimeline(((ResponseTimeline) response.get(0)).getData());
			for(TimelineUiModel uiModel : (List<TimelineUiModel>) mappedTimeline.first)
				items.add(new ChildFilterItem(uiModel));

			adapter.setItems(mappedTimeline.second, selectedDate);

			// Moves accessibility focus to the first visible row after the data changes.
			recyclerView.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

			spinnerAdapter.setItems(items);
			spinnerAdapter.addItem(ChildFilterItem.getInstance(requireContext()));

			// setupSpinner cleared any earlier listener, so the first successful load attaches
			// this screen's own; later loads keep it.
			if (spinner.getOnItemSelectedListener() == null) {
				spinner.setOnItemSelectedListener(createItemSelectedListener());
			}

			// Tells the host that the spinner data is ready.
			callbacks.setLoaded(true);
		}

		@Override
		public void onResponseFailed(RestError error) {
			// A failure swaps the list for the adapter's error state; the spinner and the loaded
			// flag stay as they were.
			adapter.showErrorState(CalendarFragment.this.getContext());
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onResponseSucceeded(Object t) {
			// onTimelineLoaded expects the first element of this list to be a ResponseTimeline.
			onTimelineLoaded((List) t);
		}

	};

	@Override
	public String getScreenName() {
		return "CalendarFragment";
	}

	/**
	 * Card whose details page is open. The details result writes its favorite and comment state
	 * back into this card's footer actions.
	 */
	private TimelineUiModel selectedModel;

	private final ActivityResultLauncher<Intent> detailsLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					final Intent data = result.getData();
					if (result.getResultCode() == Activity.RESULT_OK) {
						if (data != null) {
							final String favorite = data.getStringExtra("isFavorite");
							boolean hasComments = data.getBooleanExtra("hasComments", false);
							if (selectedModel != null && selectedModel.getFooterUiModel() != null) {
								for (final CardAction action : selectedModel.getFooterUiModel().getActions()) {
									// sync the favorite and comment state from the details page
									if (action.getDeeplink().contains("favorite")) {
										// The extra carries a timestamp: any non-empty value marks
										// the action favorited, and a null or empty one unmarks
										// it.
										action.setFavoriteTimestamp(favorite);
										action.setFavorite(!TextUtils.isEmpty(favorite));
									} else if (action.getDeeplink().contains("comment")) {
										action.setHasComments(hasComments);
									}
								}
							}
						}
					}
					// Cleared on every result, cancel included, so a later result can't change a
					// card that is no longer open.
					selectedModel = null;
				}
			}
	);

	public static CalendarFragment newInstance(Calendar currentDate) {
		final Bundle args = createArguments(currentDate);
		final CalendarFragment fragment = new CalendarFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void updateMenuOptions(Calendar c) {
		// Health tracking is enabled only when at least one level-1 child exists and the date is
		// today or in the past.
		plusButtonMenu.setOptionEnabled(trackHealthLabel, childManager.getChildrenAtLevel1().size() > 0 && DateTimeUtils.isTodayOrPast(c));
	}

	/**
	 * Binds the host's shared toolbar spinner to this screen's adapter. The adapter is created
	 * again if onDestroyView set it to null.
	 */
	private void setupSpinner() {
		spinner = callbacks.getSpinner();
		if (spinnerAdapter == null)
			spinnerAdapter = new SpinnerFilterAdapter(requireActivity());
		spinner.setAdapter(spinnerAdapter);
		// The screen before (the timeline) may still be fading out with its listener on the
		// spinner: the load attaches this screen's own.
		spinner.setOnItemSelectedListener(null);
		spinner.setTag(-1);
		// Restores the selection the adapter remembers, if it has one.
		int index = spinnerAdapter == null ? -1 : spinnerAdapter.getSelectedPosition();
		if(index != -1)
			spinner.setSelection(index);
	}

	private ChildFilterSelectionListener createItemSelectedListener() {
		// Stores the child's token as the filter and its id as selectedPosition. A primary child
		// also becomes the log-page child, and the breastfeeding child too when the stored
		// breastfeeding start time is 0. The month then reloads with the new filter.
		return new ChildFilterSelectionListener(spinnerAdapter) {
			@Override
			public void onItemSelected(ChildFilterItem item, int pos) {
				currentFilter = item.getChildIdToken();
				selectedPosition = item.childId;
				if(childManager.hasPrimaryChild(selectedPosition)) {
					appPreferences.setLogPageChildId(selectedPosition);
					if(appPreferences.getBreastfeedingStartTime() == 0) {
						appPreferences.setBreastfeedingChildId(selectedPosition);
					}
				}
				loadTimeline();
			}
		};
	}

	/**
	 * The special moment and milestone screens both return through onAddEntryResult.
	 */
	private final ActivityResultLauncher<Intent> addEntryLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			this::onAddEntryResult);

	private final ActivityResultLauncher<Intent> videoLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			this::onVideoResult);

	@Override
	public void updateFavorite(String favorite, String actionSegment) {
		TimelineUtils.updateFavorite(getHostActivity(), favorite, actionSegment);
	}

	@Override
	public void onItemFavorited(TimelineUiModel item) {
		startActivity(AddEntryFragment.createIntent(requireActivity(), item));
	}

	@Override
	public void onPlusMenuItemTapped(FloatingActionButton fab, String label) {
		Calendar c = adapter.getSelectedDate();
		DateTimeUtils.setTimeToNow(c);
		if(c == null)
			c = Calendar.getInstance();
		if(label.equals(specialMomentLabel)) {
			Analytics.trackEvent("PlusButtonSpecialMomentTapped", "source", "calendar");
			Intent intent = BaseFragmentHolderActivity.createFragmentIntent(getActivity(), "AddEntryFragment",
					AddEntryFragment.createArguments(DateUtils2.toLocalDateTime(c), selectedPosition));
			addEntryLauncher.launch(intent);
		} else if(label.equals(milestoneLabel)) {
			Analytics.trackEvent("PlusButtonMilestoneTapped", "source", "calendar");
			Intent intent = BaseFragmentHolderActivity.createFragmentIntent(getActivity(), "MilestoneChecklist",
					MilestoneChecklistFragment.createArgs(DateUtils2.toLocalDateTime(c)));
			addEntryLauncher.launch(intent);
		} else if(label.equals(trackHealthLabel)) {
			Analytics.trackEvent("PlusButtonTrackChildHealthTapped", "source", "calendar");
			BaseFragmentHolderActivity.launchFragment(getActivity(), "ParentingLogPageFragment",
					LogPageFragment.createArguments(c));
		}
	}

	/**
	 * Chooses the date to show after saving: created_date first, then result_update_date, else
	 * now. It reloads that month through setSelectedDate and moves the adapter header to that
	 * date. A cancel or an empty result changes nothing.
	 */
	private void onAddEntryResult(ActivityResult result) {
		if(result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
			final Intent data = result.getData();
			Calendar calendar;
			if (data.getSerializableExtra("created_date") != null) {
				final LocalDateTime dt = (LocalDateTime) data.getSerializableExtra("created_date");
				calendar = DateUtils2.toCalendar(dt);
			} else if(data.getSerializableExtra("result_update_date") != null) {
				final LocalDateTime dt = (LocalDateTime) data.getSerializableExtra("result_update_date");
				calendar = DateUtils2.toCalendar(dt);
			} else {
				calendar = Calendar.getInstance();
			}
			setSelectedDate(calendar);
			updateAdapterDate(calendar);
		}
	}


	/**
	 * After returning from the player, moves the matching inline video to where playback stopped;
	 * a missing descriptor or position 0 leaves it alone.
	 */
	private void onVideoResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
			final VideoDescriptor videoItem = result.getData().getParcelableExtra("extra_video_descriptor");
			if (videoItem != null && videoItem.getPosition() > 0) {
				// Restore video state
				recyclerView.restorePlaybackPosition(videoItem.getVideoUrl(), videoItem.getPosition());
			}
			Timber.tag("EXO_TAG").d("onActivityResult: Restoring Video state: position = %d",
					(videoItem != null)? videoItem.getPosition() : 0);
		}
	}

	/**
	 * Hides the plus button and shows the loading footer until a result arrives; the button comes
	 * back through showPlusMenu. The request covers the whole month containing selectedDate, with
	 * currentFilter as the filter, or null for all children.
	 */
	private void loadTimeline() {
		plusButtonMenu.getFloatingActionButton().hide();
		adapter.showFooterState();

		final Calendar c = selectedDate;

		addCall(timelineService.getTimelineForMonth(DateUtils2.toLocalDate(c), currentFilter, timelineCallback));
	}

	private void setSelectedDate(Calendar c) {
		// It always reloads, even when the month hasn't changed.
		selectedDate = c;
		loadTimeline();
	}

	public CalendarFragment() {
		super();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof ToolbarSpinnerAbility) {
			callbacks = (ToolbarSpinnerAbility) context;
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The adapter is created here, before any view exists, so it is ready when setupSpinner
		// runs in onViewCreated.
		spinnerAdapter = new SpinnerFilterAdapter(requireActivity());
		specialMomentLabel = getString(R.string.add_a_special_moment);
		milestoneLabel = getString(R.string.add_a_milestone);
		trackHealthLabel = getString(R.string.track_child_health);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calendar, container, false);
	}

	@Override
	public void onDestroyView() {
		// The receiver is unregistered before the adapter it writes to is set to null, and the
		// inline player is released before the list loses its adapter.
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(actionReceiver);
		recyclerView.releasePlayer();
		plusButtonMenu = null;
		spinnerAdapter = null;
		spinner.setOnItemSelectedListener(null);
		spinner = null;
		recyclerView.setAdapter(null);
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		final ParentingPreferences prefs = ParentingApplication.getInstance2().getSettings();
		// The reset flag is consumed once. The filter is cleared, the data reloaded, and the
		// all-children spinner entry (the last one) selected.
		if (prefs.isResetCalendarFilter()) {
			prefs.setResetCalendarFilter(false);
			currentFilter = null;
			loadTimeline();
			callbacks.getSpinner().setSelection(Math.max(0, callbacks.getSpinner().getCount() - 1));
		}
		
		Analytics.trackEvent("CalendarView");

		// The plus button is visible only while at least one child exists.
		DisplayUtils.setVisible(plusButtonMenu.getFloatingActionButton(),childManager.countChildren() > 0);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setToolbarTitle(R.string.calendar);

		selectedDate = Calendar.getInstance();
		if (getArguments() != null) {
			// A long stored under the same key is also accepted; -1 means no date was given, which
			// leaves the date at now.
			long timeInMillis = getArguments().getLong("current_date", -1);
			// createArguments stores the date as a Calendar
			Serializable currentDate = getArguments().getSerializable("current_date");
			if (currentDate instanceof Calendar) {
				timeInMillis = ((Calendar) currentDate).getTimeInMillis();
			}
			if (timeInMillis != -1) {
				selectedDate.setTimeInMillis(timeInMillis);
			}
		}
		plusButtonMenu = new PlusButtonMenu.Builder(getActivity())
				.addItem(new PlusMenuItem(specialMomentLabel, R.drawable.ic_camera))
				.addItem(new PlusMenuItem(milestoneLabel, R.drawable.ic_milestone))
				.addItem(new PlusMenuItem(trackHealthLabel, R.drawable.ic_child_health))
				.setItemTapListener(this)
				.setToggleListener(this)
				.setRecyclerId(R.id.recycler)
				.build((CoordinatorLayout) view);

		// Accessibility traversal reaches the plus button before the list.
		plusButtonMenu.getFloatingActionButton().setAccessibilityTraversalBefore(R.id.recycler);
		setupSpinner();

		recyclerView = (ExoPlayerRecyclerView) view.findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new CalendarAdapter(this, selectedDate, featureToggles);
		recyclerView.setAdapter(adapter);

		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(actionReceiver,
				new IntentFilter("com.britezo.parenting.services.geActionComplete"));

		loadTimeline();
	}

	@Override
	public void refresh() {
		loadTimeline();
	}

	@Override
	public void removeItem(int pos) {
		adapter.removeItemAt(pos);
	}

	@Override
	public void onDateSelected(Calendar c) {
		plusButtonMenu.getFloatingActionButton().setEnabled(true);
		adapter.setSelectedDate(c);
		adapter.showDate(c);
		updateMenuOptions(c);
	}

	@Override
	public void onDateChanged(Calendar c) {
		plusButtonMenu.getFloatingActionButton().setEnabled(DateTimeUtils.isSameMonth(c));
		adapter.setSelectedDate(null);
		updateMenuOptions(c);
		setSelectedDate(c);
	}

	@Override
	public void showPlusMenu() {
		plusButtonMenu.getFloatingActionButton().show();
	}


	@Override
	public void onItemDeleted(TimelineUiModel item) {
		selectedModel = item;
		Intent intent = BaseFragmentHolderActivity.createFragmentIntent(getContext(),
				"EntryDetailsFragment",
				EntryDetailsFragment.createItemArguments(item));
		detailsLauncher.launch(intent);
	}

	@Override
	public FragmentActivity getHostActivity() {
		return getActivity();
	}

	@Override
	public void onItemClicked(int pos) {
		View v = recyclerView.getLayoutManager().findViewByPosition(pos);
		TimelineUtils.performItemClick(requireActivity(), v);
	}

	@Override
	public void onCalendarDateTapped(Calendar c) {
		Analytics.trackEvent("CalendarDateTapped");
		// Only today or past days open the log page; taps on future days are tracked and nothing
		// else happens.
		if(DateTimeUtils.isTodayOrPast(c)) {
			BaseFragmentHolderActivity.launchFragment(getActivity(), "ParentingLogPageFragment",
					LogPageFragment.createArguments(c));
		}
	}

	@Override
	public void onCalendarChanged(Calendar calendar) {
		// Reloads when the filter already matches the log-page child or no child was chosen.
		// Otherwise the all-children entry is selected, and its listener reloads. Example: with
		// selectedPosition 3 and log-page child 5, the spinner jumps to its last entry.
		if(selectedPosition == appPreferences.getLogPageChildId() || selectedPosition == -1)
			loadTimeline();
		else {
			currentFilter = null;
			callbacks.getSpinner().setSelection(Math.max(0, callbacks.getSpinner().getCount() - 1));
		}
	}

	@Override
	public void onDataChanged(Calendar changesDate) {
		// Entries of that date changed on the log page: reload the month around it.
		setSelectedDate(changesDate);
	}

	@Override
	public void onPlusMenuToggled(FloatingActionButton fab, boolean isOpened) {
		if(isOpened)
			Analytics.trackEvent("CalendarPlusTapped");
	}

	@Override
	public void setItemSelected(int adapterPosition) {
		// Redraws one row after its selection state changes.
		adapter.notifyItemChanged(adapterPosition);
	}

	@Override
	public boolean isMenuOpen() {
		return plusButtonMenu.isOpen();
	}

	@Override
	public void openVideo(VideoDescriptor videoDescriptor) {
		// Skipped while detached; the player's result restores playback through onVideoResult.
		if (getActivity() != null) {
			Intent intent = OviaVideoActivity.createIntent(getActivity(), videoDescriptor);
			videoLauncher.launch(intent);
		}
	}

	protected void updateAdapterDate(Calendar c) {
		// A null date is ignored, so callers may pass an optional date.
		if (c != null) {
			adapter.updateHeaderDate(c);
		}
	}
}
