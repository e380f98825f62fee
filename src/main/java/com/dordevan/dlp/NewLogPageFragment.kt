/*
 * Shows one day's log page in Compose and drives it from LogPageViewModel: uiState picks the
 * error, loading, content or close branch, and a separate dialogState picks which dialog or picker
 * to open. The date label and the previous/next buttons live in the activity layout. bindViews
 * wires them in onViewCreated, and setNavigationEnabled needs them already assigned when
 * composition runs. A save can start from the back press, the top menu button, the bottom button
 * or a retry, each tagged with its own source string. When the view model emits Close, closeScreen
 * either finishes a task-root activity or pops back and announces the change with a broadcast and
 * a DataChangeEvents emission.
 */
package com.dordevan.dlp

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.button.MaterialButton
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.OviaTheme
import com.dordevan.branding.theme.views.BrandedBar
import com.dordevan.branding.theme.views.AlertDialog as ThemedAlertDialog
import com.dordevan.dlp.views.LogItemTab
import com.dordevan.dlp.views.LogItemView
import com.dordevan.dlp.views.SaveButton
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.viewmodel.ChildProfileDialogState as DialogState
import com.britezo.ovia.viewmodel.UiState
import com.squareup.phrase.Phrase
import app.torrera.ErrorScreen
import app.AppPreferences
import app.BaseApplication
import dates.DateUtils2
import errors.getErrorMessage
import infodialog.InfoDialogFragment
import java.time.LocalDate
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import media.MediaActionsPicker
import app.util.AccessibilityHelper
import app.util.DateTimeUtils

/**
 * The DialogCallbacks overrides at the end route photo dialog results to mediaContentPicker or to
 * the view model.
 */
class NewLogPageFragment : HiltNewLogPageFragment(), DialogCallbacks {
    /**
     * The view model is scoped to this fragment through viewModels(), so it outlives view
     * recreation but not the fragment.
     */
    private val viewModel: LogPageViewModel by viewModels()

    /**
     * Starts enabled so that back triggers a save tagged "back" instead of leaving.
     * setNavigationEnabled turns it off while loading or in error, and closeScreen turns it off
     * before re-dispatching back so that the pop is not caught here again.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onSave("back")
        }
    }

    private lateinit var dateView: TextView
    private lateinit var prevDate: MaterialButton
    private lateinit var nextDate: MaterialButton
    /**
     * These lateinit fields are assigned in onViewCreated and bindViews; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var inputDialogHandler: DialogHelper
    private lateinit var mediaContentPicker: MediaContentPicker
    private lateinit var mediaActions: MediaActionsPicker

    @Inject
    lateinit var config: AppPreferences

    override fun getScreenName(): String {
        return "NewLogPageFragment"
    }

    /**
     * Passing this as the lifecycle owner removes the callback automatically when the fragment is
     * destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            backPressedCallback,
        )
    }

    /**
     * Dialogs is composed beside the screen, so a dialog can show whatever uiState branch is
     * active.
     */
    @Composable
    override fun ComposableContent() {
        LogPageScreen()
        Dialogs()
    }

    @Composable
    private fun LogPageScreen() {
        when (val uiState = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> {
                // This runs during composition, on every recomposition of this branch. It also
                // invalidates the options menu, so onCreateMenu re-reads uiState and disables the
                // save item.
                setNavigationEnabled(false)
                // A Save error retries the save. Any other type, including one that is not a
                // LogPageError (the safe cast gives null), reloads the data instead.
                val onRetry = if ((uiState.type as? LogPageError) == LogPageError.Save) {
                    { viewModel.onSave("retry") }
                } else {
                    { viewModel.refreshData() }
                }
                ErrorScreen(
                    getErrorMessage(LocalContext.current),
                    onRetryClick = onRetry,
                )
            }

            UiState.Loading -> {
                setNavigationEnabled(false)
                BrandedBar()
            }

            is UiState.ShowContent -> {
                setNavigationEnabled(true)
                // The unchecked cast throws ClassCastException if the content is not a
                // LogPageContent. A Close value runs closeScreen straight from composition.
                when (val content = uiState.content as LogPageContent) {
                    is LogPageContent.Data -> Content(content.data)
                    is LogPageContent.Close -> closeScreen(
                        content.dataSaved,
                        content.redirect,
                    )
                }
            }
        }
    }

