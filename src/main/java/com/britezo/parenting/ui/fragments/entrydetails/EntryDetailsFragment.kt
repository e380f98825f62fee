/*
 * Shows one timeline entry in Compose: its header, image or video, text and action row, then its
 * comments and favorites, with a comment field below. The entry comes either from a parcelled
 * TimelineUiModel in the arguments or from data type, child id and timestamp arguments that the
 * view model loads, and the screen draws whichever UiState the view model emits. Taps on actions
 * are routed by the last path segment of their deeplink to the delete, edit, share or favorite
 * handlers. The edit screen and the full screen video player return through activity result
 * launchers: an edit reloads the entry, and the player moves the inline video's position. The back
 * callback hands the favorite and comment state back to the caller.
 */
package com.britezo.parenting.ui.fragments.entrydetails

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import coil.compose.AsyncImage
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.AppDimens.avatarSize
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.fontSizeBody
import com.dordevan.branding.theme.iconColor
import com.dordevan.branding.theme.primaryTextColor
import com.dordevan.branding.theme.sizeLarge
import com.dordevan.branding.theme.sizeMedium
import com.dordevan.branding.theme.AppDimens.spacingDefault
import com.dordevan.branding.theme.AppDimens.spacingLarge
import com.dordevan.branding.theme.AppDimens.spacingMedium
import com.dordevan.branding.theme.AppDimens.spacingSmall
import com.dordevan.branding.theme.AppDimens.spacingTiny
import com.dordevan.branding.theme.AppDimens.spacingXLarge
import com.dordevan.branding.theme.touchTargetSize
import com.dordevan.branding.theme.videoMinHeight
import com.dordevan.branding.theme.views.AvatarImage
import com.dordevan.branding.theme.views.CommentInput
import com.dordevan.branding.theme.views.FullScreenLoading
import com.dordevan.branding.theme.views.LoadingIndicator
import com.dordevan.branding.theme.views.VideoPlayer
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.ui.composable.TimelineHeader
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.util.ShareUtils
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.services.network.model.UserActivity
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragment
import com.smarttoolfactory.screenshot.ScreenshotBox
import com.smarttoolfactory.screenshot.rememberScreenshotState
import dagger.hilt.android.AndroidEntryPoint
import database.ParentingDatabase
import dateutils.convertDateFormat
import app.dialogs.AlertDialogListener
import errordialog.ErrorMessageFactory
import errorui.ErrorView
import icons.MilestoneIconMapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import phrase.PhraseBuilder
import mapper.ModelListMapper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import javax.inject.Inject

/**
 * Hilt fills the three injected fields before onViewCreated. That method passes restService and
 * mapper to the view model and uses dataStorage to set the title.
 */
@AndroidEntryPoint
class EntryDetailsFragment : HiltEntryDetailsFragment() {

    /**
     * Read only by setActivityTitle, to look up the child whose name becomes the activity title.
     */
    @Inject
    lateinit var dataStorage: ParentingDatabase

    /**
     * Handed to the view model with mapper; the fragment makes no calls on it itself.
     */
    @Inject
    lateinit var restService: ParentingRestService

    @Inject
    lateinit var mapper: ModelListMapper

