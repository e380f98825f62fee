/*
 * Drives the parenting timeline screen and owns the state its three callbacks write back into.
 * start() requests the timeline header; HeaderCallback maps the response and calls
 * showHeaderItems, which sorts child-profile entries by subtype into a TimelineState, collects
 * milestones and filter items, and pushes them to the view. When a filter position is saved,
 * start() also asks for the latest value, and MilestoneCallback either restores the matching child
 * filter through pendingChildId or clears the selection. Coroutines run on the main dispatcher
 * under a job cancelled in onDestroy.
 */
package com.britezo.parenting.ui.timeline.mvp

import com.britezo.ovia.network.AdInfoPresenter
import com.britezo.ovia.timeline.mvp.BaseTimelinePresenter
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.utils.UnhandledLogs
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.ui.timeline.TimelineState
import childfilter.ChildFilterItem
import database.ParentingDatabase
import app.util.CoroutineContexts
import analytics.Analytics
import dates.DateUtils2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class TimelinePresenter(
    internal val view: TimelineFragmentView,
    interstitialsController: InterstitialsController,
    private val restService: ParentingRestService,
    private val configuration: ParentingPreferences,
    internal val dataStorage: ParentingDatabase,
    coroutineContextProvider: CoroutineContexts
) : BaseTimelinePresenter(
    view,
    restService,
    configuration,
    interstitialsController,
    coroutineContextProvider
), TimelineMvpView {

    /**
     * Milestone entries (subtype 2015) gathered by showHeaderItems; setItems removes completed
     * ones, updateRange shows them, and this same list object is assigned to
     * timelineState.children.
     */
    private val milestoneItems = ArrayList<TimelineUiModel>()
    /**
     * Filter position chosen in the view. -1 marks no saved selection. It starts at 0, so the
     * first start() does request the latest value.
     */
    internal var selectedPosition = 0
    private val timelineState: TimelineState = TimelineState()

    private fun resetTimelineFilter() {
        // The preference flag is cleared before acting, so the settings view and the null filter
        // happen once each time the flag is raised.
        if (configuration.isResetTimelineFilter) {
            configuration.isResetTimelineFilter = false
            view.showSettings()
            super.setFilter(null)
        }
    }

    private fun loadLatestValue() {
        view.setRefreshing(true)
        // The response goes to milestoneCallback, which either restores the saved filter or clears
        // the selection.
        trackCall(restService.getLatestValue("1063", milestoneCallback))
    }

    /**
     * Encoded child id waiting to be handed to the view: set by MilestoneCallback, consumed and
     * cleared by showHeaderItems.
     */
    internal var pendingChildId: String? = null
    internal fun clearPendingSelection() {
        selectedPosition = -1
        pendingChildId = null
    }

    // Lets the callbacks reach the protected loadAlerts()
    internal fun reloadAlerts() {
        loadAlerts()
    }

    private fun containsMilestone(list: List<TimelineUiModel>, milestone: TimelineUiModel): Boolean {
        for (m: TimelineUiModel in list) {
            // Two milestones match only when both id and childId are equal, so the same id under
            // two different children counts as two milestones.
            if (milestone.id == m.id && milestone.childId == m.childId)
                return true
        }
        return false
    }

    //region show
    public override fun showHeaderItems(headerDataList: List<TimelineUiModel>) {
        timelineState.layoutType = configuration.breastfeedingLastUsed
        // A breastfeeding start time of 0 or below yields selectedChildId -1.
        timelineState.selectedChildId = if (configuration.breastfeedingStartTime > 0) configuration.breastfeedingChildId else -1
        val childFilterItemList = ArrayList<ChildFilterItem>()
        // Both collections are rebuilt on each header response, so entries missing from the new
        // response disappear.
        milestoneItems.clear()
        timelineState.childItems.clear()
        val childProfileItems = ArrayList<TimelineUiModel>()
        for (item in headerDataList) {
            // Only child profile entries
            if (item.backendFields.pId == 2012) {
                childProfileItems.add(item)
            }
        }

        for (item in childProfileItems) {
            val data = item.backendFields
            // Each per-child subtype fetches the child's state with getOrCreateChild using the
            // entry's childId and sets one field; unknown subtypes are only logged.
            when (data.subType) {
                266 -> {
                    val propObj = timelineState.getOrCreateChild(item.childId)
                    propObj.pageStart = item.valueAsInt
                    propObj.pageEnd = item.alternativeValueAsInt
                }
                570 -> {
                    val propObj = timelineState.getOrCreateChild(item.childId)
                    val formattedValue = item.valueText
                    // Values that fail the yyyy-MM-dd HH:mm:ss check are dropped and the field is
                    // left unchanged; the same check guards 577 and 578.
                    if (DateUtils2.isValidFormat(formattedValue, "yyyy-MM-dd HH:mm:ss")) {
                        propObj.note = formattedValue
                    }
                }
                // Subtype 58 writes to preferences rather than to the timeline state.
                58 -> configuration.setChildValue(item.childId, item.valueText)
                516 -> {
                    // The cover photo is stored first so that onAvatarChanged reads the updated
                    // coverPhotoUrl.
                    timelineState.setCoverPhotoData(item)
                    onAvatarChanged(
                        timelineState.coverPhotoUrl,
                        item.backendFields.timestamp
                    )
                }
                577 -> {
                    val propObj = timelineState.getOrCreateChild(item.childId)
                    val formattedValue = item.valueText
                    if (DateUtils2.isValidFormat(formattedValue, "yyyy-MM-dd HH:mm:ss")) {
                        propObj.subtitle = formattedValue
                    }
                }
                578 -> {
                    val propObj = timelineState.getOrCreateChild(item.childId)
                    val formattedValue =item.valueText
                    if (DateUtils2.isValidFormat(formattedValue, "yyyy-MM-dd HH:mm:ss")) {
                        propObj.ageText = formattedValue
                    }
                }
                229 -> timelineState.getOrCreateChild(item.childId).childProfile.name = item.valueText
                230 -> timelineState.getOrCreateChild(item.childId).childProfile.birthdayString = item.valueText
                231 -> timelineState.getOrCreateChild(item.childId).childProfile.gender = item.valueAsInt
                232 -> {
                    val profile = timelineState.getOrCreateChild(item.childId).childProfile
                    profile.image = item.valueText
                    profile.imageTimestamp = item.backendFields.timestamp
                }
                2014 -> {
                    val profile = timelineState.getOrCreateChild(item.childId).childProfile
                    profile.accessLevel = item.valueAsInt
                }
                2015 -> milestoneItems.add(item)
                2016 -> {
                    val profile = timelineState.getOrCreateChild(item.childId).childProfile
                    profile.relation = item.valueAsInt
                }
                2013 -> if (item.headerTitle != "false") {
                    childFilterItemList.add(ChildFilterItem(item))
                }
                else -> UnhandledLogs.logUnhandledProperty(data.subType)
            }
        }

        // && binds tighter than ||, so this reads (mode -1 and no children) or planning mode; for
        // example mode 0 outside planning mode takes the else branch, with two children as well.
        if (configuration.parentingAppMode == -1 &&
            timelineState.childItems.size == 0 ||
            configuration.isPlanningAppMode
        ) {
            view.setRefreshing2(false)
            timelineState.ready = true
        } else {
            view.setRefreshing2(true)
            timelineState.ready = false
            // Only in the not-ready branch is an extra filter item from getInstance appended after
            // the children's items.
            childFilterItemList.add(ChildFilterItem.getInstance(ParentingApplication.instance.applicationContext))
        }

        // pendingChildId is passed and cleared only when filter items exist; with an empty list it
        // survives until a later header response.
        if (!childFilterItemList.isEmpty()) {
            view.showHeaders(childFilterItemList, pendingChildId)
            pendingChildId = null
        }
        // children shares the milestoneItems instance, so removals made later in setItems are also
        // seen through timelineState.
        timelineState.children = milestoneItems

        view.showItemDetail(timelineState)
        loadInterstitialAds()
    }

    override fun setItems(completedMilestones: List<TimelineUiModel>) {
        // Removes milestones already completed, matching on id and childId, directly from the
        // shared list, then shows what remains.
        milestoneItems.removeAll { item -> containsMilestone(completedMilestones, item) }
        view.showItems(milestoneItems)
    }

    private suspend fun loadAdInfo(): Boolean {
        // True when ad info was not loaded yet, so the result reports whether this call fetched
        // it.
        val hasAd = !AdInfoPresenter.isAdInfoLoaded()
        if (hasAd) {
            AdInfoPresenter.fetchData(ParentingApplication.instance.adLoaderRestService)
            ParentingApplication.instance.refreshAdManagerInfo()
        }
        return hasAd
    }
    //endregion

    protected override fun onNoHeaderItems() {
        // Acts only when storage holds no children: a fresh state with the cleared milestone list
        // is shown, marked ready only in planning mode.
        if (dataStorage.countChildren() == 0) {
            val emptyTimelineState = TimelineState()
            milestoneItems.clear()
            emptyTimelineState.children = milestoneItems
            emptyTimelineState.ready = configuration.isPlanningAppMode
            view.showItemDetail(emptyTimelineState)
            view.setRefreshing2(false)
        }
    }

    //region service callback
    private val categoriesCallback: CategoriesCallback by lazy { CategoriesCallback(this) }
    /**
     * Created lazily, then reused for every request this presenter makes.
     */
    private val milestoneCallback: MilestoneCallback by lazy { MilestoneCallback(this) }
    private val headerCallback: HeaderCallback by lazy { HeaderCallback(this) }

    //endregion
    //region presentationview

    protected override fun refreshView() {
        // Paging is re-enabled before the base refresh; showProgress turns it off again.
        hasMorePages = true
        super.refreshView()
    }

    protected override fun setupMediaPicker(mediaPicker: MediaContentPicker) {
        mediaPicker?.setMargins(20f, 13f)
    }

    override fun onFilterChanged(filter: String?, position: Int) {
        // This is the position MilestoneCallback later compares decoded child ids against.
        selectedPosition = position
        super.setFilter(filter)
    }

    override fun onPositionSelected(position: Int) {
        selectedPosition = position
    }

    override fun onSpecialMomentClicked() {
        Analytics.trackEvent("PlusButtonSpecialMomentTapped", "source", "homescreen")
        view.showItemAt(selectedPosition)
    }

    override fun updateRange(location: IntArray, pageStart: Int, pageEnd: Int) {
        // With no milestones the no-network view is shown; otherwise loading is set, and only
        // start() sets it back to false.
        if (milestoneItems.isEmpty()) {
            view.showNoNetwork()
        } else {
            loading = true
            view.showSharing()
            view.showItemRange(milestoneItems, location, pageStart, pageEnd)
        }
    }

    override fun refresh() {
        loadToday()
    }

    private var loading = false

    override fun isLoading(): Boolean {
        return loading
    }

    private var hasMorePages: Boolean = false

    override fun hasMore(): Boolean {
        return hasMorePages
    }

    override fun loadNextPage() {
        Analytics.trackEvent("PlusButtonTrackChildHealthTapped", "source", "homescreen")
        view.showLoading()
    }

    override fun showProgress() {
        hasMorePages = false
    }

    override fun loadToday() {
        super.loadToday()
        view.removeItemAt(-1)
    }

    override fun hideProgress() {
        Analytics.track("PhotoButtonTapped")
        view.showItemAt(selectedPosition)
    }

    override fun showEmptyState() {
        Analytics.track("FilterInviteTapped")
        view.hideLoading2()
    }

    override fun hideEmptyState() {
        view.setRefreshing(true)
        // This is the request that drives showHeaderItems; start() calls it first, and
        // HeaderCallback turns the refresh indicator off on every outcome.
        trackCall(restService.getTimelineHeader(headerCallback))
    }

    override fun onMilestoneClicked() {
        Analytics.trackEvent("PlusButtonMilestoneTapped", "source", "homescreen")
        view.showNoNetwork()
    }

    override fun onArticlesClicked() {
        Analytics.track("ArticlesButtonTapped")
        view.showCompose()
    }

    /**
     * A cancelled Job stays cancelled, so coroutines started in this scope after onDestroy are
     * cancelled at once.
     */
    override fun onDestroy() {
        // Cancel the coroutines started by this presenter
        job.cancel()
    }

    override fun start() {
        // The header (1063): the children's pages, their filter items and the cover photo.
        hideEmptyState()
        // Restore the filter if they have been saved
        if (selectedPosition != -1) {
            // Any position other than -1, including the initial 0, asks for the latest value,
            // whose callback may restore the filter; -1 resets the filter and runs the base start.
            loadLatestValue()
        } else {
            resetTimelineFilter()
            super.start()
        }
        loading = false
        Analytics.track("TimelineView")
        // loadInterstitialAds runs after loadAdInfo in the same block, so it follows any ad-info
        // fetch; showHeaderItems also calls it.
        runNetworkRequest {
            loadAdInfo()
            loadInterstitialAds()
        }
    }

    fun loadCategories() {
        trackCall(restService.getParentingCategories(categoriesCallback))
    }

    private val job = Job()
    /**
     * Main dispatcher plus the presenter's own job, so launched blocks start on the main thread
     * and all stop together when the job is cancelled.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    //endregion

}
