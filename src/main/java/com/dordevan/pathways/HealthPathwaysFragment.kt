/*
 * Shows a health pathway screen of goals and task checklists built in Compose, switching between a
 * loading bar, an error screen and the content according to the view model's `uiState`.
 * `onViewCreated` sets the title, logs the display, adds the info menu, zeroes the decor view's
 * padding and then asks the view model to load. The content stacks a dashboard above a horizontal
 * pager whose pages list expandable goal cards. Ticking a task or tapping its text sends the
 * change to the view model, while tapping a link inside the text opens that link instead.
 * `onDestroyView` undoes the padding change using the bottom padding recorded by the insets
 * listener.
 */
package com.dordevan.pathways

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import analytics.Analytics
import com.dordevan.branding.theme.BrandedTheme as AppTheme
import coil.Coil
import coil.request.ImageRequest
import kotlinx.collections.immutable.ImmutableList as OptionList
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.AppDimens.bodyTextSize
import com.dordevan.branding.theme.brandFontFamily
import com.dordevan.branding.theme.AppDimens.cardCorner as cardCornerRadius
import com.dordevan.branding.theme.AppDimens.cardInset as cardPadding
import com.dordevan.branding.theme.AppDimens.cardVerticalPadding
import com.dordevan.branding.theme.AppDimens.cornerRadius as checkboxCornerRadius
import com.dordevan.branding.theme.ThemeColors.onPrimary as checkmarkColor
import com.dordevan.branding.theme.AppDimens.compactPadding as compactSpacing
import com.dordevan.branding.theme.AppDimens.contentSpacing
import com.dordevan.branding.theme.fromHtml as getStringOf
import com.dordevan.branding.theme.AppDimens.iconTopPadding
import com.dordevan.branding.theme.AppDimens.labelSpacing
import com.dordevan.branding.theme.AppDimens.edgePadding as screenEdgePadding
import com.dordevan.branding.theme.AppDimens.sectionSpacing
import com.dordevan.branding.theme.AppDimens.titleTextSize
import com.dordevan.branding.theme.views.BrandedBar
import com.dordevan.branding.theme.views.ExpandCollapseIcon
import com.dordevan.branding.theme.views.ExpandableBox
import com.dordevan.branding.theme.views.ExpandableView
import com.dordevan.branding.theme.views.CheckableBox as PrimaryCheckBox
import com.dordevan.pathways.composables.Dashboard
import com.dordevan.pathways.composables.Tabs
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.viewmodel.UiState
import app.AppPreferences
import app.BaseApplication
import dagger.hilt.android.AndroidEntryPoint
import dialog.InfoDialog
import errordialog.ErrorMessageFactory
import interstitial.InterstitialConfigStore
import javax.inject.Inject
import model.Goal
import model.Pathway
import model.Task
import app.torrera.ErrorScreen
import app.util.AccessibilityHelper as UserFeatureHelper

/**
 * Hilt injects `remoteConfig` and `config` into this fragment, and both are read while composing.
 */
@AndroidEntryPoint
class HealthPathwaysFragment : PathwaysHiltFragment() {

    companion object {
        /**
         * Stores `source` under "key_source". `onViewCreated` reads it back and logs "missing"
         * when it is null.
         */
        fun newInstance(source: String?): HealthPathwaysFragment {
            return HealthPathwaysFragment().apply {
                arguments = Bundle().apply {
                    putString("key_source", source)
                }
            }
        }
    }

    /**
     * Supplies `careTeamImageUrl`, which is both preloaded and passed to the dashboard.
     */
    @Inject
    lateinit var remoteConfig: InterstitialConfigStore

    /**
     * Holds the flag that says whether the info dialog has been seen. The flag is written only
     * when that dialog is dismissed.
     */
    @Inject
    lateinit var config: AppPreferences

    private val viewModel: PathwaysViewModel by viewModels()
    /**
     * Last non-zero bottom padding seen on the decor view by the insets listener. It stays 0 if
     * none was seen, and then `onDestroyView` restores a bottom padding of 0.
     */
    private var savedBottomPadding = 0

    @Composable
    override fun ComposableContent() = AppTheme {
        HealthPathwaysScreen()
    }

