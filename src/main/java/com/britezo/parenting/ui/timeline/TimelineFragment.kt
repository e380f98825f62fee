/*
 * Hosts a child's timeline screen. It builds its presenter and list adapter from injected
 * factories, runs a floating action menu with three tagged actions, drives a child filter shown in
 * the activity's toolbar spinner, and opens other screens in answer to presenter callbacks.
 * createPresenter sets presenter, adapter and mediaActionsPicker, which onCreate, the receivers
 * and the view setup all use, so it has to have run before them. spinnerHandler is set only when
 * the host activity is a ToolbarSpinnerAbility, and later spinner calls rely on it. Local
 * broadcasts feed action results, milestone changes and timer events back into the adapter or
 * presenter. selectedTimeline carries the entry opened for details until that screen's result
 * returns.
 */
package com.britezo.parenting.ui.timeline

import analytics.Analytics
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.dordevan.healthplan.HealthPlanFragment
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.timeline.mvp.TimelinePresenter2
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.utils.AppUtils
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.ui.activities.MilestonesActivity
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragment
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel
import com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment
import com.britezo.parenting.ui.settings.InvitePersonFragment
import com.britezo.parenting.ui.timeline.mvp.TimelineFragmentView
import com.britezo.parenting.ui.timeline.mvp.TimelineMvpView
import com.britezo.parenting.ui.view.ToolbarSpinner
import display.DisplayUtils
import media.MediaActionsPicker
import dagger.hilt.android.AndroidEntryPoint
import fab.FabAction
import fab.FabActions
import factory.TimelineFactories.TimelineModelFactory
import factory.TimelineFactories.TimelinePresenterFactory
import factory.TimelineFactories.TimelineViewFactory
import interstitials.InterstitialsFactories.InterstitialsControllerFactory
import java.time.LocalDateTime
import javax.inject.Inject
import strings.hasText
import snackbar.SnackbarUtils
import childfilter.ChildFilterItem
import childfilter.ChildFilterSelectionListener
import childfilter.DropDownSpinnerAdapter
import childfilter.ToolbarSpinnerAbility
import database.ParentingDatabase

@AndroidEntryPoint
class TimelineFragment : HiltTimelineFragment(), TimelineFragmentView {
    companion object {
        /**
         * Builds the argument bundle read in createPresenter, where a bundle without this key
         * yields -1.
         */
        fun newArguments(childId: Int): Bundle {
            return Bundle().apply {
                putInt("timeline.child_id", childId)
            }
        }
    }

    /**
     * Builds the presenter from this fragment and the interstitials controller created just before
     * it.
     */
    @Inject
    lateinit var presenterFactory: TimelinePresenterFactory

    /**
     * Builds the item presenter that adapterFactory receives along with the adapter connector.
     */
    @Inject
    lateinit var itemPresenterFactory: TimelineModelFactory

    @Inject
    lateinit var adapterFactory: TimelineViewFactory

    @Inject
    lateinit var interstitialsControllerFactory: InterstitialsControllerFactory

    /**
     * Read for planning mode, and written with the log-page and breastfeeding child ids when a
     * child is picked in the filter.
     */
    @Inject
    lateinit var configuration: ParentingPreferences

    /**
     * Queried for the user's children, both to show the child-health action and to check whether a
     * picked filter child is one of the user's own.
     */
    @Inject
    lateinit var dataStorage: ParentingDatabase

    /**
     * Declared as TimelineMvpView but returned from createPresenter as TimelinePresenter2. It is
     * set there and used by every receiver and callback.
     */
    private lateinit var presenter: TimelineMvpView
    private lateinit var mediaActionsPicker: MediaActionsPicker
    private lateinit var adapter: ParentingTimelineAdapter
    private lateinit var fabActions: FabActions
    private lateinit var filterAdapter: DropDownSpinnerAdapter
    private lateinit var spinnerHandler: ToolbarSpinnerAbility
    /**
     * These localized strings serve both as FAB action labels and as the keys that handleFabAction
     * matches. They are filled in onCreate, before onViewCreated builds the menu.
     */
    private lateinit var momentTag: String
    private lateinit var milestoneTag: String
    private lateinit var childHealthTag: String

    /**
     * The activity's spinner, which outlives this view. This screen sets its adapter in
     * setupToolbarSpinner and checks adapter identity before touching its listener.
     */
    private lateinit var toolbarSpinner: ToolbarSpinner