    /**
     * lateinit and assigned in onViewCreated, so any read before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: EntryDetailsViewModel

    // Set when the comments list should take focus once a user activity gets focused
    private var pendingUserActivityFocus = false

    // The collector of the last share tap, cancelled by the next one
    private var shareJob: Job? = null

    // Playback position returned from the full screen video player
    private val videoPosition by lazy { MutableStateFlow(0L) }

    /**
     * Receives the result of the full screen player started by openVideo. Only an OK result that
     * carries a VideoDescriptor extra changes anything: its position is written to videoPosition,
     * which ContentBody collects for the inline VideoPlayer. A cancelled result or a missing extra
     * leaves the last position in place.
     */
    private val videoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // API 33 added the typed getParcelableExtra. Older releases use the untyped call with
            // a safe cast, which gives null for an extra of another type.
            val videoDescriptor = result.data?.let { data ->
                if (Build.VERSION.SDK_INT >= 33) {
                    data.getParcelableExtra("extra_video_descriptor", VideoDescriptor::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getParcelableExtra<Parcelable>("extra_video_descriptor") as? VideoDescriptor
                }
            }
            if (videoDescriptor != null) {
                videoPosition.value = videoDescriptor.position
            }
        }
    }

    /**
     * Handles the return from the edit screen that onEditClicked starts. On OK the entry is
     * reloaded from the returned keys. Any other result calls onEditCanceled, which pairs with the
     * onEditStarted call made before launching.
     */
    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val dataType = data.getIntExtra("data_type", -1)
                val childId = data.getIntExtra("child_id", -1)
                val updatedDate = if (Build.VERSION.SDK_INT >= 33) {
                    data.getSerializableExtra("updated_date", LocalDateTime::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getSerializableExtra("updated_date") as? LocalDateTime
                }
                // Joins date and time with a plus sign, the same shape createArguments produces
                // and the key arguments hold. Without an updated_date extra, the current local
                // time is used.
                val timestamp = (updatedDate ?: LocalDateTime.now())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd+HH:mm:ss"))
                // The edited entry replaces the opening arguments, so a retry (or the view made
                // again) loads it and not the entry as it was before the edit.
                arguments?.apply {
                    // onViewCreated and the retry handler both prefer the parcelled item over the
                    // key arguments, so it has to go for the new keys to take effect.
                    remove("timeline_item")
                    putInt("data_type", dataType)
                    putInt("child_id", childId)
                    putString("timestamp", timestamp)
                }
                viewModel.loadEntryDetails(dataType, childId, timestamp)
                // The title is set again from the returned child id, which may differ from the one
                // the screen opened with.
                setActivityTitle(childId)
            }
        } else {
            viewModel.onEditCanceled()
        }
    }

    private val backCallback = object : OnBackPressedCallback(true /* enabled by default */) {
        override fun handleOnBackPressed() {
            // Before an entry has been shown (its load still running or failed) there is no
            // favorite and comment state to return, and no result is set.
            if (viewModel.hasEntry()) {
                // Favorite state is the favoriteTimestamp of the first footer action whose
                // deeplink contains favorite. It is null when there is no such action or no
                // timestamp, and that null is what goes into the extra.
                val hasFavorite = viewModel.getTimelineItem().footerActions
                    .firstOrNull {
                        it.deeplink.contains("favorite")
                    }?.favoriteTimestamp
                val returnIntent = Intent().apply {
                    putExtra("isFavorite", hasFavorite)
                    putExtra("hasComments", viewModel.hasComments)
                }
                // The result goes out with RESULT_OK on every back press once an entry was shown,
                // so the caller receives the favorite and comment state, even if nothing changed.
                requireActivity().setResult(Activity.RESULT_OK, returnIntent)
            }
            // While this callback is enabled, the dispatcher would hand the next back press
            // straight back to it. Disabling it first lets the default handling close the screen.
            isEnabled = false
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun getScreenName(): String = "EntryDetailsFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // The inflater passed in is swapped for one built from the activity. The base result is
        // cast to ComposeView, so the base must return that type or the cast throws.
        return super.onCreateView(LayoutInflater.from(requireActivity()), container, savedInstanceState) as ComposeView
    }

    /**
     * Builds the view model through a factory that passes the injected service and mapper.
     * ViewModelProvider keyed to this fragment returns the kept instance when the view is made
     * again, and the load below then runs again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val factory = viewModelFactory {
            initializer { EntryDetailsViewModel(restService, mapper) }
        }
        viewModel = ViewModelProvider(this, factory)[EntryDetailsViewModel::class.java]
        arguments?.run {
            val timelineUiModel = if (Build.VERSION.SDK_INT >= 33) {
                getParcelable("timeline_item", TimelineUiModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable<Parcelable>("timeline_item") as? TimelineUiModel
            }
            // A parcelled item supplies its own child id. Otherwise child_id is read, which
            // Bundle.getInt gives as 0 when it is absent.
            val childId = timelineUiModel?.childId ?: getInt("child_id")
            setActivityTitle(childId)
            // A parcelled item goes to showTimelineItem. Only without one are the key arguments
            // loaded, and a missing timestamp becomes an empty string.
            if (timelineUiModel != null) {
                viewModel.showTimelineItem(timelineUiModel)
            } else {
                viewModel.loadEntryDetails(getInt("data_type"), childId, getString("timestamp").orEmpty())
            }
        }

        // Tied to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed and it is added again with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    @Composable
    override fun ComposableContent() {
        EntryDetailsScreen()
    }

    @Composable
    private fun EntryDetailsScreen() {
        // collectAsState recomposes on each new state. Error and Loading fill the whole screen,
        // and ShowContent branches on its content type.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                // Retry repeats whatever load the current arguments describe, so after an edit it
                // loads the edited entry.
                ErrorView(
                    ErrorMessageFactory.create(LocalContext.current),
                    onRetryClick = {
                        arguments?.let { args ->
                            // A parcelled item is shown again, as on opening; it has no key arguments.
                            @Suppress("DEPRECATION")
                            val timelineUiModel = args.getParcelable<Parcelable>("timeline_item") as? TimelineUiModel
                            if (timelineUiModel != null) {
                                viewModel.showTimelineItem(timelineUiModel)
                            } else {
                                viewModel.loadEntryDetails(
                                    args.getInt("data_type"),
                                    args.getInt("child_id"),
                                    args.getString("timestamp").orEmpty()
                                )
                            }
                        }
                    }
                )
            }

            UiState.Loading -> FullScreenLoading()

            is UiState.ShowContent -> {
                // Only LoadingComplete draws the entry. The failure types show an error view whose
                // retry repeats the call that failed, and any other content type draws nothing.
                when (state.content) {
                    is ContentType.LoadingComplete -> {
                        Content((state.content as ContentType.LoadingComplete).model)
                    }

                    is ContentType.UpdateFavoritesError -> {
                        // The state keeps the action that failed, so retry sends the same favorite
                        // toggle again.
                        val action = (state.content as ContentType.UpdateFavoritesError).action
                        ErrorView(
                            ErrorMessageFactory.create(LocalContext.current),
                            onRetryClick = { viewModel.onFavoriteClicked(action) }
                        )
                    }

                    is DeleteEntrySuccess -> {
                        // This result carries no extras, unlike the back-press result: the back
                        // callback is disabled first, so it does not replace the result.
                        requireActivity().setResult(Activity.RESULT_OK)
                        backCallback.isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }

                    is DeleteEntryError -> {
                        ErrorView(
                            ErrorMessageFactory.create(LocalContext.current),
                            onRetryClick = { viewModel.deleteEntry() }
                        )
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Lays out a scrolling list above the comment input. The list holds the entry block, a loading
     * row, then the activity rows or the empty message. The effect moves focus whenever the view
     * model raises one of its focus flags.
     */
    @Composable
    private fun Content(model: EntryDetailsUiModel) {
        val textFieldFocusRequester = remember { FocusRequester() }
        val emptyUserActivitiesFocusRequester = remember { FocusRequester() }
        val userActivityFocusRequester = remember { FocusRequester() }
        val focusManager = LocalFocusManager.current
        val listState = rememberLazyListState()

        // Restarts whenever either flag changes. Each flag is cleared before focus is requested,
        // so one request is made per raise, and the comment field wins when both are set.
        LaunchedEffect(viewModel.focusCommentField, viewModel.focusComments) {
            if (viewModel.focusCommentField) {
                viewModel.focusCommentField = false
                textFieldFocusRequester.requestFocus()
            } else if (viewModel.focusComments) {
                viewModel.focusComments = false
                if (model.userActivities.isEmpty()) {
                    emptyUserActivitiesFocusRequester.requestFocus()
                } else {
                    // Only a composed row holds the shared requester: a row off the screen is
                    // scrolled to first (the rows follow the list's first three items), and with
                    // no matching row focus is not requested.
                    val timestamp = viewModel.focusedActivityTimestamp
                    // Rows are keyed by timestamp, so the activity to focus is found by comparing
                    // timestamps. With no match, index is -1 and nothing happens.
                    val index = model.userActivities.indexOfFirst { it.timestamp == timestamp }
                    if (index >= 0) {
                        if (listState.layoutInfo.visibleItemsInfo.none { it.key == timestamp }) {
                            listState.scrollToItem(index + 3)
                        }
                        // Marks a pending move so that the row's onFocusChanged handler knows
                        // focus was sent there by this effect.
                        pendingUserActivityFocus = true
                        // Drops focus held elsewhere, such as in the comment field, before the
                        // row's requester asks for it.
                        focusManager.clearFocus()
                        userActivityFocusRequester.requestFocus()
                    }
                }
            }
        }

        Column {
            // weight(1f) gives the list the height left over after CommentInput, so the input
            // stays fixed below the list.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = listState
            ) {
                // Header, media, actions and divider form one item, so they scroll as a block and
                // take index 0.
                item {
                    ContentBody(model.timelineUiModel)
                    Actions(model.timelineUiModel.footerActions)
                    HorizontalDivider(
                        modifier = Modifier.padding(top = spacingDefault),
                        color = dividerColor
                    )
                }
                // This item is present whether or not comments are loading, so the rows after it
                // keep the same indexes in both cases.
                item {
                    if (viewModel.isCommentsLoading) {
                        LoadingIndicator()
                    } else {
                        Spacer(modifier = Modifier.height(spacingSmall))
                    }
                }
                if (model.userActivities.isEmpty()) {
                    item {
                        EmptyCommentsText(emptyUserActivitiesFocusRequester)
                    }
                } else {
                    item {
                        Spacer(modifier = Modifier.height(spacingSmall))
                    }
                    // LazyColumn requires keys to be unique, so no two activities may share a
                    // timestamp. The focus effect also compares against these keys.
                    items(model.userActivities, key = { it.timestamp }) { userActivity ->
                        UserActivity(userActivity, userActivityFocusRequester)
                    }
                }
            }
            // The view model holds the field's text. Each edit goes through setComment, and the
            // input's submit calls saveComment.
            CommentInput(
                viewModel.getComment(),
                stringResource(R.string.add_comment),
                { viewModel.setComment(it) },
                { viewModel.saveComment() },
                focusRequester = textFieldFocusRequester
            )
        }
    }

    /**
     * Wraps the visible entry in a ScreenshotBox and hands its state to the view model.
     * onShareClicked later reads screenshotBitmap from there.
     */
    @Composable
    private fun ContentBody(model: TimelineUiModel) {
        val screenshotState = rememberScreenshotState(0L)
        // Runs on every recomposition, passing the same remembered state each time.
        viewModel.setScreenshotState(screenshotState)
        ScreenshotBox(screenshotState = screenshotState) {
            Column {
                if (model.header != null) {
                    TimelineHeader(
                        model.header!!,
                        Modifier.padding(top = spacingSmall, bottom = spacingDefault),
                        formatTimestamp(model.timelineEntry.timestamp)
                    )
                }
                // Used by both image and video: full width, at least videoMinHeight and at most
                // 240 dp tall.
                var imageModifier: Modifier = Modifier
                    .padding(bottom = spacingDefault)
                    .fillMaxWidth()
                    .heightIn(min = videoMinHeight, max = 240.dp)
                // Video takes precedence over an image. An item marked as video must carry a
                // videoUrl, because the value is asserted non-null.
                if (model.isVideo) {
                    // Starts at 0 and changes only when the full screen player returns a position.
                    val position = videoPosition.collectAsState(0L).value
                    // Going full screen passes the inline player's current position and duration
                    // to openVideo.
                    VideoPlayer(model.videoUrl!!, position, imageModifier) { currentPosition, duration ->
                        openVideo(currentPosition, duration)
                    }
                } else if (model.hasImage) {
                    // Only viewable images get a click handler, which opens the image viewer with
                    // the parsed URL. Its label names the action for accessibility services.
                    if (model.isImageViewable) {
                        imageModifier = imageModifier.clickable(
                            onClickLabel = stringResource(R.string.view_image)
                        ) {
                            OviaImageViewActivity.start(
                                requireActivity(),
                                model.imageUrl?.let { Uri.parse(it) }
                            )
                        }
                    }
                    AsyncImage(
                        model = model.imageUrl,
                        contentDescription = stringResource(R.string.uploaded_by_user),
                        modifier = imageModifier,
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit
                    )
                }
                // isNullOrEmpty rules out both null and empty text before the assertion below.
                if (!model.text.isNullOrEmpty()) {
                    Text(
                        text = model.text!!,
                        modifier = Modifier.padding(
                            start = spacingLarge,
                            end = spacingLarge,
                            bottom = spacingDefault
                        ),
                        style = BrandedThemeAccessor.typography.body.regular
                    )
                }
            }
        }
    }

    @Composable
    private fun Actions(actions: List<CardAction>) {
        // Every action whose deeplink contains comment is dropped, because comments are written in
        // the input below the list.
        val visibleActions = actions.filterNot { it.deeplink.contains("comment") }
        LazyRow(
            modifier = Modifier.padding(horizontal = spacingLarge, vertical = spacingSmall),
            horizontalArrangement = Arrangement.spacedBy(spacingXLarge)
        ) {
            items(visibleActions) { action ->
                ActionButton(action)
            }
        }
    }

    @Composable
    private fun ActionButton(action: CardAction) {
        // clearAndSetSemantics replaces the icon and text semantics with a single button labelled
        // by the title, so the pair is announced once.
        Column(
            modifier = Modifier
                .clickable { onActionClicked(action) }
                .clearAndSetSemantics {
                    contentDescription = action.title
                    role = Role.Button
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(MilestoneIconMapper.getInstance().getIconRes(action.icon)),
                contentDescription = null,
                modifier = Modifier.size(sizeLarge),
                tint = if (action.deeplink.contains("favorite")) {
                    viewModel.favoriteIconColor
                } else {
                    iconColor
                }
            )
            Text(
                text = action.title,
                modifier = Modifier.padding(top = spacingTiny),
                color = primaryTextColor,
                fontSize = fontSizeBody
            )
        }
    }

    @Composable
    private fun UserActivity(
        userActivity: UserActivity,
        focusRequester: FocusRequester,
        modifier: Modifier = Modifier
    ) {
        Row(
            modifier = modifier
                .padding(
                    start = spacingLarge,
                    top = spacingSmall,
                    end = spacingDefault,
                    bottom = spacingSmall
                )
                .onFocusChanged {
                    // Acts only when three things hold: a move is pending from the focus effect,
                    // this row reports focus, and the view model's focusComments flag is set. It
                    // then clears the pending flag and requests focus once on the shared
                    // requester.
                    if (pendingUserActivityFocus && it.isFocused) {
                        if (viewModel.focusComments) {
                            pendingUserActivityFocus = false
                            focusRequester.requestFocus()
                        }
                    }
                },
            verticalAlignment = if (userActivity.isFavorite) {
                Alignment.CenterVertically
            } else {
                Alignment.Top
            }
        ) {
            AvatarImage(
                userActivity.image,
                R.drawable.ic_default_avatar_child,
                avatarSize,
                Modifier.padding(top = spacingSmall, end = spacingMedium, bottom = spacingSmall)
            )
            // Only the row whose timestamp matches the view model's focusedActivityTimestamp gets
            // the shared requester and becomes focusable. Every other row gets a plain modifier.
            val textModifier = if (userActivity.timestamp == viewModel.focusedActivityTimestamp) {
                Modifier
                    .focusRequester(focusRequester)
                    .focusable()
            } else {
                Modifier
            }
            if (userActivity.isFavorite) {
                Text(
                    text = userActivity.value,
                    modifier = textModifier,
                    color = primaryTextColor,
                    fontSize = fontSizeBody
                )
            } else {
                Comment(userActivity, textModifier)
            }
        }
    }

    @Composable
    private fun Comment(userActivity: UserActivity, modifier: Modifier = Modifier) {
        Row {
            // mergeDescendants makes the title and value a single accessibility node. The focus
            // modifier passed in also sits on this column.
            Column(
                modifier = modifier
                    .weight(1f)
                    .semantics(mergeDescendants = true) {}
                    .padding(top = spacingSmall)
            ) {
                Text(
                    text = userActivity.title,
                    color = primaryTextColor,
                    fontSize = fontSizeBody,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = userActivity.value,
                    color = primaryTextColor,
                    fontSize = fontSizeBody
                )
            }
            // The touch target box is kept even when the comment belongs to someone else, so the
            // text width is the same in every row. Only the owner's own comments get the click
            // handler, button semantics and trash icon.
            var deleteModifier: Modifier = Modifier.size(touchTargetSize)
            if (userActivity.isOwnerCommented) {
                deleteModifier = deleteModifier
                    .clickable { viewModel.deleteComment(userActivity) }
                    .clearAndSetSemantics {
                        contentDescription = getString(R.string.delete_comment)
                        role = Role.Button
                    }
            }
            Box(modifier = deleteModifier, contentAlignment = Alignment.Center) {
                if (userActivity.isOwnerCommented) {
                    Icon(
                        painter = painterResource(R.drawable.ic_trash),
                        contentDescription = null,
                        modifier = Modifier.size(sizeMedium),
                        tint = iconColor
                    )
                }
            }
        }
    }

    @Composable
    private fun EmptyCommentsText(focusRequester: FocusRequester) {
        // Focusable with its own requester, so the focus effect can land here when there are no
        // activities.
        Text(
            text = stringResource(R.string.message_empty_comments_favorites),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = sizeMedium)
                .focusRequester(focusRequester)
                .focusable(),
            color = primaryTextColor,
            fontSize = fontSizeBody,
            textAlign = TextAlign.Center
        )
    }

    private fun onShareClicked() {
        // The state object is read once per tap. If the view model holds none, the flow only emits
        // null and nothing is shared.
        val bitmapState = viewModel.screenshotBitmap
        // Nothing is shared until the screenshot bitmap is non-null. Collection runs in the
        // fragment's lifecycleScope; a new tap cancels the last tap's collector, so each tap
        // opens the share sheet once.
        shareJob?.cancel()
        // snapshotFlow emits the current value straight away and again after each change. A bitmap
        // already captured is shared at once, and a null one waits for the capture to finish.
        shareJob = snapshotFlow { bitmapState?.value }
            .onEach { bitmap ->
                if (bitmap != null) {
                    ShareUtils.shareBitmap(requireActivity(), bitmap)
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun setActivityTitle(childId: Int) {
        // Looks the child up in the database by id and shows its name as the activity title.
        requireActivity().title = dataStorage.getChild(childId).name
    }

    private fun onActionClicked(action: CardAction) {
        // lastPathSegment is the text after the final slash, so a deeplink ending in /share routes
        // to onShareClicked. An unknown segment, or none at all, does nothing.
        when (Uri.parse(action.deeplink).lastPathSegment) {
            "delete" -> onDeleteClicked()
            "edit" -> onEditClicked()
            "share" -> onShareClicked()
            "favorite" -> viewModel.onFavoriteClicked(action)
        }
    }

    private fun onDeleteClicked() {
        OviaAlertDialog.AlertDialogBuilder()
            .setMessage(getString(R.string.are_you_sure_delete))
            .setListener(object : AlertDialogListener {
                override fun onPositiveClick() {
                    // context is null once the fragment is detached, so a confirmation that
                    // arrives after that point is ignored.
                    if (context != null) {
                        viewModel.deleteEntry()
                    }
                }
            })
            .build()
            .show(childFragmentManager)
    }

    private fun onEditClicked() {
        // Marks the edit as started before launching. editLauncher answers a result that is not OK
        // with onEditCanceled.
        viewModel.onEditStarted()
        val intent = AddEntryFragment.createLaunchIntent(requireContext(), viewModel.getTimelineItem())
        editLauncher.launch(intent)
    }

    private fun openVideo(position: Long, duration: Long) {
        // The view model builds the descriptor from the inline player's position and duration.
        // videoLauncher reads the position back from the returned descriptor.
        val descriptor = viewModel.buildVideoDescriptor(position, duration)
        val intent = OviaVideoActivity.createIntent(requireActivity(), descriptor)
        videoLauncher.launch(intent)
    }

    /**
     * Parses a timestamp with a space between date and time, then fills the date_at_time phrase
     * with the locale's medium date and short time. A timestamp in any other shape, the plus form
     * included, is returned unchanged.
     */
    private fun formatTimestamp(timestamp: String): String {
        return try {
            val dateTime = LocalDateTime.parse(timestamp, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            val date = dateTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            val time = dateTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
            PhraseBuilder.from(context, R.string.date_at_time)
                .put("date", date)
                .put("time", time)
                .format()
                .toString()
        } catch (e: DateTimeParseException) {
            timestamp
        }
    }

    companion object {

        /**
         * Turns a space-separated timestamp into the plus-separated form stored under timestamp,
         * the same form editLauncher writes.
         */
        fun createArguments(dataType: Int, childId: Int, timestamp: String): Bundle {
            val dateTimeFormatted = timestamp.convertDateFormat(
                inputPattern = "yyyy-MM-dd HH:mm:ss",
                outputPattern = "yyyy-MM-dd+HH:mm:ss"
            )

            return Bundle().apply {
                putInt("data_type", dataType)
                putInt("child_id", childId)
                putString("timestamp", dateTimeFormatted)
            }
        }

        @JvmStatic
        fun createItemArguments(item: TimelineUiModel): Bundle {
            return Bundle().apply {
                putParcelable("timeline_item", item)
            }
        }
    }
}