    @Suppress("LongMethod")
    @Composable
    private fun HealthPathwaysScreen() {
        val imageUrl = remoteConfig.careTeamImageUrl
        val context = LocalContext.current
        // Preloads the care team image once for the dashboard.
        LaunchedEffect(Unit) {
            // The request has no target, so its only effect is to fetch the image through Coil
            // before the dashboard asks for it.
            val request = ImageRequest.Builder(context).data(imageUrl).build()
            Coil.imageLoader(context).enqueue(request)
        }
        val state by viewModel.uiState.collectAsState()
        // Binding `state` to a local `val` lets the `is` branches smart-cast it, which a delegated
        // property would not allow.
        when (val uiState = state) {
            UiState.Loading -> BrandedBar()
            is UiState.Error -> {
                val error = uiState.error
                // Forbidden or unauthorized errors do not show a retry. Instead the home intent is
                // started, this activity is finished, and `return` stops the error screen from
                // composing.
                if (error.isForbidden() || error.isUnauthorized()) {
                    startActivity(
                        BaseApplication.getInstance().createHomeIntent(requireContext())
                    )
                    requireActivity().finish()
                    return
                }
                // Every other error gets a retry button that calls `loadData` again.
                ErrorScreen(
                    error = ErrorMessageFactory.create(LocalContext.current, message = error.message),
                    onRetryClick = { viewModel.loadData() }
                )
            }

            is UiState.ShowContent -> {
                val type = uiState.type
                // Content types other than `PathwaysContent` compose nothing.
                if (type is PathwaysContent) {
                    // While the flag is unset, each new entry into this branch launches the dialog
                    // once. After the user dismisses it, the flag stays set and the dialog no
                    // longer opens by itself.
                    if (!config.hasShownPathwaysInfo()) {
                        LaunchedEffect(Unit) { showInfoDialog() }
                    }
                    Content(type.pathway, careTeamImageUrl = imageUrl)
                }
            }
        }
    }

    @Composable
    private fun Content(pathway: Pathway, careTeamImageUrl: String) = BoxWithConstraints {
        val scrollState = rememberScrollState()

        Column(
            Modifier
                .fillMaxHeight()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The dashboard button logs "PHPCareTeamTapped" and opens the messaging inbox at a
            // path under `base_url`.
            Dashboard(
                pathway.progress, careTeamImageUrl,
                onButtonClick = {
                    Analytics.track("PHPCareTeamTapped")
                    DeepLinkUtils.openUrl(
                        requireContext(),
                        "${getString(R.string.base_url)}messaging/inbox"
                    )
                }
            )
            Column(
                Modifier.padding(top = sectionSpacing, bottom = contentSpacing),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The page count follows `pathway.pages.size`. The tabs share this pager state so
                // they stay in step with the pages.
                val pagerState = rememberPagerState { pathway.pages.size }
                // Tabs appear only when there are at least two.
                if (pathway.tabs.size > 1) Tabs(pathway.tabs, pagerState)

                // The column needs a fixed height because it sits inside a vertically scrolling
                // column. Without that height, the lazy goal list inside the pager would be
                // measured with an infinite maximum height, which Compose rejects.
                Column(
                    modifier = Modifier.height(this@BoxWithConstraints.maxHeight),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Upward drags scroll the outer column first; downward drags are left to the goal list.
                    val nestedScrollConnection = remember {
                        object : NestedScrollConnection {
                            override fun onPreScroll(
                                available: Offset,
                                source: NestedScrollSource
                            ): Offset {
                                // Here `y` is negative when the finger moves up. For example, with
                                // `y` = -30 and 20px of outer scroll left, `dispatchRawDelta(30)`
                                // moves the outer column by 20. The method then returns (0, -20),
                                // which leaves -10 for the goal list.
                                val delta = available.y
                                return if (delta > 0) {
                                    Offset.Zero
                                } else {
                                    val consumed = scrollState.dispatchRawDelta(-delta)
                                    Offset(0f, -consumed)
                                }
                            }
                        }
                    }

                    // Horizontal swiping is turned off whenever the helper reports that
                    // accessibility is enabled.
                    HorizontalPager(
                        pagerState,
                        modifier = Modifier
                            .fillMaxHeight()
                            .nestedScroll(nestedScrollConnection),
                        verticalAlignment = Alignment.Top,
                        userScrollEnabled = !UserFeatureHelper.isAccessibilityEnabled(LocalContext.current),
                        key = null,
                        pageContent = { index ->
                            pathway.pages[index].goals.Goals()
                        }
                    )
                }
            }
        }
    }

