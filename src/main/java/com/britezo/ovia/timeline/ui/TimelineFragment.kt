/*
 * Serves as the abstract base screen for a scrollable timeline: subclasses supply the presenter,
 * the adapter and the provider intent, and this class wires them to the view and the lifecycle.
 * The presenter is built in onCreate from the argument bundle, while the list, refresh layout and
 * ticker are bound in onViewCreated, so callbacks touching recyclerView, swipeRefreshLayout or
 * timelineObserver need a created view. Most presenter callbacks forward to the adapter or list. A
 * scroll listener moves the ticker and reports reaching the end, and video playback returns a
 * position that is restored into the list.
 */
package com.britezo.ovia.timeline.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import avatar.AvatarFileHandler
import com.google.android.material.snackbar.Snackbar
import com.dordevan.media.ui.ExoPlayerRecyclerView
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.mvp.TimelineActionView
import com.britezo.ovia.timeline.mvp.TimelinePresenter2
import com.britezo.ovia.timeline.mvp.TimelineListView
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.timeline.util.TimelineHost
import com.britezo.ovia.timeline.util.TimelineHostRegistrar
import com.britezo.ovia.timeline.util.TimelineShareUtil
import com.britezo.ovia.ui.activity.ActivityInjectable
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.OviaBaseFragment
import com.britezo.ovia.ui.view.FixedSwipeRefreshLayout
import com.britezo.ovia.utils.ColorUtils
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.MediaContentPicker
import app.AppPreferences
import errordialog.ErrorMessageFactory
import interstitial.InterstitialConfigStore
import java.util.Calendar
import app.util.DisplayMessage
import resources.Strings
import app.resources.ThemeAttrs
import app.resources.ViewIds
import snackbar.SnackbarUtils
import timber.log.Timber
import display.DisplayUtils
import ui.TimelineWrapperAdapter

