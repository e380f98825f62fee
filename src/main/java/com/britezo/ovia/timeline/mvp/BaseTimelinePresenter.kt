/*
 * Presents a timeline list: it loads day-based timeline pages and alerts through the REST service,
 * acts on alert deep links, and downloads, uploads or deletes the user's avatar. Every REST call
 * goes through trackCall into a queue, and stop() drains and cancels that queue along with pending
 * uploads, downloads, the media picker and the coroutine job. A loading counter, raised by
 * beginLoading and loadTimeline and lowered by hideLoading, hides the view's indicator only when
 * every counted load has finished. The image downloader, uploader, avatar file handler and model
 * list mapper arrive through setters, and subclasses supply picker setup and header rendering.
 */
package com.britezo.ovia.timeline.mvp

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import analytics.Analytics
import avatar.AvatarFileHandler
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.AvatarUpdate
import com.britezo.ovia.data.network.update.DismissAlertUpdate
import com.britezo.ovia.data.network.update.ImageUpdatable
import com.britezo.ovia.data.network.update.SourceUpdate
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.network.OviaNetworkUtils
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.datasource.TimelineAlertResponseData
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.InterstitialsController
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.ovia.utils.MediaContentPicker
import app.AppPreferences
import mapper.ModelListMapper
import app.photo.BitmapTarget
import app.photo.ImageDownloader
import app.photo.PhotoUploader
import app.photo.UploadCallback
import resources.Strings
import app.util.CoroutineContexts
import app.util.DateTimeUtils
import app.util.DisplayMessage
import java.io.File
import java.util.Calendar
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The view may be null, so each view access is null-safe, and several callbacks also check
 * isActive before touching it.
 */