    @Composable
    private fun Dialogs() {
        val fragmentManager = requireActivity().supportFragmentManager
        val dialogState = viewModel.dialogState.collectAsState().value
        // Nothing is shown unless dialogState is Show, and the dialog payload is cast to
        // LogPageDialog.
        if (dialogState is DialogState.Show) {
            when (val dialog = dialogState.dialog as LogPageDialog) {
                is LogPageDialog.TextInput -> {
                    // If the dialog has no titleRes, the title falls back to R.string.enter_value.
                    inputDialogHandler.showTextInputDialog(
                        stringResource(dialog.titleRes ?: R.string.enter_value),
                        dialog.value,
                        dialog.inputType,
                        dialog.onConfirm,
                        dialog.maxLength,
                    )
                }

                is LogPageDialog.OptionPicker -> {
                    inputDialogHandler.showOptionsDialog(
                        dialog.options,
                        dialog.title.resolve(),
                        dialog.onOptionSelected,
                    )
                }

                is LogPageDialog.NumberInput -> {
                    // A missing unit is passed as an empty string.
                    inputDialogHandler.showNumberInputDialog(
                        dialog.value,
                        dialog.unit?.resolve() ?: "",
                        dialog.label,
                        dialog.minValue,
                        dialog.maxValue,
                        dialog.onConfirm,
                        dialog.decimalPlaces,
                    )
                }

                is LogPageDialog.ValueInput -> {
                    inputDialogHandler.showValueInputDialog(
                        null,
                        dialog.title,
                        dialog.inputType,
                        dialog.onConfirm,
                    )
                }

                is LogPageDialog.DeleteConfirmation -> {
                    // The section name is lowercased with Locale.ROOT, so the wording does not
                    // change with the device locale. Phrase then puts it into the "section"
                    // placeholder of the message.
                    val message = Phrase.from(requireContext(), R.string.delete_entry_message)
                        .put(
                            "section",
                            dialog.item.section.name.resolve().lowercase(Locale.ROOT),
                        )
                        .format()
                        .toString()
                    // Back and outside taps are disabled, so only a button closes this dialog.
                    // Confirm runs the deletion before clearing the dialog state.
                    ThemedAlertDialog(
                        title = dialog.item.getTitle(requireContext()) ?: "",
                        text = message,
                        confirmText = stringResource(R.string.delete),
                        dismissText = stringResource(R.string.cancel),
                        dismissColor = ThemeColors.errorColor(),
                        onDismissRequest = { viewModel.dismissDialog() },
                        onConfirm = {
                            dialog.onConfirm()
                            viewModel.dismissDialog()
                        },
                        onDismiss = { viewModel.dismissDialog() },
                        dismissOnBackPress = false,
                        dismissOnClickOutside = false,
                    )
                }

                is LogPageDialog.Info -> {
                    // The title is lowercased, and the message's literal backslash-n sequences
                    // become real line breaks. Dismissing the fragment clears dialogState through
                    // onDismiss.
                    val info = dialog.info
                    val builder = InfoDialogFragment.Builder()
                    builder.title(SpannableString(info.title.resolve().lowercase(Locale.ROOT)))
                    builder.message(SpannableString(info.message.resolve().replace("\\n", "\n")))
                    builder.dismissible(true)
                    builder.links(info.links?.map { Pair(it.text.resolve(), it.url) })
                    builder.layout(R.layout.dialog_info)
                    builder.onDismiss { viewModel.dismissDialog() }
                    builder.build().show(fragmentManager, "InfoDialog")
                }

                is LogPageDialog.PhotoActions -> {
                    // With an existing photo the picker offers the extra photo options; without
                    // one it opens the plain action picker.
                    if (dialog.hasPhoto) {
                        openMediaPicker()
                    } else {
                        openCameraPicker()
                    }
                }

                is LogPageDialog.ImagePreview -> {
                    // The dialog is dismissed right after the activity starts, so that later
                    // recompositions do not launch the viewer again.
                    OviaImageViewActivity.start(requireActivity(), dialog.imagePath)
                    viewModel.dismissDialog()
                }

                is LogPageDialog.DurationPicker -> {
                    inputDialogHandler.showDurationPicker(
                        dialog.currentDuration,
                        dialog.selectionTitle.resolve(),
                        dialog.onSetDuration,
                    )
                }

                is LogPageDialog.TimePicker -> {
                    inputDialogHandler.showTimePicker(
                        stringResource(dialog.content.title),
                        dialog.content.defaultHour,
                        dialog.content.defaultMinute,
                        dialog.content.onTimeSet,
                    )
                }

                is LogPageDialog.ConfirmClear -> {
                    val message = Phrase.from(requireContext(), R.string.clear_section_message)
                        .put(
                            "section",
                            dialog.section.name.resolve().lowercase(Locale.ROOT),
                        )
                        .format()
                        .toString()
                    // Unlike the delete dialog, no back or outside-tap flags are passed here, so
                    // the themed dialog's default dismissal applies.
                    ThemedAlertDialog(
                        title = dialog.section.name.resolve(),
                        text = message,
                        confirmText = stringResource(R.string.clear),
                        dismissText = stringResource(R.string.cancel),
                        onDismissRequest = { viewModel.dismissDialog() },
                        onConfirm = {
                            dialog.onConfirm()
                            viewModel.dismissDialog()
                        },
                        onDismiss = { viewModel.dismissDialog() },
                    )
                }
            }
        }
    }