    /**
     * The entry whose details screen is open. onItemDeleted sets it, and onEntryDetailsResult
     * patches and then clears it.
     */
    private var selectedTimeline: TimelineUiModel? = null

    /**
     * Enabled only while the FAB menu is expanded, so that Back collapses the menu instead of
     * leaving the screen.
     */
    private var fabBackCallback: OnBackPressedCallback? = null

    /**
     * Applies the outcome of card actions run elsewhere. It is registered from onViewCreated to
     * onDestroyView because it updates the adapter and shows a snackbar on the view.
     */
    private val actionCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val error = intent.getStringExtra("com.britezo.parenting.services.errorMessage")
            // The typed getParcelableExtra exists from API 33 on; older versions use the
            // deprecated overload with a safe cast, so an extra of the wrong type gives null.
            val timeline = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("com.britezo.parenting.services.timelineItem", TimelineUiModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra("com.britezo.parenting.services.timelineItem") as? TimelineUiModel
            }
            val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("com.britezo.parenting.services.geAction", CardAction::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra("com.britezo.parenting.services.geAction") as? CardAction
            }
            // A card can be updated only with both the item and the action, so a broadcast missing
            // either is dropped, even if it carries an error.
            if (timeline == null || action == null) return
            // A null or empty error counts as success. Otherwise the message is shown and the
            // adapter is told that the action failed.
            if (error.isNullOrEmpty()) {
                adapter.handleAction(action, timeline)
            } else {
                SnackbarUtils.showMessage(view, error, Snackbar.LENGTH_SHORT).show()
                adapter.handleActionFailure(action, timeline)
            }
        }
    }

    /**
     * Registered between onStart and onStop. It replaces the presenter's items only when a list is
     * present, but it always updates the milestone header, with -1 for any missing extra.
     */
    private val milestoneChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableArrayListExtra(
                    "broadcast.milestone.completed.milestones",
                    TimelineUiModel::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra<TimelineUiModel>(
                    "broadcast.milestone.completed.milestones"
                )
            }
            if (list != null) {
                presenter.setItems(list)
            }
            val position = intent.getIntExtra("broadcast.milestone.milestone.position", -1)
            val extra = intent.getIntExtra("broadcast.milestone.changed", -1)
            updateMilestoneVisibility(position, extra)
        }
    }

    /**
     * Reloads the presenter when a timer session moves to the background, as long as the fragment
     * is started.
     */
    private val timerBackgroundReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.restore()
        }
    }

    /**
     * Both launchers are registered as field initializers, during construction, as the Activity
     * Result API requires. An OK result from MilestonesActivity refreshes the presenter.
     */
    private val milestonesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onAddEntryResult(result) }

    /**
     * Receives the result of the entry details screen that onItemDeleted opens.
     */
    private val entryDetailsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onEntryDetailsResult(result) }

    override val timelineAdapter: ParentingTimelineAdapter
        get() = adapter

    override fun onItemFavorited(timeline: TimelineUiModel) {
        startActivity(AddEntryFragment.createLaunchIntent(requireActivity(), timeline))
    }

    /**
     * After the base handling, the presenter reloads only when the changed flags read from data
     * include flag 1. The FAB is then shown unless the app is in planning mode.
     */
    override fun onStatusReceived(status: Int, data: Intent) {
        super.onStatusReceived(status, data)
        if (AppUtils.hasFlag(BaseSettingsWorker.getChangedFlags(data), 1)) {
            presenter.restore()
        }
        setRefreshing2(!configuration.isPlanningAppMode)
    }

    /**
     * Values from the milestone broadcast reach the adapter as they are, including -1 for a
     * missing extra.
     */
    fun updateMilestoneVisibility(milestonePosition: Int, visibility: Int) {
        adapter.setHeaderState(milestonePosition, visibility)
    }

    override fun showSharing() {
        fabActions.fab().hide()
    }

    override fun showRetry() {
        super.showRetry()
        Analytics.trackEvent("TimelineMainPhotoAdded")
    }

    /**
     * A null item sets the ticker text to null, and a null ticker makes this a no-op.
     */
    override fun updateStickyHeader(ticker: TextView?, dataItem: TimelineUiModel?) {
        ticker?.text = dataItem?.dateShortLabel
    }

    /**
     * Opens AddEntryFragment prefilled with the current local date-time and the given child id.
     */
    override fun showItemAt(childId: Int) {
        BaseFragmentHolderActivity.startFragment(
            activity, "AddEntryFragment", AddEntryFragment.createBundle(AddEntryUiModel.ofDateAndChildId(LocalDateTime.now(), childId))
        )
    }

    override fun removeItemAt(milestonePosition: Int) {
        adapter.setHeaderState(milestonePosition)
    }

    /**
     * The list is forwarded only when the adapter's listener is a TimelineState; otherwise nothing
     * happens.
     */
    override fun showItems(milestoneList: ArrayList<TimelineUiModel>) {
        val listener = adapter.getListener() as? TimelineState
        listener?.setItems(milestoneList)
    }

    override fun createProviderIntent(): Intent {
        return BaseFragmentHolderActivity.createLaunchIntent(activity, "DoctorProviderFragment")
    }

    override fun onItemDeleted(timeline: TimelineUiModel) {
        // Remembered so that onEntryDetailsResult can patch this item's footer actions with what
        // the details screen reports.
        selectedTimeline = timeline
        entryDetailsLauncher.launch(
            BaseFragmentHolderActivity.createLaunchIntent(
                context, "EntryDetailsFragment", EntryDetailsFragment.createItemArguments(timeline)
            )
        )
    }

    override fun showItemRange(
        milestoneList: ArrayList<TimelineUiModel>,
        location: IntArray, height: Int, width: Int
    ) {
        // Passes the adapter's current selection along with the caller's on-screen location and
        // size.
        val intent = MilestonesActivity.createIntent(
            activity, milestoneList, adapter.selectedPosition, location, width, height
        )
        milestonesLauncher.launch(intent)
        // Zero animation resources turn off the default window transition for this launch.
        requireActivity().overridePendingTransition(0, 0)
    }

    /**
     * Builds the graph in order: the interstitials controller (also stored in
     * interstitialsController), the presenter that takes it, the item presenter, the media picker,
     * and then the adapter, which reaches the presenter and picker through
     * ParentingAdapterConnector.
     */
    override fun createPresenter(): TimelinePresenter2 {
        val controller = interstitialsControllerFactory.create(this)
        interstitialsController = controller
        presenter = presenterFactory.create(this, interstitialsController)
        val itemPresenter = itemPresenterFactory.create(this)
        mediaActionsPicker = MediaActionsPicker(requireContext(), this)
        val timelineAdapterPresenter = ParentingAdapterConnector(presenter, mediaActionsPicker)
        adapter = adapterFactory.create(timelineAdapterPresenter, itemPresenter)

        // Runs only when arguments exist. For example, newArguments(5) sends 5 to
        // onPositionSelected, and a bundle without the key sends -1.
        arguments?.let { args ->
            val childId = args.getInt("timeline.child_id", -1)
            presenter.onPositionSelected(childId)
        }
        return presenter
    }

    override fun onDataChanged() {
        startActivity(
            HealthPlanFragment.createIntent(requireActivity(), configuration, "deeplink")
        )
    }

    override fun showHeaders(filterList: List<*>, selectedValue: String?) {
        // An unchecked cast: the presenter's list is taken to hold ChildFilterItem entries.
        val list = filterList as List<ChildFilterItem>
        filterAdapter.setItems(list)
        // Attached on the first filter list and cleared in onDestroyView, so a recreated view
        // attaches it again; not once the calendar has taken the spinner (a late answer).
        if (toolbarSpinner.onItemSelectedListener == null && toolbarSpinner.adapter === filterAdapter) {
            toolbarSpinner.onItemSelectedListener = createSpinnerListener()
        }

        // Picks the first item whose childIdToken equals selectedValue. For example, tokens "a"
        // and "b" with value "b" give index 1; with no match, -1 is passed to setSelection as it
        // is.
        if (!selectedValue.isNullOrEmpty()) {
            var selectedIndex = -1
            for (i in list.indices) {
                if ((selectedValue) == list[i].childIdToken) {
                    selectedIndex = i
                    break
                }
            }
            spinnerHandler.getToolbarSpinner().setSelection(selectedIndex)
        }

        // Made visible once filter items arrive, and hidden again in onDetach.
        spinnerHandler.setSpinnerVisible(true)
    }

    override fun showNoNetwork() {
        BaseFragmentHolderActivity.startFragment(activity, "MilestoneChecklist")
    }

    override fun setRefreshing2(isVisible: Boolean) {
        // Shows or hides the FAB.
        DisplayUtils.setVisible(fabActions.fab(), isVisible)
    }

    override fun showLoading() {
        BaseFragmentHolderActivity.startFragment(activity, "ParentingLogPageFragment")
    }

    override fun scrollToTop() {
        // Opens the image viewer on the file returned by avatarFileHandler.getImageFile().
        OviaImageViewActivity.start(requireActivity(), Uri.fromFile(avatarFileHandler.getImageFile()))
    }

    override fun hideLoading2() {
        BaseFragmentHolderActivity.startFragment(
            activity, "InvitePersonFragment", InvitePersonFragment.createArguments(2)
        )
    }

    override fun showItemDetail(headerData: TimelineState) {
        // Installs the state as the adapter's listener and redraws the header.
        adapter.setListener(headerData)
        adapter.notifyHeaderChanged()
        // Child health shows only when there are children. Milestone shows when milestones are
        // enabled or there are no children, so with no children and milestones off, health is
        // hidden and milestone is shown.
        val empty = headerData.children.isEmpty()
        val hasDetails = !empty
        val hasFooter = headerData.isMilestoneEnabled
        fabActions.setVisible(childHealthTag, hasDetails)
        fabActions.setVisible(milestoneTag, hasFooter || empty)
    }

    override fun showCompose() {
        BaseFragmentHolderActivity.startFragment(context, "ArticlesFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any other host leaves spinnerHandler unset, and its later uses assume it was set.
        if (context is ToolbarSpinnerAbility) {
            spinnerHandler = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onResume()

        // Resolved here so the tags are ready for the FAB builder in onViewCreated and for the
        // comparisons in handleFabAction.
        momentTag = getString(R.string.add_a_special_moment)
        milestoneTag = getString(R.string.add_a_milestone)
        childHealthTag = getString(R.string.track_child_health)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.`fragment_timeline`, container, false)

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated. The spinner belongs to the activity and
        // outlives this view, so its items and listener are cleared here (the listener only while
        // the spinner is still this screen's: the calendar may have set its own before the fade ends).
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(actionCompleteReceiver)
        super.onDestroyView()
        // fabActions was built against this view's coordinator in onViewCreated, so it is cleared
        // along with the view.
        fabActions.clear()
        filterAdapter.setItems(emptyList())
        if (toolbarSpinner.adapter === filterAdapter) toolbarSpinner.onItemSelectedListener = null
    }

    override fun onDetach() {
        super.onDetach()
        // Undoes the setSpinnerVisible(true) from showHeaders.
        spinnerHandler.setSpinnerVisible(false)
    }

    override fun onStart() {
        super.onStart()
        // These two receivers follow onStart and onStop, while actionCompleteReceiver follows the
        // view.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            milestoneChangedReceiver, IntentFilter("com.britezo.parenting.broadcast.milestone.changed")
        )
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            timerBackgroundReceiver, IntentFilter("timer_session_backgrounded")
        )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(milestoneChangedReceiver)
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(timerBackgroundReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the three-action menu inside the view's coordinator. Clicks go through
        // onFabTagClicked to handleFabAction, and toggles go to onFabToggled.
        fabActions = FabActions.Builder(requireActivity())
            .addAction(FabAction(momentTag, R.drawable.ic_camera))
            .addAction(FabAction(milestoneTag, R.drawable.`ic_milestone`))
            .addAction(FabAction(childHealthTag, R.drawable.`ic_child_health`))
            .setTag(R.id.`timeline`)
            .onClick(::onFabTagClicked)
            .onToggle(::onFabToggled)
            .build(view.findViewById<View>(R.id.`coordinator`) as CoordinatorLayout)
        // Sets the initial child-health visibility from the database; showItemDetail may change it
        // later.
        fabActions.setVisible(
            childHealthTag, !dataStorage.getUserChildren().isEmpty()
        )
        val fab = fabActions.fab()
        // The FAB starts hidden until setRefreshing2, called from onStatusReceived, shows it.
        fab.visibility = View.GONE
        // Accessibility traversal reaches the FAB before the timeline view.
        fab.setAccessibilityTraversalBefore(R.id.`timeline`)
        setupToolbarSpinner()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            actionCompleteReceiver, IntentFilter("com.britezo.parenting.services.geActionComplete")
        )
        // Tied to viewLifecycleOwner, so it is removed with the view. It starts disabled, and
        // onFabToggled enables it while the menu is open. On Back it resets the menu and disables
        // itself, so the next Back passes through.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(false) {
                override fun handleOnBackPressed() {
                    fabActions.reset()
                    isEnabled = false
                }
            }.also { fabBackCallback = it }
        )
    }

    override fun showSettings() {
        // Selects the first filter entry.
        spinnerHandler.getToolbarSpinner().setSelection(0)
    }

    private fun onFabTagClicked(button: FloatingActionButton, tag: String) {
        handleFabAction(tag)
    }

    private fun onFabToggled(button: FloatingActionButton, toggled: Boolean) {
        // Keeps the back callback enabled exactly while the menu is expanded; the analytics event
        // fires only on expanding.
        fabBackCallback?.isEnabled = toggled
        if (toggled) {
            Analytics.trackEvent("TimelinePlusTapped")
        }
    }

    private fun handleFabAction(tag: String) {
        // Tags are compared by value against the localized strings, and a tag that matches none
        // does nothing.
        when (tag) {
            momentTag -> presenter.onSpecialMomentClicked()
            milestoneTag -> presenter.onMilestoneClicked()
            childHealthTag -> presenter.loadNextPage()
        }
    }

    private fun onAddEntryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            presenter.refresh()
        }
    }

    private fun setupToolbarSpinner() {
        // Each new view gets a fresh adapter on the activity's spinner. The selection listener is
        // attached later, in showHeaders, once items exist.
        filterAdapter = DropDownSpinnerAdapter(requireActivity())
        toolbarSpinner = spinnerHandler.getToolbarSpinner() as ToolbarSpinner
        toolbarSpinner.setAdapter(filterAdapter)
        toolbarSpinner.tag = -1
        toolbarSpinner.setClicksDelegate(FilterClicksDelegate(toolbarSpinner))

        // A selection is applied only when the new adapter's selectedPosition is not -1.
        val selectedPosition = filterAdapter.selectedPosition
        if (selectedPosition != -1) {
            toolbarSpinner.setSelection(selectedPosition)
        }
    }

    private fun createSpinnerListener() =
        object : ChildFilterSelectionListener(filterAdapter) {
            override fun onItemSelected(
                item: ChildFilterItem,
                position: Int
            ) {
                // An entry whose name equals the invite-friends string is a special item rather
                // than a child. It asks the presenter for the empty state and stops there.
                val isCreateChild = getString(R.string.invite_friends_family_cap_word) == item.name
                if (isCreateChild) {
                    presenter.showEmptyState()
                    return
                }
                val childId = item.childId
                // Only the user's own children become the log-page child. The breastfeeding child
                // is also switched, but only while the stored breastfeedingStartTime is 0L.
                if (dataStorage.isUserChild(childId)) {
                    configuration.setLogPageChildId(childId)
                    if (configuration.breastfeedingStartTime == 0L) {
                        configuration.setBreastfeedingChildId(childId)
                    }
                }
                // Every selection except the special item changes the presenter's filter, whether
                // or not the child is the user's own.
                presenter.onFilterChanged(
                    item.childIdToken, childId
                )
            }
        }

    private fun onEntryDetailsResult(result: ActivityResult) {
        // On OK, the isFavorite extra is a timestamp string. It is stored on the first action
        // whose deeplink contains "favorite", and its hasText() value sets isFavorite. hasComments
        // goes on the first action whose deeplink contains "comment".
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val favoriteTimeStamp = data?.getStringExtra("isFavorite")
            val isCommented = data?.getBooleanExtra("hasComments", false) ?: false

            // Changes the held item's action objects in place; a null footer or actions list skips
            // the patch.
            selectedTimeline?.footerUiModel?.actions?.let { actions ->
                var favoriteAction =
                    actions.firstOrNull { it.deeplink.contains("favorite") }
                favoriteAction?.favoriteTimestamp = favoriteTimeStamp
                favoriteAction?.isFavorite = favoriteTimeStamp.hasText()

                favoriteAction =
                    actions.firstOrNull { it.deeplink.contains("comment") }
                favoriteAction?.hasComments = isCommented
            }
        }
        // Cleared on every result, including cancel, so that a later result cannot patch a stale
        // item.
        selectedTimeline = null
    }
}