    @Composable
    private fun OptionList<Goal>.Goals() {
        // Expansion flags line up with the goals by index. They are rebuilt from each goal's
        // `isExpanded` only when a different list instance arrives.
        val allExpanded = remember(this@Goals) {
            mutableStateListOf<Boolean>().apply {
                addAll(this@Goals.map { it.isExpanded })
            }
        }

        // System bar insets become the list's content padding, so the first and last items are not
        // drawn under the bars.
        val insets = WindowInsets.systemBars.asPaddingValues()

        LazyColumn(
            modifier = Modifier.padding(horizontal = screenEdgePadding),
            contentPadding = insets
        ) {
            // Each goal adds two lazy items, its card and its task panel, so n goals give 2n
            // items.
            this@Goals.forEachIndexed { index, goal ->
                val expanded = allExpanded[index]
                item {
                    // The toggle flips the index's flag and writes it back to `goal.isExpanded`,
                    // so a list remembered again from the same goals keeps the choice. The
                    // analytics event fires only when a goal is expanded, never when it is
                    // collapsed.
                    val onExpanded = {
                        allExpanded[index] = !expanded
                        goal.isExpanded = allExpanded[index]
                        if (goal.isExpanded) {
                            Analytics.track(
                                "PHPGoalExpanded",
                                mapOf("source" to goal.analyticsSource)
                            )
                        }
                    }
                    Goal(
                        goal = goal,
                        expanded = expanded,
                        onExpandClick = onExpanded
                    )
                }

                item {
                    // The task panel is shown only while its goal is expanded.
                    ExpandableView(visible = expanded) {
                        Column(
                            Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            goal.tasks.forEachIndexed { idx, task ->
                                Task(task = task)
                                // Only the last task gets a spacer after it, and a goal with no
                                // tasks gets none.
                                if (idx == goal.tasks.lastIndex) {
                                    Spacer(Modifier.height(contentSpacing))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun Goal(goal: Goal, expanded: Boolean, onExpandClick: () -> Unit) {
        val colors = BrandedThemeAccessor.colors
        // `ExpandableBox` receives `expanded` and the toggle callback. The card is given a
        // background and clipped to the same rounded corners.
        ExpandableBox(
            Modifier
                .padding(bottom = cardPadding)
                .background(colors.cardBackground, RoundedCornerShape(cardCornerRadius))
                .clip(RoundedCornerShape(cardCornerRadius)),
            expanded,
            onExpandClick,
            PaddingValues(horizontal = cardPadding, vertical = cardVerticalPadding)
        ) {
            Column(
                Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = goal.title,
                    modifier = Modifier.padding(end = contentSpacing, bottom = labelSpacing),
                    color = colors.primaryText,
                    letterSpacing = 0.18.sp,
                    style = TextStyle(
                        fontSize = titleTextSize,
                        fontWeight = FontWeight.Medium,
                        fontFamily = brandFontFamily
                    )
                )
                // The label is resolved from the goal's string resource. `AnimatedContent` plays
                // the scale transition only when the resolved text differs, for example after a
                // task change alters the label.
                val value = stringResource(goal.progressLabelRes)
                AnimatedContent(
                    targetState = value,
                    transitionSpec = { scaleIn() togetherWith scaleOut() },
                    label = "AnimatedGoalProgressLabel"
                ) {
                    goal.GoalProgressLabel(it)
                }
            }
            ExpandCollapseIcon(
                tint = colors.primaryText,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = compactSpacing),
                expanded = expanded
            )
        }
    }

    @Composable
    private fun Goal.GoalProgressLabel(value: String) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top
        ) {
            val colors = BrandedThemeAccessor.colors
            Text(
                text = value,
                color = colors.primaryText,
                style = TextStyle(fontSize = bodyTextSize, fontFamily = brandFontFamily)
            )
            if (isCompleted) {
                Icon(
                    painter = painterResource(R.drawable.icon_check),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = labelSpacing,
                            top = iconTopPadding
                        ),
                    tint = Color.Unspecified
                )
            }
        }
    }

    @Composable
    private fun Task(task: Task) {
        // Turns the task's HTML text into an `AnnotatedString`, whose URL annotations are searched
        // when the text is tapped.
        val styledText = getStringOf(task.text)
        val actionDone = stringResource(R.string.pathways_done)
        val actionNotDone = stringResource(R.string.pathways_not_done)
        // The whole row is one checkbox-role toggle that reports the new value to
        // `setTaskChecked`. Its content description comes from `taskSemantics`.
        Row(
            modifier = Modifier
                .padding(bottom = compactSpacing)
                .fillMaxWidth()
                .clip(RoundedCornerShape(cardCornerRadius))
                .toggleable(
                    value = task.isDone,
                    role = Role.Checkbox,
                    onValueChange = { setTaskChecked(task, it) }
                )
                .padding(horizontal = cardPadding, vertical = contentSpacing)
                .semantics {
                    taskSemantics(task, actionDone, actionNotDone)
                },
            verticalAlignment = Alignment.Top
        ) {
            // The checkbox here only draws `task.isDone`, while the row's toggleable handles the
            // taps.
            PrimaryCheckBox(
                modifier = Modifier.padding(end = contentSpacing),
                checked = task.isDone,
                shape = RoundedCornerShape(checkboxCornerRadius),
                checkmarkColor = checkmarkColor
            )

            Column(Modifier.padding(top = compactSpacing)) {
                // Taps on the text go to `onTaskTextClick`, which tells links apart from plain
                // text.
                ClickableText(
                    styledText,
                    style = TextStyle(fontSize = bodyTextSize, fontFamily = brandFontFamily),
                    onClick = { offset -> onTaskTextClick(offset, styledText, task) }
                )
            }
        }
    }

    /**
     * Forwards the change to the view model, which is what updates the task.
     */
    private fun setTaskChecked(task: Task, isChecked: Boolean) {
        viewModel.updateTaskState(task, isChecked)
    }

    private fun SemanticsPropertyReceiver.taskSemantics(
        task: Task,
        actionDone: String,
        actionNotDone: String,
    ) {
        // Screen readers hear the "done" string when the task is done and the "not done" string
        // otherwise.
        contentDescription = if (task.isDone) actionDone else actionNotDone
    }

    @OptIn(ExperimentalTextApi::class)
    private fun onTaskTextClick(
        offset: Int,
        styledText: AnnotatedString,
        task: Task,
    ) {
        // Looks for a URL annotation covering the tapped character and uses the first one found.
        // For the text "Read <a>guide</a>", a tap on "guide" opens its URL, while a tap on "Read"
        // falls through to the else branch.
        val range = styledText.getUrlAnnotations(offset, offset).firstOrNull()
        if (range != null) {
            DeepLinkUtils.openUrl(context, range.item.url)
        } else {
            // A tap on plain text flips the task, just as the row toggle does.
            viewModel.updateTaskState(task, !task.isDone)
        }
    }

    override fun getScreenName(): String = "HealthPathwaysFragment"

    /**
     * Removing the listener stops later inset dispatches from zeroing the padding. The saved
     * bottom padding is then put back on the decor view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView, null)
        requireActivity().window.decorView.setPadding(0, 0, 0, savedBottomPadding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.pathways_title)
        // A fragment created without `newInstance`, or with a null source, is logged as "missing".
        val source = arguments?.getString("key_source") ?: "missing"
        Analytics.track(
            "PHPDisplayed", mapOf("source" to source)
        )
        requireActivity().setupMenu()
        // Keeps the decor view's bottom padding so onDestroyView can restore it.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView) { decorView, insets ->
            if (decorView.paddingBottom != 0) savedBottomPadding = decorView.paddingBottom
            decorView.setPadding(0, 0, 0, 0)
            insets
        }
        // Loading starts after the listener and menu are in place, and its result drives
        // `uiState`.
        viewModel.loadData()
    }

    /**
     * Registering with `viewLifecycleOwner` removes the menu when the view is destroyed.
     */
    private fun MenuHost.setupMenu() = this.addMenuProvider(object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.pathways_menu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                // The info item opens the dialog and returns true to mark the selection as
                // handled. Any other item returns false.
                R.id.info -> {
                    showInfoDialog()
                    true
                }

                else -> false
            }
        }
    }, viewLifecycleOwner)

    /**
     * Called both from the menu and automatically on first content. The dialog's link points to
     * the enrolled-programs page under `base_url`.
     */
    private fun showInfoDialog() {
        val url = "${getString(R.string.base_url)}native-health/enrolled-programs"
        InfoDialog.Builder().apply {
            setTitle(R.string.pathways_info_title)
            setMessage(R.string.pathways_info_body)
            setContentLayout(R.layout.pathways_info_content)
            setCancelable(true)
            setLinks(listOf(getString(R.string.pathways_info_link) to url))
            setOnDismiss {
                // The flag is set only on dismiss, so a dialog that is shown but never dismissed
                // leaves the automatic showing in place.
                config.setHasShownPathwaysInfo(true)
            }
        }.build().show(childFragmentManager, "PhpInfoDialog")
    }
}