    @Composable
    private fun Content(data: LogPageData) {
        val listState = rememberLazyListState()
        val nestedScrollConnection = rememberNestedScrollInteropConnection()
        // A value of -1 means no programmatic scroll is pending.
        var scrollTargetIndex by remember { mutableIntStateOf(-1) }
        // Scrolling is animated only when no screen reader is running.
        val isAnimationEnabled = !AccessibilityHelper.isScreenReaderEnabled(LocalContext.current)
        var lastSelectedIndex by remember { mutableIntStateOf(-1) }
        // A pending scroll target wins; otherwise follow the list, keeping the last index while idle
        val selectedIndex by remember {
            derivedStateOf {
                // As a trace, with an empty list the result is -1, and with item 0 visible it is
                // 0. During a user fling that shows item 3 first, the result follows 3. Once
                // scrolling stops, lastSelectedIndex, written here on each evaluation, keeps the
                // result at 3.
                val index = if (scrollTargetIndex == -1) {
                    val layoutInfo = listState.layoutInfo
                    val firstVisibleIndex = layoutInfo.visibleItemsInfo.firstOrNull()?.index
                    when {
                        layoutInfo.totalItemsCount == 0 -> -1
                        firstVisibleIndex == 0 -> 0
                        !listState.isScrollInProgress -> lastSelectedIndex
                        else -> firstVisibleIndex
                    }
                } else {
                    scrollTargetIndex
                }
                // If the list has items but none are visible, index is null, and 0 is stored as
                // the fallback.
                lastSelectedIndex = index ?: 0
                index
            }
        }
        var isProgrammaticScroll by remember { mutableStateOf(false) }

        // This reruns only when scrollToIndex changes, and a null index does nothing. Setting
        // scrollTargetIndex first highlights the target tab during the animation. Afterwards the
        // target becomes lastSelectedIndex and the override is cleared.
        LaunchedEffect(data.scrollToIndex) {
            val targetIndex = data.scrollToIndex ?: return@LaunchedEffect
            isProgrammaticScroll = true
            scrollTargetIndex = targetIndex
            if (isAnimationEnabled) {
                listState.animateScrollToItem(targetIndex)
            } else {
                listState.scrollToItem(targetIndex)
            }
            lastSelectedIndex = targetIndex
            scrollTargetIndex = -1
            isProgrammaticScroll = false
        }

        // The save button sits at index data.items.size, so a scroll that stops with it first
        // would leave lastSelectedIndex one past the last tab. For example, with lastIndex 2 and
        // lastSelectedIndex 3, this clamps to 2. It is skipped while a programmatic scroll runs.
        LaunchedEffect(listState) {
            snapshotFlow { listState.isScrollInProgress }.collect { isScrolling ->
                if (!isScrolling && !isProgrammaticScroll && lastSelectedIndex > data.items.lastIndex) {
                    lastSelectedIndex = data.items.lastIndex
                }
            }
        }

        // The nested-scroll interop connection lets this Compose content take part in the hosting
        // View hierarchy's nested scrolling.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection),
        ) {
            // weight(1f) gives the item list all the height left above the tab strip.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
            ) {
                // Items are keyed by id, so their composable state follows the item if the order
                // changes. LazyColumn throws if two items share an id.
                items(data.items, key = { it.id }) { item ->
                    LogItemView(
                        item = item,
                        isAnimationEnabled = isAnimationEnabled,
                        viewModel = viewModel,
                    )
                }
                item {
                    SaveButton(onClick = { viewModel.onSave("bottom") })
                }
            }
            // The bottom tab strip is padded by the navigation bar insets. traversalIndex -1 makes
            // accessibility services visit it before the list.
            LazyColumn(
                contentPadding = WindowInsets.navigationBars.asPaddingValues(),
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(AppDimens.shadowElevation())
                    .background(OviaTheme.colors.surface)
                    .semantics { traversalIndex = -1f },
            ) {
                // Each item has a tab whose index matches the list position. A selectedIndex of -1
                // highlights no tab, and every tab but the last gets a divider.
                itemsIndexed(data.items) { index, item ->
                    LogItemTab(
                        item = item,
                        isSelected = index == selectedIndex,
                        showDivider = index < data.items.lastIndex,
                    )
                }
            }
        }
    }

    private fun bindViews() {
        // The views are looked up in the activity's layout, not the fragment's, so the host
        // activity must contain these ids.
        dateView = requireActivity().findViewById<TextView>(R.id.date)
            .apply {
                setOnClickListener { onDateClicked() }
                ViewCompat.setAccessibilityDelegate(
                    this,
                    object : AccessibilityDelegateCompat() {
                        override fun onInitializeAccessibilityNodeInfo(
                            host: View,
                            info: AccessibilityNodeInfoCompat,
                        ) {
                            super.onInitializeAccessibilityNodeInfo(
                                host,
                                info,
                            )
                            // Screen readers announce the date as a heading, with a click action
                            // labelled "select date".
                            info.setHeading(true)
                            info.addAction(
                                AccessibilityNodeInfoCompat
                                    .AccessibilityActionCompat(
                                        AccessibilityNodeInfoCompat
                                            .ACTION_CLICK,
                                        getString(R.string.select_date),
                                    ),
                            )
                        }
                    },
                )
            }

        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        // Each new date rewrites the label and the visibility of the next button.
        viewModel.date.observe(
            viewLifecycleOwner,
        ) {
            updateDateText(it)
        }

        nextDate = requireActivity().findViewById<MaterialButton>(
            R.id.next_date,
        ).apply {
            setOnClickListener { onNextDateClicked() }
        }

        prevDate = requireActivity().findViewById<MaterialButton>(
            R.id.prev_date,
        ).apply {
            setOnClickListener { onPrevDateClicked() }
        }
    }

    private fun setupMenu() {
        // The provider is bound to viewLifecycleOwner at STARTED, so it is added on start and
        // removed when the view drops below that state. onCreateMenu runs again after each
        // invalidateOptionsMenu from setNavigationEnabled.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(
                    menu: Menu,
                    menuInflater: MenuInflater,
                ) {
                    menuInflater.inflate(R.menu.menu_log_page, menu)
                    val itemSave = menu.findItem(R.id.action_save)
                    itemSave?.let {
                        // The save item is enabled only while content is shown. Its click is set
                        // on the action view's button, because that button receives the tap
                        // itself.
                        itemSave.isEnabled =
                            viewModel.uiState.value is UiState.ShowContent
                        itemSave.actionView?.findViewById<ImageButton>(
                            R.id.save_button,
                        )?.setOnClickListener {
                            viewModel.onSave("top")
                        }
                    }
                    // The intro shows at most once: the flag defaults to true and showFeatureIntro
                    // clears it. It is skipped when a screen reader is on, and it is posted to the
                    // main executor so that it runs after menu creation returns.
                    if (config.getPrefFlag(
                            "show_feature_intro_dlp",
                            true,
                        ) && !AccessibilityHelper.isScreenReaderEnabled(
                            context,
                        )
                    ) {
                        activity?.let {
                            val mainExecutor = ContextCompat.getMainExecutor(it)
                            mainExecutor.execute { showFeatureIntro(it) }
                        }
                    }
                }

                // Every menu selection hides the keyboard. Customize opens the customization
                // screen through activityResultLauncher, and any other item returns false so other
                // handlers can take it.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    AppUtils.hideKeyboard(activity)
                    if (menuItem.itemId == R.id.action_customize) {
                        Analytics.trackEvent(
                            "DataEntryCustomizeTapped"
                        )
                        activityResultLauncher.launch(
                            BaseFragmentHolderActivity.createBaseIntent(
                                activity,
                                "CustomizeLogPageFragment",
                                false,
                            ),
                        )
                        return true
                    }
                    return false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED,
        )
    }

    private fun showFeatureIntro(activity: Activity) {
        // The showcase focuses on the customize action. A tap on the custom view closes it, and it
        // is placed before prev_date in accessibility order.
        val itemView = activity.findViewById<View>(R.id.action_customize)
        FancyShowCaseView.Builder(activity)
            .focusOn(itemView)
            .closeOnTouch(true)
            .fitSystemWindows(true)
            .customView(
                R.layout.feature_intro_dlp,
                object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        view.setOnClickListener {
                            FancyShowCaseView.hideCurrent(requireActivity())
                        }
                    }
                },
            )
            .build().apply {
                setAccessibilityTraversalBefore(R.id.prev_date)
            }.show()
        config.disablePrefFlag(
            "show_feature_intro_dlp",
            true,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mediaContentPicker =
            MediaContentPicker(
                this,
            ).apply {
                // Cropping is turned on for every image this picker returns.
                setCropEnabled(true)
            }
        mediaActions = MediaActionsPicker(
            requireContext(),
            this,
        )
        inputDialogHandler = DialogHelper(
            requireActivity().supportFragmentManager,
            requireActivity(),
        )
        setupMenu()
        bindViews()
    }

    private fun onDateClicked() {
        viewModel.reload()
    }

    private fun updateDateText(date: LocalDate) {
        // The date is formatted as a relative day from its start-of-day time.
        dateView.text = DateTimeUtils.formatRelativeDay(
            resources,
            date.atStartOfDay(),
        )
        // INVISIBLE rather than GONE keeps the button's space, so the date and the previous arrow
        // do not move when today is reached.
        nextDate.visibility = if (DateUtils2.isToday(
                date,
            )
        ) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    private fun onNextDateClicked() {
        viewModel.nextDate()
    }

    private fun onPrevDateClicked() {
        viewModel.previousDate()
    }

    /**
     * The date buttons, the options menu and the back callback are switched together, so none of
     * them can start navigation or a save while loading or in error.
     */
    private fun setNavigationEnabled(enabled: Boolean) {
        prevDate.apply {
            isClickable = enabled
            isEnabled = enabled
        }
        nextDate.apply {
            isClickable = enabled
            isEnabled = enabled
        }
        activity?.invalidateOptionsMenu()
        backPressedCallback.isEnabled = enabled
    }

    private fun closeScreen(dataSaved: Boolean, redirect: OviaActor?) {
        // A task-root activity has no screen behind it to return to. It opens the calendar (after
        // a save) or home, then any deep-link redirect, and then finishes.
        val isTaskRoot = activity?.isTaskRoot == true
        val openRedirect = {
            if (redirect != null) {
                DeepLinkUtils.handleDeepLink(
                    activity,
                    DeepLinkUtils.buildDeepLink(redirect.actorName, redirect.messages),
                )
            }
        }
        if (isTaskRoot) {
            openCalendar(dataSaved)
            openRedirect()
            activity?.finish()
        } else {
            openRedirect()
            // The callback is disabled first. Otherwise the re-dispatched back press would trigger
            // another save instead of popping the fragment.
            backPressedCallback.isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // A successful save always shows a toast, but only the pop-back path sends the change
        // broadcast.
        if (dataSaved) {
            Toast.makeText(requireActivity(), R.string.data_saved, Toast.LENGTH_SHORT).show()
            if (!isTaskRoot) {
                sendBroadcast()
            }
        }
    }

    /**
     * This is registered as a property initializer, so registration happens during fragment
     * construction, as the Activity Result API requires. Only a RESULT_OK return reloads the data.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.refreshData()
            }
        }

    /**
     * true builds a deep link carrying the current date's start converted by
     * DateUtils2.toElapsedRealtime, which is null if no date is set. false opens the home screen.
     */
    private fun openCalendar(shouldOpenCalendar: Boolean) {
        startActivity(
            if (shouldOpenCalendar) {
                BaseApplication.getInstance().createDeepLinkIntent(
                    context,
                    viewModel.date.value?.atStartOfDay()?.let {
                        DateUtils2
                            .toElapsedRealtime(it)
                    },
                )
            } else {
                BaseApplication.getInstance().createHomeIntent(context)
            },
        )
    }

    override fun onError() {
        // onError starts picking an existing image, while onConfirm resets the picker and takes a
        // new photo. Both paths hand the resulting path to viewModel.onPhotoUploaded.
        mediaContentPicker.pickImage { imgPath ->
            attachSelectedImage(
                imgPath,
            )
        }
    }

    override fun onConfirm() {
        mediaContentPicker.reset()
        mediaContentPicker.takePhoto { imgPath ->
            attachPickedImage(
                imgPath,
            )
        }
    }

    /**
     * Cancelling the photo flow goes to onPhotoDismissed, while a plain dismissal just clears
     * dialogState.
     */
    override fun onCancel() {
        viewModel.onPhotoDismissed()
    }

    override fun onDismiss() {
        viewModel.dismissDialog()
    }

    override fun onShow() {
        viewModel.onShow()
    }

    private fun attachSelectedImage(imgPath: String) {
        viewModel.onPhotoUploaded(
            imgPath,
        )
    }

    private fun attachPickedImage(imgPath: String) {
        viewModel.onPhotoUploaded(
            imgPath,
        )
    }

    private fun openMediaPicker() {
        mediaActions.showWithPhotoOptions()
    }

    private fun openCameraPicker() {
        mediaActions.show()
    }

    private fun sendBroadcast() {
        // dateMillis is null when the view model has no date. The extra and the emission then
        // carry null.
        val dateMillis = viewModel.date.value?.atStartOfDay()?.let {
            DateUtils2.toElapsedRealtime(
                it,
            )
        }
        val intent = Intent("action_dlp_data_changed")
        intent.putExtra("arg_changes_date_millis", dateMillis)
        // Listeners get the change both as a local broadcast and through DataChangeEvents. The
        // emission is launched in lifecycleScope, so it is cancelled if the fragment is destroyed
        // first.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        lifecycleScope.launch {
            DataChangeEvents.emit(dateMillis)
        }
    }

    companion object
}