abstract class BaseTimelinePresenter protected constructor(
    private val view: TimelineListView?,
    private val restService: OviaRestService,
    private val configuration: AppPreferences,
    private val interstitialsController: InterstitialsController,
    coroutineContextProvider: CoroutineContexts
) : TimelinePresenter2,
    NetworkingDelegate {
    private var job: Job = Job()
    /**
     * Coroutines launched by this presenter run in the provided context joined with the job
     * created at construction.
     */
    override val coroutineContext: CoroutineContext = coroutineContextProvider.context + job

    protected abstract fun setupMediaPicker(contentPicker: MediaContentPicker)

    private var imageDownloader: ImageDownloader? = null
    private var imageUploader: PhotoUploader? = null
    private var avatarFileHandler: AvatarFileHandler? = null
    private var mediaContentPicker: MediaContentPicker? = null
    /**
     * Title and link from handleLink, held until start() shows them in a dialog.
     */
    private var pendingLinkFirst: String? = null
    private var pendingLinkSecond: String? = null
    /**
     * Set by onNoteChanged and consumed once by checkInviteToken.
     */
    private var inviteToken: String? = null
    private var pendingLink = false
    /**
     * True while a timeline request is outstanding; loadTimeline ignores new requests until a
     * callback clears it.
     */
    private var timelineLoading = false
    private var filter: String? = null
    /**
     * Set by loadToday so that the next successful page is appended as a reset.
     */
    private var refreshPending = false
    /**
     * True only when the page being loaded is for today; header items are shown only then.
     */
    private var headersEnabled = false
    /**
     * Number of loads in progress; hideLoading never lets it stay below zero.
     */
    private var loadingCount = 0
    /**
     * True when the last page came back empty, which stops further pagination in onDateChanged.
     */
    private var timelineEmpty = false
    /**
     * Date of the last page loaded; pagination counts back from it.
     */
    private var lastDate: Calendar? = null
    /**
     * Full-size image path of the current avatar, sent as the previous image on upload and used to
     * build the delete update.
     */
    private var avatarPath: String? = null
    /**
     * Set while an avatar upload or delete runs; loadInitialDate skips loading while it is set,
     * and isEmpty reports it.
     */
    private var busy = false
    private var initialDate: Calendar? = null
    /**
     * Avatar URL being downloaded, written to preferences only after the bitmap arrives.
     */
    private var pendingUpdateValue: String? = null
    /**
     * Stops a second avatar download from starting before the first download callback runs.
     */
    private var uploadInProgress = false
    /**
     * Holds every call passed to trackCall so stop() can cancel it; entries are removed only in
     * stop().
     */
    private val pendingCalls : Queue<OviaCall<*>> = LinkedList()
    /**
     * Must be set through initModelListMapper before the first timeline response, since reading an
     * unset lateinit property throws.
     */
    lateinit var modelListMapper: ModelListMapper
    /**
     * While true and timelineMode is 1, the first load uses the seven-day endpoint and pagination
     * steps back 7 days instead of 31.
     */
    private var isFirstPage = true
    /**
     * Index of the selected page, -1 until onPageSelected runs; mode 1 enables the seven-day first
     * page and mode 2 skips the invite token check.
     */
    protected var timelineMode = -1
        private set

    /**
     * Reports the busy flag rather than the list contents.
     */
    override fun isEmpty(): Boolean = busy

    override fun onPageSelected(page: Int) {
        timelineMode = page
    }

    override fun onNoteChanged(s: String?) {
        inviteToken = s
    }

    override fun onClickAll(){
        refreshAll()
    }

    override fun onAlertAction(alert: TimelineAlert, deepLink: String, action: Int) {
        val deepLinkUri = Uri.parse(deepLink)
        // The URI host serves as the route name in every check that follows.
        val deepLinkPath = deepLinkUri.host
        val lastPathSegment = deepLinkUri.lastPathSegment
        if ("timeline" == deepLinkPath && "dismiss-alert" == lastPathSegment) {
            val value = deepLinkUri.getQueryParameter("value")
            updateAlert(
                DismissAlertUpdate(
                    alert.id, alert.timestamp,
                    value, action
                ), alert
            )
            return
        }
        val update = DismissAlertUpdate(alert.id, alert.timestamp, action)
        val call = restService.updateData<PropertiesStatus>(
            update,
            DeepLinkCallback(
                deepLinkPath, lastPathSegment,
                this, alert, deepLinkUri, deepLink
            )
        )
        trackCall(call)
    }

    private fun loadDate(date: Calendar) {
        loadTimeline(date, false)
    }

    /**
     * Reloads only the alerts that the view groups under this alert and hands the result to
     * AlertCallback.
     */
    private fun loadAlertDetail(alert: TimelineAlert) {
        val call = restService.getAlerts(view?.getAlertItems(alert) as List<TimelineAlert>?, AlertCallback(alert))
        trackCall(call)
    }

    private fun refreshAll() {
        loadToday()
        loadAlerts()
    }

    /**
     * True only for a non-empty path that differs from the stored avatar URL; a null, empty or
     * unchanged path returns false.
     */
    private fun hasChanged(path: String?): Boolean {
        return !(path.isNullOrEmpty() || configuration.avatarUrl == path)
    }

    /**
     * The redirect parameter carries a Base64 form of a second URI; the link counts only when its
     * own host is update and the decoded URI targets timeline/refresh-alerts.
     */
    private fun isRefreshAlertsLink(uri: Uri): Boolean {
        if ("update" != uri.host) {
            return false
        }
        val data = uri.getQueryParameter("redirect")
        if (data.isNullOrEmpty()) {
            return false
        }
        val dataPlain = String(Base64.decode(data, 0))
        val redirect = Uri.parse(dataPlain)
        return "timeline" == redirect.host && "refresh-alerts" == redirect.lastPathSegment
    }

    /**
     * Shows the loading indicator through setEmptyVisible(true) and counts one more load for
     * hideLoading to balance.
     */
    private fun beginLoading() {
        view?.setEmptyVisible(true)
        loadingCount++
    }

    /**
     * Runs once per token: it notifies the view and clears the token, and it does nothing on page
     * mode 2 or when there is no token.
     */
    private fun checkInviteToken() {
        if (timelineMode != 2 && !inviteToken.isNullOrEmpty()) {
            Timber.d("AppsFlyer checkInviteToken inviteToken: $inviteToken")
            view?.onDataChanged()
            inviteToken = null
        }
    }

    /**
     * Returns true when a stored link was shown, so start() skips the invite token check on that
     * pass; the stored values are cleared so the dialog appears only once.
     */
    private fun consumePendingLink(): Boolean {
        if (pendingLink) {
            view?.showAlertDialog(pendingLinkFirst, pendingLinkSecond)
            pendingLink = false
            pendingLinkFirst = null
            pendingLinkSecond = null
            return true
        }
        return false
    }

    /**
     * Marks the next page as a reset, then loads the current date.
     */
    protected open fun loadToday() {
        refreshPending = true
        loadDate(Calendar.getInstance())
    }

    /**
     * On success the alert stays visible only if the view is still active; failures are passed to
     * the view.
     */
    private fun updateAlert(
        updatable: Updatable,
        alert: TimelineAlert
    ) {
        trackCall(restService.updateData<PropertiesStatus>(updatable, object: CallbackAdapter<PropertiesStatus>() {
            override fun onResponseSucceeded(response: PropertiesStatus) {
                val timelineView = view
                if (timelineView != null && timelineView.isActive) {
                    timelineView.setAlertVisible(alert, true)
                }
            }

            override fun onResponseFailed(error: RestError) {
                view?.showError(error)
            }
        }))
    }

    /**
     * Null calls are dropped; every other call is kept so stop() can cancel it.
     */
    protected fun trackCall(call: OviaCall<*>?) {
        if (call != null) {
            pendingCalls.add(call)
        }
    }

    /**
     * Balances one load, then shows the given error, or a generic message when the server answered
     * without success.
     */
    private fun showError(error: RestError?) {
        hideLoading()
        val view = this.view ?: return
        busy = false
        if (error != null) {
            view.showError(error)
        } else {
            view.showError(DisplayMessage.create(Strings.genericError))
        }
    }

    override fun setLoading(loading: Boolean) {
        view?.setEmptyVisible(!loading)
    }

    protected open fun refreshView() {
        view?.showRetry()
    }

    protected open fun loadAlerts() {
        trackCall(restService.getAlerts(alertsCallback))
    }

    /**
     * Page requests run one at a time: while one is outstanding further calls return at once, so a
     * page asked for in that window is dropped, not queued. The indicator is shown only for
     * non-pagination loads, but the counter rises for both, and TimelineCallback lowers it again.
     */
    open fun loadTimeline(date: Calendar, isPagination: Boolean) {
        if (timelineLoading) {
            return
        }
        headersEnabled = DateTimeUtils.isToday(date)
        timelineLoading = true
        if (!isPagination) {
            view?.setEmptyVisible(true)
        }
        loadingCount++
        view?.let {
            it.setRefreshing(isPagination)
            it.clearItems()
        }
        // The seven-day endpoint ignores the date; the dated endpoint gets the formatted date and
        // the current filter.
        val call = if (isFirstPage && timelineMode == 1)
            restService.get7DayTimeline(TimelineCallback(date))
        else
            restService.getTimeline(DateTimeUtils.formatDate(date), filter, TimelineCallback(date))
        trackCall(call)
    }

    /**
     * Either value being non-null makes the link pending for the next start().
     */
    override fun handleLink(title: String?, link: String?) {
        pendingLinkFirst = title
        pendingLinkSecond = link
        pendingLink = title != null || link != null
    }

    /**
     * Network security exceptions only dismiss the dialog. With content on screen nothing more is
     * shown; with none, the first such error opens details and sets a persisted flag, and later
     * errors show the error itself.
     */
    protected open fun handleLoadError(error: RestError) {
        val view = this.view
        if (view == null || !view.isActive) {
            return
        }
        if (OviaNetworkUtils.isOviaNetworkSecurityException(error.exception)) {
            view.dismissDialog()
            return
        }
        if (!view.hasContent()) {
            if (!configuration.isNetworkErrorDialogShown) {
                configuration.isNetworkErrorDialogShown = true
                view.showDetails()
            } else {
                view.showError(error)
            }
        }
    }

    /**
     * Example: after two beginLoading calls the count is 2. The first hideLoading leaves 1 and the
     * indicator stays; the second reaches 0 and hides it; an extra call would reach -1 and is
     * reset to 0.
     */
    private fun hideLoading() {
        loadingCount--
        if (loadingCount <= 0) {
            loadingCount = 0
            view?.setEmptyVisible(false)
        }
    }

    /**
     * Runs after a successful avatar upload: it closes that load, resets the avatar file handler
     * and reloads today, which starts a new counted load.
     */
    protected open fun onTimelineRefreshed() {
        hideLoading()
        avatarFileHandler?.reset()
        loadToday()
    }

    /**
     * Registers with the picker so that a chosen image is uploaded as the avatar.
     */
    override fun loadMore(){
        mediaContentPicker?.onImageChosen { avatar ->
            uploadAvatarFile(
                avatar
            )
        }
    }

    /**
     * Records the pull-to-refresh event and reloads today and the alerts.
     */
    override fun showLoading(){
        Analytics.trackEvent("TimelinePullRefresh")
        refreshAll()
    }

    override fun playVideo(video: VideoDescriptor) {
        view?.showVideo(video)
    }

    /**
     * A new, non-empty path starts a download unless one is already in flight, and the bitmap is
     * saved once it arrives. An empty path while a URL is stored clears the URL and the local file
     * instead. A changed path that arrives while a download is in flight is ignored.
     */
    fun onAvatarChanged(path: String?, fullSizeImagePath: String?) {
        avatarPath = fullSizeImagePath
        if (hasChanged(path) && !uploadInProgress) {
            pendingUpdateValue = path
            uploadInProgress = true
            beginLoading()
            imageDownloader?.download(path, imageDownloadCallback)
        } else if (path.isNullOrEmpty() && configuration.avatarUrl != null) {
            configuration.avatarUrl = null
            avatarFileHandler?.deleteFile()
            refreshView()
        }
    }

    /**
     * After the file is stored remotely, its returned path is appended to a fixed URL prefix and
     * sent, with the previous avatar path, as the avatar update.
     */
    private val uploadCallback = object : UploadCallback {
        override fun onSuccess(path: String) {
            val update = createImageUpdate(
                "https://s3.amazonaws.com/example-bucket/user_images/$path",
                avatarPath
            )
            val call = restService.uploadAvatar(update, avatarUploadCallback)
            trackCall(call)
        }

        override fun onError(displayMessage: DisplayMessage) {
            hideLoading()
            busy = false
            view?.showError(displayMessage)
        }
    }

    /**
     * A response whose isSuccess is false is still treated as an error and shown with the generic
     * message.
     */
    private val avatarUploadCallback = object : CallbackAdapter<PropertiesStatus>() {
        override fun onResponseSucceeded(response: PropertiesStatus) {
            if (response.isSuccess) {
                onTimelineRefreshed()
            } else {
                showError(null)
            }
        }

        override fun onResponseFailed(error: RestError) {
            showError(error)
        }
    }

    /**
     * Same handling as the upload callback, but success goes to onAvatarUploaded.
     */
    private val avatarDeleteCallback = object : CallbackAdapter<PropertiesStatus>() {
        override fun onResponseSucceeded(response: PropertiesStatus) {
            if (response.isSuccess) {
                onAvatarUploaded()
            } else {
                showError(null)
            }
        }

        override fun onResponseFailed(error: RestError) {
            showError(error)
        }
    }

    protected fun onAvatarUploaded() {
        hideLoading()
        avatarFileHandler?.reset()
        loadToday()
    }

    /**
     * onPrepareLoad is handled as the failure path: it clears the stored URL and shows the upload
     * error. For a loaded bitmap, an inactive view or a null bitmap only clears uploadInProgress;
     * otherwise the pending URL is saved, then the bitmap, and then the view is refreshed.
     */
    private val imageDownloadCallback = object : BitmapTarget() {
        override fun onPrepareLoad() {
            uploadInProgress = false
            configuration.avatarUrl = null
            view?.showError(DisplayMessage.create(Strings.avatarUploadError))
            hideLoading()
            busy = false
        }

        override fun onBitmapLoaded(bitmap: Bitmap?) {
            uploadInProgress = false
            val view = view
            if (view == null || !view.isActive) {
                return
            }
            if (bitmap == null) {
                return
            }
            configuration.avatarUrl = pendingUpdateValue
            avatarFileHandler?.saveBitmap(bitmap)
            refreshView()
            hideLoading()
            busy = false
        }

    }

    /**
     * A pending link dialog is shown before the invite token check and replaces it on that pass;
     * then the alerts and the stored initial date are loaded.
     */
    override fun start() {
        job = Job()
        if (!consumePendingLink()) {
            checkInviteToken()
        }
        loadAlerts()
        loadInitialDate()
    }

    /**
     * A stored date in the future is clamped to now and written back, so no request asks for a
     * later day; nothing loads when no date is stored or while busy.
     */
    open fun loadInitialDate() {
        initialDate = configuration.timelineUpdateDate
        if (initialDate != null && initialDate!!.after(Calendar.getInstance())) {
            initialDate = Calendar.getInstance()
            configuration.timelineUpdateDate = initialDate
        }

        val date = initialDate
        if (date != null && !busy) {
            loadDate(date)
        }
    }

    /**
     * Only success is handled here; it replaces the view's alert list.
     */
    private val alertsCallback: CallbackAdapter<TimelineAlertResponseData> =
        object : CallbackAdapter<TimelineAlertResponseData>() {
            override fun onResponseSucceeded(response: TimelineAlertResponseData) {
                if (view != null) view!!.showItems(response.alerts)
            }
        }

    /**
     * Cancels all outstanding work; calls already cancelled are skipped, and the queue is left
     * empty.
     */
    override fun stop() {
        imageUploader?.cancelUploads()
        imageDownloader?.cancel(imageDownloadCallback)
        mediaContentPicker?.release()
        while (!pendingCalls.isEmpty()) {
            val timelineCall = pendingCalls.remove()
            if (!timelineCall.isCanceled) {
                timelineCall.cancel()
            }
        }
        job.cancel()
    }

    override fun onRequestError(e: Exception) {
        view?.showDetails()

        ErrorReporter.report(e)
        Timber.d(e)
    }

    /**
     * Nested rather than inner, so it holds the presenter explicitly; it picks the follow-up to a
     * dismissed alert from the link's host and last path segment.
     */
    private class DeepLinkCallback internal constructor(
        private val deepLinkPath: String?,
        private val lastPathSegment: String?,
        private val presenter: BaseTimelinePresenter,
        private val alert: TimelineAlert,
        private val deepLinkUri: Uri,
        private val deepLink: String
    ) : CallbackAdapter<PropertiesStatus>() {
        override fun onResponseSucceeded(response: PropertiesStatus) {
            when {
                "timeline" == deepLinkPath && "refresh-alerts" == lastPathSegment -> {
                    presenter.loadAlertDetail(alert)
                    return
                }
                "update" == deepLinkPath && presenter.isRefreshAlertsLink(deepLinkUri) -> {
                    // When data64 is missing or empty the method returns before the alert is
                    // hidden.
                    val data = deepLinkUri.getQueryParameter("data64")
                    if (data.isNullOrEmpty()) {
                        return
                    }
                    // The decoded data becomes a SourceUpdate, which is sent only when its isSafe
                    // check passes.
                    val redirect = String(Base64.decode(data, 0))
                    val update = SourceUpdate(redirect)
                    if (update.isSafe) {
                        val call = presenter.restService.updateData<PropertiesStatus>(
                            update,
                            DeepLinkUpdateCallback(
                                presenter, alert
                            )
                        )
                        presenter.trackCall(call)
                    } else {
                        // Unsafe updates are only tracked, never sent
                        Analytics.trackEvent("AttemptedToUpdateEmailViaDeepLink")
                    }
                    return
                }
                else -> Unit
            }
            // Any other link hides the alert: contact-provider links open through the view, and
            // anything else is shown as a toast with the raw link.
            presenter.view?.setAlertVisible(alert, false)
            if ("contact-provider" == deepLinkPath) {
                presenter.view?.openUri(deepLinkUri)
            } else {
                presenter.view?.showToast(deepLink)
            }
        }

        override fun onResponseFailed(error: RestError) {
            presenter.view?.showError(error)
        }

        /**
         * Once the source update succeeds, the alert detail is reloaded.
         */
        private class DeepLinkUpdateCallback internal constructor(
            private val presenter: BaseTimelinePresenter,
            private val alert: TimelineAlert
        ) : CallbackAdapter<PropertiesStatus>() {
            override fun onResponseSucceeded(response: PropertiesStatus) {
                presenter.loadAlertDetail(alert)
            }

            override fun onResponseFailed(error: RestError) {
                presenter.view?.showError(error)
            }
        }
    }

    /**
     * Keeps the picker for loadMore, onResume and stop, then lets the subclass configure it.
     */
    override fun onFilterSelected(mediaContentPicker: MediaContentPicker) {
        this.mediaContentPicker = mediaContentPicker
        setupMediaPicker(mediaContentPicker)
    }

    /**
     * Runs in the presenter's coroutine context; any exception from loading ads is caught and
     * dropped, so it never reaches the caller.
     */
    open fun loadInterstitialAds() {
        launch {
            try {
                interstitialsController.loadAds(timelineMode)
            } catch (e: Exception) {
                // Failures to load ads are ignored
            }
        }
    }

    /**
     * Registers the same upload handler through the picker's resume hook.
     */
    override fun onResume() {
        mediaContentPicker?.onImageChosenResume { newImagePath ->
            uploadAvatarFile(newImagePath)
        }
    }

    /**
     * Hook for subclasses; the default builds an AvatarUpdate from the new URL and the previous
     * path.
     */
    protected open fun createImageUpdate(
        fullSizeImageUrl: String,
        previousImagePath: String?
    ): ImageUpdatable {
        return AvatarUpdate(fullSizeImageUrl, previousImagePath)
    }

    /**
     * Hook for subclasses; builds the update that restore() sends to delete the avatar.
     */
    protected open fun createAvatarUpdate(path: String?): Updatable {
        return AvatarUpdate(path)
    }

    /**
     * Pages backward from lastDate unless the last page was empty or nothing has loaded yet. The
     * default step is 31 days, and the seven-day first page steps back 7. If the view reports a
     * date before the 31-day mark, the page starts one day before that date. Example: with
     * lastDate on day 100 the page is day 69, and a reported day 50 moves it to day 49.
     */
    override fun onDateChanged(date: Calendar?) {
        if (!timelineEmpty) {
            val lastDate = lastDate
            if (lastDate != null) {
                var pageDate = lastDate.clone() as Calendar
                pageDate.add(Calendar.DAY_OF_MONTH, -31)
                if (isFirstPage && timelineMode == 1) {
                    pageDate = lastDate.clone() as Calendar
                    pageDate.add(Calendar.DAY_OF_MONTH, -7)
                } else {
                    if (date != null && date.before(pageDate)) {
                        pageDate = date.clone() as Calendar
                        pageDate.add(Calendar.DAY_OF_MONTH, -1)
                    }
                }
                // Every later page uses the dated endpoint and the 31-day rule.
                isFirstPage = false
                loadTimeline(pageDate, true)
            }
        }
    }

    /**
     * Deletes the avatar: it marks busy, counts a load and sends an update built from the current
     * full-size path.
     */
    override fun restore() {
        busy = true
        beginLoading()
        val update = createAvatarUpdate(avatarPath)
        trackCall(restService.deleteAvatar(update, avatarDeleteCallback))
    }

    /**
     * Any filter change leaves first-page mode, so the reload uses the dated endpoint with the new
     * filter.
     */
    open fun setFilter(filter: String?) {
        this.filter = filter
        isFirstPage = false
        loadToday()
    }

    /**
     * A missing file only shows an error. Otherwise the upload starts, and the load stays counted
     * until uploadCallback or a later avatar callback balances it.
     */
    open fun uploadAvatarFile(newImagePath: String) {
        if (!File(newImagePath).exists()) {
            view?.showError(DisplayMessage.create(Strings.avatarFileNotFound))
            return
        }
        imageUploader?.upload(newImagePath, uploadCallback)
        busy = true
        beginLoading()
    }

    /**
     * Sends the same dismiss update as onAlertAction, but without a deep link.
     */
    override fun onAlertClicked(alert: TimelineAlert, action: Int) {
        updateAlert(
            DismissAlertUpdate(
                alert.id,
                alert.timestamp, action
            ), alert
        )
    }

    /**
     * Collaborators are optional; each use is null-safe, so a missing one skips its step.
     */
    fun setAvatarFileHandler(avatarFileHandler: AvatarFileHandler) {
        this.avatarFileHandler = avatarFileHandler
    }

    fun setImageDownloader(imageDownloader: ImageDownloader) {
        this.imageDownloader = imageDownloader
    }

    fun setImageUploader(imageUploader: PhotoUploader) {
        this.imageUploader = imageUploader
    }

    fun initModelListMapper(modelListMapper: ModelListMapper) {
        this.modelListMapper = modelListMapper
    }

    /**
     * Inner class so it can reach the presenter's view; it fills in the items under one alert.
     */
    private inner class AlertCallback internal constructor(private val alert: TimelineAlert) :
        CallbackAdapter<TimelineAlertResponseData>() {
        override fun onResponseSucceeded(response: TimelineAlertResponseData) {
            if (view != null) view!!.updateAlertItems(alert, response.alerts)
        }

        override fun onResponseFailed(error: RestError) {
            view?.showError(error)
        }
    }

    /**
     * Holds the requested date until the result arrives, then records it as lastDate for
     * pagination.
     */
    private inner class TimelineCallback(private var date: Calendar?) :
        CallbackAdapter<List<TimelineModel>>() {
        override fun onResponseSucceeded(timelineList: List<TimelineModel>) {
            val view = view ?: return
            Analytics.trackEvent("TimelineLoaded")
            view.hideLoading()
            hideLoading()
            timelineLoading = false
            timelineEmpty = timelineList.isEmpty()
            // Clearing the stored update date means the next start() does not reload this day.
            initialDate = null
            configuration.timelineUpdateDate = null
            lastDate = date?.clone() as Calendar
            date = null
            busy = false
            view.showEmpty()
            val listsPair =
                this@BaseTimelinePresenter.modelListMapper.map(timelineList)
            // A pending refresh or an account reset tells the view to treat the appended items as
            // a reset; both flags are consumed here.
            val changedReset = refreshPending || configuration.isAccountReset
            refreshPending = false
            configuration.isAccountReset = false
            // An empty seven-day first page starts pagination at once: onDateChanged(null) steps
            // back 7 days from this date and leaves first-page mode.
            if (listsPair.items.isEmpty() && isFirstPage && timelineMode == 1) {
                onDateChanged(null)
            } else {
                view.appendItems(listsPair.items, changedReset)
                // Headers are shown only for today's page and only when the mapper produced some.
                if (listsPair.headerItems.isNotEmpty() && headersEnabled) {
                    showHeaderItems(listsPair.headerItems)
                } else {
                    onNoHeaderItems()
                }
            }
        }

        /**
         * Cancellation leaves the stored update date in place, so loadInitialDate can request that
         * day again on the next start().
         */
        override fun onRequestCanceled() {
            hideLoading()
            timelineLoading = false
            refreshPending = false
            timelineEmpty = false
            date = null
            busy = false
        }

        /**
         * Failures also drop the stored update date, then show progress over existing content and
         * pass the error to handleLoadError.
         */
        override fun onResponseFailed(error: RestError) {
            val view = this@BaseTimelinePresenter.view ?: return
            view.hideLoading()
            hideLoading()
            timelineLoading = false
            refreshPending = false
            timelineEmpty = false
            initialDate = null
            configuration.timelineUpdateDate = null
            date = null
            busy = false
            view.showEmpty()
            if (view.hasContent()) {
                view.showProgress()
            }
            handleLoadError(error)
        }
    }

    /**
     * The subclass renders the header items for today's page.
     */
    protected abstract fun showHeaderItems(headerItems: List<TimelineUiModel>)

    /**
     * Called when today's page has no header items or headers are off.
     */
    protected abstract fun onNoHeaderItems()

    companion object
}
