/*
 * Backs the entry details screen for one timeline item: it fetches that item's favorite and
 * comment activities, adds and removes a favorite, saves and deletes comments, and deletes the
 * whole entry through the REST service. `showTimelineItem` (called directly or after
 * `loadEntryDetails` fetches the item) must run first, because every other method reads the
 * `lateinit` model it creates. Each write goes through `UpdatableBuilder` to `updateChildData` or
 * `deleteChildItem` and, on success, usually ends in `loadUserActivities`, which refetches the
 * list and emits `LoadingComplete`. The shared `isLoading` flag makes favorite and comment actions
 * ignore taps while a request is running. The screen reads the Compose state fields through the
 * getters and the properties near the end.
 */
package com.britezo.parenting.ui.fragments.entrydetails

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import mapper.ModelListMapper
import com.dordevan.branding.theme.ThemeColors
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.network.update.ActionUpdateCallback
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.ErrorReporter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.services.network.model.UserActivity
import com.smarttoolfactory.screenshot.ScreenshotState
import app.model.options.createDataWindowModel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import dates.DateUtils2
import kotlinx.coroutines.launch

class EntryDetailsViewModel(
    private val restService: ParentingRestService,
    private val mapper: ModelListMapper,
) : AbstractViewModel() {

    /**
     * Reading this before `showTimelineItem` throws `UninitializedPropertyAccessException`;
     * `hasEntry` checks for that case.
     */
    private lateinit var model: TimelineWithActivities
    private var screenshotState: ScreenshotState? = null
    /**
     * Starts as the default color and is switched only by `applyFavoriteState` and
     * `onFavoriteClicked`.
     */
    private val color = mutableStateOf(ThemeColors.defaultEntryColor())
    private val comment = mutableStateOf("")
    /**
     * Holds the neighbouring comment's timestamp, set in `updateTimestampFromPrevious`, so the
     * screen knows what to focus after a delete.
     */
    private val timestamp = mutableStateOf("")
    /**
     * Set before each request and cleared by the success path, by the error handlers or by
     * `handleError`; while it is true, new favorite and comment actions return early.
     */
    private val isLoading = mutableStateOf(false)
    private val isCommentSaved = mutableStateOf(false)
    private val isCommentDeleted = mutableStateOf(false)

    /**
     * Only turns the color to the favorite color; if no footer action's deeplink contains
     * "favorite", or that action is not a favorite, the color stays as it was.
     */
    private fun applyFavoriteState() {
        model.item.footerActions
            .firstOrNull { it.deeplink.contains("favorite") }
            ?.takeIf { it.isFavorite }
            ?.let {
                setColor(ThemeColors.favoriteEntryColor())
            }
    }

    /**
     * Runs in its own coroutine, so callers go on without waiting; if the fetch throws, the steps
     * after it are skipped and the list keeps its old contents.
     */
    private fun loadUserActivities() {
        viewModelScope.launch {
            safeCall {
                val activities = mutableListOf<UserActivity>()
                val dataWindowModel = createDataWindowModel(model.item.backendFields, model.item.childId)
                val responses = restService.fetchDataWindow(dataWindowModel)
                // Property 4000 carries favorites, 4001 carries comments
                responses.forEach { response ->
                    when (response.property) {
                        4000 -> {
                            // Marks the returned items in place so that `hasNonFavoriteActivities`
                            // can tell favorites apart from comments later; responses with any
                            // other property are dropped.
                            response.data.forEach { it.isFavorite = true }
                            activities.addAll(response.data)
                        }
                        4001 -> {
                            activities.addAll(response.data)
                        }
                    }
                }
                setLoading(false)
                // Refills the existing list instead of replacing it, so the same model object
                // emitted in `LoadingComplete` sees the new activities.
                model.userActivities.clear()
                model.userActivities.addAll(activities)
                uiState.value = UiState.ShowContent(ContentType.LoadingComplete(model))
            }
        }
    }

    /**
     * Picks the neighbour of the comment about to be removed: with three activities, deleting
     * index 0 takes index 1's timestamp and deleting index 2 also takes index 1's; with a single
     * activity the result is empty.
     */
    private fun updateTimestampFromPrevious(userActivity: UserActivity) {
        val index = model.userActivities.indexOf(userActivity)
        timestamp.value = if (model.userActivities.size == 1) {
            ""
        } else {
            val previousIndex = if (index == 0) {
                index + 1
            } else {
                index - 1
            }
            model.userActivities[previousIndex].timestamp
        }
    }

    fun getColor(): Color {
        return color.value
    }

    /**
     * False for an empty list or one holding only favorites, so it reports whether any comment is
     * loaded.
     */
    fun hasNonFavoriteActivities(): Boolean {
        return model.userActivities.any { !it.isFavorite }
    }

    fun getTimestamp2(): String {
        return timestamp.value
    }

    fun isLoading(): Boolean {
        return isLoading.value
    }

    fun isCommentSaved(): Boolean {
        return isCommentSaved.value
    }

    /** Whether an entry has been shown, so model can be read. */
    fun hasEntry(): Boolean = ::model.isInitialized

    fun getTimelineItem(): TimelineUiModel {
        return model.item
    }

    /**
     * All text fields come from the current model; the `endTime` argument is passed on as the
     * start position.
     */
    fun buildVideoDescriptor(endTime: Long, durationMs: Long): VideoDescriptor {
        return VideoDescriptor(
            model.item.bodySecondLine,
            model.item.hashText,
            startPositionMs = endTime,
            durationMs = durationMs,
            title = model.item.bodyHeading,
            playMilestones = model.item.videoPlayMilestones
        )
    }

    /**
     * `first()` throws if the mapper returns no items; otherwise the item is shown and a second
     * fetch loads its activities.
     */
    fun loadEntryDetails(dataType: Int, childId: Int, timestamp: String) {
        viewModelScope.launch {
            safeCall {
                val details = restService.getUserActivities(childId.toString(), dataType, timestamp)
                val eventList = mapper.map(listOf(details.timelineItem))
                val eventItem = eventList.items.first()
                showTimelineItem(eventItem)
            }
        }
    }

    /**
     * Adds the favorite when the action is not one yet, otherwise deletes it. Only thrown
     * exceptions reach the handler, which clears loading, emits `UpdateFavoritesError` and reports
     * the error; an unsuccessful response only clears loading.
     */
    fun onFavoriteClicked(action: CardAction) {
        if (isLoading()) {
            return
        }
        setLoading(true)
        launch(viewModelScope, coroutineExceptionHandler = { e, _ ->
            setLoading(false)
            uiState.value = UiState.ShowContent(ContentType.UpdateFavoritesError(action))
            ErrorReporter.report(e)
        }) {
            // The same pattern is used to parse and, further down, to store the timestamp, so a
            // stored value parses back to the same second; when no timestamp is stored, the
            // current time is used.
            val time = action.favoriteTimestamp?.let {
                DateUtils2.parseLocalDateTime(it, "yyyy-MM-dd HH:mm:ss")
            } ?: LocalDateTime.now()
            if (!action.isFavorite) {
                val builder = UpdatableBuilder.Builder(time)
                    .addTimestampMappedProperty(
                        "4000",
                        mapOf(
                            "13" to model.item.backendFields.pId,
                            "14" to model.item.backendFields.subType,
                            "17" to model.item.backendFields.timestamp
                        ),
                        true
                    )
                    .build()
                val response = restService.updateChildData(model.item.childId, builder)
                if (response.isSuccess()) {
                    setColor(ThemeColors.favoriteEntryColor())
                    action.favoriteTimestamp =
                        time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    action.isFavorite = true
                    // Loading stays true here and is cleared when the refetch finishes.
                    loadUserActivities()
                } else {
                    setLoading(false)
                }
            } else {
                val builder = UpdatableBuilder.Builder(time)
                    .addBasicTimestampProperty("4000", 1)
                    .build()
                val response = restService.deleteChildItem(model.item.childId, builder)
                if (response.isSuccess()) {
                    setColor(ThemeColors.defaultEntryColor())
                    action.favoriteTimestamp = null
                    action.isFavorite = false
                    loadUserActivities()
                } else {
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Re-emits the model already held, without fetching.
     */
    fun showDetails() {
        uiState.value = UiState.ShowContent(ContentType.LoadingComplete(model))
    }

    /**
     * Does nothing for an empty comment or while a request runs; the comment text is put into the
     * request before the field is cleared on success.
     */
    fun saveComment() {
        if (getComment().isEmpty()) {
            return
        }
        if (isLoading()) {
            return
        }
        setLoading(true)
        viewModelScope.launch {
            safeCall {
                val builder =
                    UpdatableBuilder.Builder()
                        .addTimestampMappedProperty(
                            "4001",
                            mapOf(
                                "13" to model.item.backendFields.pId,
                                "14" to model.item.backendFields.subType,
                                "17" to model.item.backendFields.timestamp,
                                "5" to getComment()
                            ),
                            true
                        )
                        .build()
                val response = restService.updateChildData(model.item.childId, builder)
                if (response.isSuccess()) {
                    setComment("")
                    setCommentSaved(true)

                    // Starts the refetch without waiting, so the steps below run right away.
                    loadUserActivities()

                    val comment = model.item.footerActions
                        .firstOrNull { it.deeplink.contains("comment") }
                    // Loading is cleared here only when a comment footer action exists; otherwise
                    // the refetch clears it.
                    if (comment != null) {
                        setLoading(false)
                        comment.hasComments = true
                        ActionUpdateCallback.notifyActionPerformed(comment, model.item, null)
                    }
                } else {
                    setLoading(false)
                }
            }
        }
    }

    fun setComment(comment: String) {
        this.comment.value = comment
    }

    fun setCommentDeleted(deleted: Boolean) {
        this.isCommentDeleted.value = deleted
    }

    /**
     * The new wrapper starts with no activities until the fetch fills them; the color is not reset
     * to the default first.
     */
    fun showTimelineItem(item: TimelineUiModel) {
        model = TimelineWithActivities(item)
        applyFavoriteState()
        loadUserActivities()
    }

    fun setColor(color: Color) {
        this.color.value = color
    }

    fun setTimestamp(timestamp: String) {
        this.timestamp.value = timestamp
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading.value = isLoading
    }

    fun setCommentSaved(commentSaved: Boolean) {
        this.isCommentSaved.value = commentSaved
    }

    fun setScreenshotState(screenshotState: ScreenshotState?) {
        this.screenshotState = screenshotState
    }

    fun resetUiState() {
        uiState.value = UiState.ShowContent(EntryDetailsUiState)
    }

    /**
     * Clears loading so that a failed call does not block later actions; the error type passed in
     * is replaced by null.
     */
    override fun handleError(e: Exception, errorType: ErrorType?) {
        setLoading(false)
        super.handleError(e, null)
    }

    /**
     * Removes the comment from the local list on success, with no refetch.
     */
    fun deleteComment(userActivity: UserActivity) {
        if (isLoading()) {
            return
        }
        setLoading(true)
        // Must run before the removal below, because it needs the comment's current index.
        updateTimestampFromPrevious(userActivity)
        viewModelScope.launch {
            safeCall {
                val builder = UpdatableBuilder.Builder()
                    .addBasicProperty(
                        "4001",
                        userActivity.timestamp,
                        1
                    )
                    .build()
                val response = restService.deleteChildItem(model.item.childId, builder)
                if (response.isSuccess()) {
                    setLoading(false)
                    setCommentDeleted(true)
                    model.userActivities.remove(userActivity)
                } else {
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Has no loading guard. The request time comes from the item's own calendar, and the item's
     * `pId` is used as the property name; each outcome emits a one-off success or error state.
     */
    fun deleteEntry() {
        setLoading(true)
        launch(viewModelScope, coroutineExceptionHandler = { e, _ ->
            setLoading(false)
            uiState.value = UiState.ShowContent(DeleteEntryError.INSTANCE)
            ErrorReporter.report(e)
        }) {
            val calendar = model.item.getDateCalendar()
            val time = DateUtils2.toLocalDateTime(calendar)
            val builder = UpdatableBuilder.Builder(time)
                .addBasicTimestampProperty(
                    model.item.backendFields.pId.toString(), 1,
                    true
                )
                .build()
            val response = restService.deleteChildItem(model.item.childId, builder)
            if (response.isSuccess()) {
                setLoading(false)
                uiState.value = UiState.ShowContent(DeleteEntrySuccess.INSTANCE)
            } else {
                setLoading(false)
                uiState.value = UiState.ShowContent(DeleteEntryError.INSTANCE)
            }
        }
    }

    /**
     * Starts a capture on every call; returns null when no screenshot state was set.
     */
    fun getScreenshotState(): MutableState<*>? {
        screenshotState?.capture()
        return screenshotState?.bitmapState
    }

    // The names the entry details screen reads these by.
    val favoriteIconColor: Color
        get() = getColor()

    /**
     * True only once at least one comment is loaded.
     */
    val hasComments: Boolean
        get() = hasNonFavoriteActivities()

    val isCommentsLoading: Boolean
        get() = isLoading()

    /** The comment to focus after one was deleted: its neighbour's timestamp. */
    val focusedActivityTimestamp: String
        get() = getTimestamp2()

    /** Set once a comment is saved: the comment field takes focus again. */
    var focusCommentField: Boolean
        get() = isCommentSaved()
        set(value) = setCommentSaved(value)

    /** Set once a comment is deleted: the comments take focus. */
    var focusComments: Boolean
        get() = isCommentDeleted()
        set(value) = setCommentDeleted(value)

    /**
     * `bitmapState` is exposed as `MutableState<*>`, so this cast assumes it holds a nullable
     * `Bitmap`.
     */
    @Suppress("UNCHECKED_CAST")
    val screenshotBitmap: MutableState<Bitmap?>?
        get() = getScreenshotState() as MutableState<Bitmap?>?

    /** The entry is being edited on another screen: loading until it comes back. */
    fun onEditStarted() {
        // Shows loading while the edit is open on another screen; `onEditCanceled` returns to the
        // held content.
        uiState.value = UiState.Loading
    }

    /** The edit was left without saving: the entry shows again as it was. */
    fun onEditCanceled() {
        showDetails()
    }

    fun getComment(): String {
        return comment.value
    }

    fun isCommentDeleted(): Boolean {
        return isCommentDeleted.value
    }

    companion object
}