abstract class TimelineFragment : OviaBaseFragment(), ActivityInjectable, DialogCallbacks,
    TimelineListView,
    TimelineActionView, TimelineHostRegistrar {

    lateinit var avatarFileHandler: AvatarFileHandler

    lateinit var photoHandler: InterstitialConfigStore

    /**
     * Must be assigned before the view is created, since onViewCreated reads and may write
     * timelineUpdateDate on it.
     */
    lateinit var baseConfig: AppPreferences

    protected lateinit var interstitialsController: InterstitialsController
    /**
     * Looked up in onViewCreated and may be null when the layout has no ticker; every use here
     * guards for null, and the private setter leaves subclasses read-only access.
     */
    protected var ticker: TextView? = null
        private set
    /**
     * Recreated in setupRecyclerView for each new view and told about visibility, loaded content
     * and scroll start and stop.
     */
    protected lateinit var timelineObserver: TimelineViewingTracker

    /**
     * Created in onCreate, so it exists before any view callback and outlives each view until
     * onDestroy.
     */
    protected lateinit var basePresenter: TimelinePresenter2
    private lateinit var swipeRefreshLayout: FixedSwipeRefreshLayout
    protected lateinit var recyclerView: ExoPlayerRecyclerView
    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires.
     */
    private val videoPlayerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            restoreVideoState(result)
        }

    /**
     * Acts only on RESULT_OK; a missing intent, missing extra or wrong type leaves descriptor
     * null, and the log line then prints null.
     */
    private fun restoreVideoState(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val descriptor = data?.let {
                // The typed getParcelableExtra overload exists from API 33; older versions use the
                // untyped call with a safe cast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return@let it.getParcelableExtra("extra_video_descriptor", VideoDescriptor::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    return@let it.getParcelableExtra<Parcelable>("extra_video_descriptor") as? VideoDescriptor
                }
            }
            if (descriptor != null) {
                // A position of 0 is skipped, so a video returned at its start is not restored.
                if (descriptor.position > 0) {
                    recyclerView.restorePlaybackPosition(
                        descriptor.videoUrl,
                        descriptor.position
                    )
                }
            }
            Timber.tag("EXO_TAG")
                .d("onActivityResult: Restoring Video state: position = %d", descriptor?.position)
        }
    }

    /**
     * Builds argument bundles whose keys match those read in onCreate; both invite and entry-point
     * bundles share the "arg_entry_point" key.
     */
    companion object BundleFactory {
        fun createProviderArgs(phone: String?, email: String?) = Bundle().apply {
            putString("provider_phone", phone)
            putString("provider_email", email)
        }

        fun createInviteArgs(token: String?, entryPoint: Int) = Bundle().apply {
            putString("invite_token", token)
            putInt("arg_entry_point", entryPoint)
        }

        fun createEntryPointArgs(entryPoint: Int) = Bundle().apply {
            putInt("arg_entry_point", entryPoint)
        }
    }

    override fun clearItems() {
        recyclerView.resetPlayback()
    }

    override fun updateFavorite(text: String, imageUri: String) {
        TimelineShareUtil
                .share(hostActivity, text, imageUri)
    }

    override fun showItems(alerts: List<TimelineAlert>) {
        timelineAdapter.setAlerts(alerts.toMutableList())
    }

    override fun setRefreshing(showIndicator: Boolean) {
        timelineAdapter.setLoading(showIndicator)
    }

    override fun showEmpty() {
        timelineAdapter.showEmptyState()
    }

    override fun getAlertItems(alert: TimelineAlert): List<String?> =
        timelineAdapter.getIdsBefore(alert)

    override fun setItemSelected(itemPosition: Int) {
        scrollToItemDelayed(itemPosition, 0)
    }

    override fun hideLoading() {
        recyclerView.stopScroll()
    }

    override fun setAlertVisible(alert: TimelineAlert, animate: Boolean) {
        timelineAdapter.removeAlert(alert, animate)
    }

    override fun showRetry() {
        timelineAdapter.notifyHeaderChanged()
    }

    protected abstract fun createPresenter(): TimelinePresenter2
    protected abstract fun createProviderIntent(): Intent
    protected abstract val timelineAdapter: BaseTimelineAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        basePresenter = createPresenter()

        // All three presenter calls run whenever arguments exist, using null or -1 for absent
        // keys; for example createEntryPointArgs(3) yields handleLink(null, null),
        // onNoteChanged(null) and onPageSelected(3).
        arguments?.let { args ->
            val providerPhone = args.getString("provider_phone", null)
            val providerEmail = args.getString("provider_email", null)
            basePresenter.handleLink(providerPhone, providerEmail)

            val inviteToken = args.getString("invite_token", null)
            basePresenter.onNoteChanged(inviteToken)

            val entryPoint = args.getInt("arg_entry_point", -1)
            basePresenter.onPageSelected(entryPoint)
        }

        // The picker is started here and handed to the presenter, once per fragment instance
        // rather than per view.
        basePresenter.onFilterSelected(MediaContentPicker(this).apply { start() })
    }

    override fun onDestroy() {
        super.onDestroy()
        basePresenter.onDestroy()
    }

    /**
     * Tears down view-bound pieces while the presenter lives on until onDestroy; detaching the
     * adapter and listeners lets the next onViewCreated attach fresh ones through
     * setupRecyclerView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        basePresenter.stop()
        recyclerView.releasePlayer()
        recyclerView.clearOnScrollListeners()
        recyclerView.adapter = null
        swipeRefreshLayout.setOnRefreshListener(null)
    }

    override fun onDismiss() {
        super<DialogCallbacks>.onDismiss()
    }

    override fun onPause() {
        super.onPause()
        timelineObserver.onViewInvisible()
        timelineAdapter.onStart()
        recyclerView.pausePlayback()
        // Pull-to-refresh is disabled while paused and enabled again in onResume.
        swipeRefreshLayout.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        basePresenter.start()
        timelineObserver.onViewVisible()
        timelineAdapter.onStop()
        swipeRefreshLayout.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ticker = view.findViewById(ViewIds.ticker)
        swipeRefreshLayout = view.findViewById(ViewIds.swipeRefreshLayout)
        // A pull gesture asks the presenter to load; the spinner itself is driven by
        // setEmptyVisible.
        swipeRefreshLayout.setOnRefreshListener {
            basePresenter.showLoading()
        }

        // Apply theme colors
        val context = view.context
        // The three theme colors become the cycle of the refresh spinner.
        val firstColor = ColorUtils.resolveColor(context, ThemeAttrs.refreshColorPrimary)
        val secondColor = ColorUtils.resolveColor(context, ThemeAttrs.refreshColorSecondary)
        val thirdColor = ColorUtils.resolveColor(context, ThemeAttrs.refreshColorTertiary)
        swipeRefreshLayout.setColorSchemeColors(firstColor, secondColor, thirdColor)
        // Runs after the refresh layout is bound, and creates recyclerView and timelineObserver,
        // which later callbacks depend on.
        setupRecyclerView(view)

        // Seeds the date only when unset, so an existing value survives view recreation.
        if (baseConfig.timelineUpdateDate == null) {
            baseConfig.timelineUpdateDate = Calendar.getInstance()
        }

        Timber
            .d("onViewCreated() called with: view = [%s], savedInstanceState = [%s]", view, savedInstanceState)
    }

    override fun showAlertDialog(phone: String, email: String) {
        DisplayUtils.showContactOptions(activity as BaseActivity?, phone, email, createProviderIntent())
    }

    override fun register(interstitial: TimelineHost) {
        interstitial.attachActivity(requireActivity())
    }

    override fun removeItem(itemPosition: Int) {
        timelineAdapter.removeItem(itemPosition)
    }

    override fun onError() {
        basePresenter.onResume()
    }

    override fun injectActivity() {
        recyclerView.scrollToPosition(0)
    }

    override fun openUri(deepLinkUri: Uri) {
        DisplayUtils.openDeepLink(activity as BaseActivity?, deepLinkUri, createProviderIntent())
    }

    override fun showVideo(video: VideoDescriptor) {
        val intent = OviaVideoActivity.createIntent(requireActivity(), video)
        videoPlayerLauncher.launch(intent)
    }

    protected open fun updateStickyHeader(ticker: TextView?, dataItem: TimelineUiModel?) {}

    /**
     * The tracker is told whether the adapter is empty after the new items are applied, not
     * before.
     */
    override fun appendItems(timelineList: List<TimelineUiModel>, shouldReset: Boolean) {
        timelineAdapter.setItems(timelineList, shouldReset)
        timelineObserver.onContentLoaded(timelineAdapter.isItemsEmpty)
    }

    override fun showError(displayMessage: DisplayMessage) {
        SnackbarUtils.make(recyclerView, displayMessage, Snackbar.LENGTH_SHORT).show()
    }

    override fun updateAlertItems(currentAlert: TimelineAlert, alerts: List<TimelineAlert>) {
        timelineAdapter.updateAlerts(currentAlert, alerts.toMutableList())
    }

    override fun onConfirm() {
        basePresenter.loadMore()
    }

    override fun setEmptyVisible(refreshing: Boolean) {
        // Drives only the pull-to-refresh spinner, independent of the adapter's own loading row.
        swipeRefreshLayout.isRefreshing = refreshing
    }

    override fun showProgress() {
        timelineAdapter.setLoading(true)
    }

    override fun showDetails() {
        // Shown only while attached, because context and childFragmentManager need the fragment to
        // be added.
        if (isAdded) {
            ErrorMessageFactory.showErrorDialog(context, childFragmentManager)
        }
    }

    override fun dismissDialog() {
        // The dialog has a title and message and no negative button.
        val dialog = OviaAlertDialog.AlertDialogBuilder()
            .setTitle(getString(Strings.alertTitle)).setMessage(getString(Strings.alertMessage))
            .hideNegativeButton().build()
        dialog.show(childFragmentManager)
    }

    override fun onCancel() {
        basePresenter.restore()
    }

    override fun getHostActivity(): FragmentActivity = requireActivity()

    override fun getScreenTitle(): String = "TimelineFragment"

    override fun hasContent(): Boolean {
        return !timelineAdapter.isItemsEmpty
    }

    override fun onItemClicked(itemPosition: Int) {
        // layoutManager is set in setupRecyclerView; findViewByPosition returns null for an item
        // not currently laid out, and that value is passed on unchanged.
        val itemView = recyclerView.layoutManager!!.findViewByPosition(itemPosition)
        TimelineShareUtil
                .shareView(requireActivity(), itemView)
    }

    override fun onShow() {
        scrollToTop()
    }

    protected fun cancelTickerAnimation() {
        ticker?.let { textView ->
            textView.animate().cancel()
            textView.alpha = 1f
        }
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Posts notifyItemChanged for the position rather than changing the scroll offset; a delay of
     * 0 or less posts it to run on the next message loop pass, a positive delay waits that many
     * milliseconds.
     */
    open fun scrollToItemDelayed(itemPosition: Int, delay: Long) {
        if (delay > 0) {
            recyclerView.postDelayed({ timelineAdapter.notifyItemChanged(itemPosition) }, delay)
        } else {
            recyclerView.post { timelineAdapter.notifyItemChanged(itemPosition) }
        }
    }

    private fun setupRecyclerView(view: View) {
        timelineObserver = TimelineViewingTracker()
        recyclerView = view.findViewById(ViewIds.timelineRecyclerView)
        // Must be set before TimelineScrollListener is created, since its constructor reads and
        // casts this layout manager.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addOnScrollListener(TimelineScrollListener())
        // With no item animator, item changes redraw without animation.
        recyclerView.setItemAnimator(null)

        // The list shows the wrapper, so layout positions count the wrapper's items.
        val wrapper = TimelineWrapperAdapter(timelineAdapter, recyclerView)
        recyclerView.adapter = wrapper
    }

    /**
     * Fades the ticker to transparent over 500 ms after a 400 ms delay; cancelTickerAnimation
     * stops this and restores full opacity.
     */
    protected fun fadeOutTicker() {
        ticker?.let { textView ->
            textView.animate()
                ?.alpha(0f)
                ?.setDuration(500)
                ?.setStartDelay(400)
        }
    }

    private inner class TimelineScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Captured once at construction, so the listener keeps this layout manager for its
         * lifetime.
         */
        private val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // On settling, the tracker gets the first visible position and alert count,
                    // the ticker text is announced for accessibility, and the ticker starts to
                    // fade.
                    timelineObserver.onScrollStopped(
                        layoutManager.findFirstVisibleItemPosition(),
                        timelineAdapter.alertCount
                    )
                    ticker?.announceForAccessibility(ticker?.text)
                    fadeOutTicker()

                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // Fires only at the true bottom with data and no loading row: for 20 rows,
                    // last visible 19 and no further downward scroll, the last row's date goes to
                    // the presenter.
                    if (!recyclerView.canScrollVertically(1) &&
                        lastVisiblePosition == layoutManager.itemCount - 1 &&
                        !timelineAdapter.isItemsEmpty &&
                        !timelineAdapter.isLoadingVisible
                    ) {
                        val dataItem = timelineAdapter.getItem(lastVisiblePosition)
                        // A null item at that position skips both the presenter call and the
                        // scroll.
                        dataItem?.let {
                            basePresenter.onDateChanged(it.backendFields.dateCalendar)
                            recyclerView.scrollToPosition(timelineAdapter.itemCount - 1)
                        }
                    }
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> timelineObserver.onScrollStarted()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Without a ticker there is nothing to position, so scrolling is ignored here.
            if (ticker == null) return

            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            // With any alerts the first row is held back: with alerts, first visible 1 leaves the
            // ticker alone while 2 updates it; without alerts, any position above 0 updates it.
            val offset = if (!timelineAdapter.isAlertsEmpty) 1 else 0

            // dy of 0 covers layout passes that do not move the list vertically.
            if (firstVisiblePosition > offset && dy != 0) {
                cancelTickerAnimation()
                timelineAdapter.getItem(firstVisiblePosition)?.let {
                    ticker?.translationY = computeTickerOffset(
                        firstVisiblePosition,
                        timelineAdapter.itemCount - 1
                    ).toFloat()
                    updateStickyHeader(ticker, it)
                }
            }
        }

        /**
         * Places the ticker in proportion to list progress: position 25 of total 100, list height
         * 1000 and ticker height 40 give 0.25 × 960 = 240 pixels.
         */
        private fun computeTickerOffset(currentPosition: Int, totalItems: Int): Int {
            return ticker?.let { textView ->
                val availableHeight = recyclerView.height - textView.height
                ((currentPosition.toFloat() / totalItems) * availableHeight).toInt()
            } ?: 0
        }
    }
}
