/*
 * Shows the community home screen in Compose and opens the question, audience and search screens
 * from it. On each start it asks HomeViewModel to load, then draws from its UiState: an error
 * screen with retry, a progress bar, or two tabs over a pull-to-refresh pager whose pages list
 * inbox posts and the user's own posts. Tapping a post or the audience flow launches a holder
 * activity for a result, and the callbacks pass opened question ids or the pending question id
 * back to the view model. openAudience must set pendingQuestionId before launching, because the
 * audience callback reads it.
 */
package com.dordevan.community.ui

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.LinearProgressIndicator as linearProgressIndicator
import com.dordevan.community.R
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.community.viewmodel.CommunitySharedViewModel
import com.dordevan.community.viewmodel.HomeUiModel
import com.dordevan.community.viewmodel.HomeViewModel
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.viewmodel.UiState
import app.ui.accessibility.focusAndAnnounce
import analytics.Analytics
import device.DeviceUtils
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen
import homecontent.CommunityHomeFragmentContent
import homecontent.CommunityHomeFragmentTab
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.AppPreferences
import scrollbar.verticalScrollbar

@OptIn(ExperimentalMaterial3Api::class)
class CommunityHomeFragment : HiltCommunityHomeFragmentBase() {

    companion object {
        /**
         * Puts the starting pager page under "page", which Content reads back; PullRefreshPager
         * uses page 0 for the inbox and page 1 for the user's own posts.
         */
        fun createArguments(page: Int) = bundleOf("page" to page)
    }

    @Inject
    lateinit var config: AppPreferences

    /**
     * Scoped to this fragment, so it is kept across configuration changes but not shared with
     * other fragments.
     */
    private val homeViewModel: HomeViewModel by viewModels()
    /**
     * Scoped to the host activity, so every fragment of that activity gets the same instance.
     */
    private val activityViewModel: CommunitySharedViewModel by activityViewModels()

    /**
     * Registered while the fragment is being constructed, since activity result launchers must be
     * registered before the fragment is created.
     */
    private val questionResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK with an "opened_question_ids" int array reaches the view model; a
            // missing extra or any other result code does nothing.
            result.data?.getIntArrayExtra("opened_question_ids")
                ?.let(homeViewModel::markQuestionsOpened)
        }
    }

    /**
     * Holds -1 until openAudience records the question whose audience screen is open.
     */
    private var pendingQuestionId = -1
    private val audienceResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Reports the last recorded question id, so an OK result arriving before any
            // openAudience call passes -1.
            homeViewModel.onAudienceUpdated(pendingQuestionId)
        }
    }

    /**
     * Marks the model as refreshing before loading, so the indicator, which reads isRefreshing,
     * shows while the reload runs.
     */
    private fun refreshOnPull(model: HomeViewModel) {
        Analytics.trackEvent("CommunityPullRefresh")
        model.setRefreshing(true)
        model.loadData()
    }

    @Composable
    private fun BoxScope.PullRefreshIndicator(model: HomeViewModel, state: PullToRefreshState) {
        // Anchored to the top centre of the PullToRefreshBox, and it reads the same refreshing
        // flag that Content passes to the box.
        PullToRefreshDefaults.Indicator(
            modifier = Modifier.Companion.align(Alignment.TopCenter),
            isRefreshing = model.isRefreshing(),
            state = state,
            color = BrandedThemeAccessor.colors.refreshIndicator
        )
    }

    @Composable
    private fun BoxScope.PullRefreshPager(
        content: CommunityHomeFragmentContent,
        state: PagerState
    ) {
        // The index in this list is the pager page: 0 is the inbox and 1 is the user's own posts.
        val pages = listOf(content.inboxPosts(), content.yourPosts())
        // Remembers one list state per page in a fixed order, so each page keeps its own scroll
        // position when the user swipes away and back.
        val pageItemStates = pages.map { rememberLazyListState() }
        // On tablets swiping is turned off, so pages change only through the tabs.
        val isTablet = DeviceUtils.isTablet(LocalContext.current)
        HorizontalPager(state = state, userScrollEnabled = !isTablet) { page ->
            val items = pages[page]
            val listState = pageItemStates[page]
            when {
                // An empty own-posts page shows the empty state, while an empty inbox still
                // renders an empty list.
                page == 1 && content.yourPosts().isEmpty() -> EmptyPosts()

                else -> CommunityPostList(items, page, listState)
            }
        }
    }

    @Composable
    private fun EmptyPosts() {
        // The 120dp top padding sets the empty-state text well below the tab row.
        Column(
            modifier = Modifier.Companion
                .fillMaxHeight()
                .padding(
                    start = AppDimens.emptyStateHorizontalPadding(),
                    top = 120.dp,
                    end = AppDimens.emptyStateHorizontalPadding()
                )
        ) {
            // title and subtitle are read as one node
            Column(modifier = Modifier.Companion.semantics(mergeDescendants = true) {}) {
                Text(
                    text = stringResource(R.string.community_empty_title),
                    fontSize = AppDimens.titleTextSize(),
                    fontWeight = FontWeight.Medium,
                    color = ThemeColors.titleText(),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.Companion.fillMaxWidth()
                )
                Text(
                    text = stringResource(R.string.community_empty_subtitle),
                    modifier = Modifier.Companion
                        .fillMaxWidth()
                        .padding(top = AppDimens.subtitleTopPadding()),
                    color = ThemeColors.subtitleText(),
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    @Composable
    private fun PagerTabs(
        tabs: List<CommunityHomeFragmentTab>,
        state: PagerState
    ) {
        // The selected tab follows the pager's current page, so a swipe moves the selection too;
        // the empty divider lambda removes the default line under the row.
        TabRow(
            selectedTabIndex = state.currentPage,
            containerColor = BrandedThemeAccessor.colors.tabBackground,
            contentColor = BrandedThemeAccessor.colors.tabContent,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.Companion.staticWidthTabIndicatorOffset(tabPositions[state.currentPage]),
                    height = 6.dp,
                    color = BrandedThemeAccessor.colors.tabContent,
                )
            },
            tabs = { TabItems(tabs, state) },
            divider = {}
        )
    }

    @Composable
    private fun TabItems(
        tabs: List<CommunityHomeFragmentTab>,
        state: PagerState,
    ) {
        // Each tab's index is also the pager page that tapping it scrolls to.
        tabs.forEachIndexed { index, tab -> Tab(index, tab, state) }
    }

    @Composable
    private fun Tab(
        index: Int,
        tab: CommunityHomeFragmentTab,
        state: PagerState
    ) {
        // The scope is tied to this composition, so a running page animation is cancelled if the
        // tab leaves the composition.
        val scope = rememberCoroutineScope()
        val selected = state.currentPage == index
        // Index 0 logs the inbox tap and index 1 logs the own-posts tap; any other index logs
        // nothing, and every tap then animates the pager to its page.
        Tab(
            selected = selected,
            onClick = {
                when (index) {
                    0 -> Analytics.trackEvent("CommunityInboxTapped")
                    1 -> Analytics.trackEvent("CommunityYourPostsTapped")
                }
                scope.launch { state.animateScrollToPage(index) }
            }
        ) {
            TabContent(tab)
        }
    }

    @Composable
    private fun ColumnScope.TabContent(tab: CommunityHomeFragmentTab) {
        // The 6dp upward translation is applied at draw time only, so the row still takes its full
        // 34dp in layout.
        Row(
            verticalAlignment = Alignment.Companion.CenterVertically,
            modifier = Modifier.height(34.dp)
                .align(Alignment.Companion.CenterHorizontally)
                .graphicsLayer { translationY = -6.dp.toPx() },
        ) {
            Text(text = stringResource(tab.titleRes()).uppercase(), color = BrandedThemeAccessor.colors.tabContent)
            // The badge appears only when the count is above zero; the `if` guards the whole Box
            // below it.
            if (tab.badgeCount() > 0) 
            Box(
                modifier = Modifier.padding(start = AppDimens.badgeStartPadding())
                    .size(17.dp)
                    .background(color = ThemeColors.badgeBackground(), shape = CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Screen readers announce this formatted string instead of the bare number that is
                // drawn.
                val contentDescription = stringResource(R.string.community_tab_count, tab.badgeCount())
                Text(
                    modifier = Modifier.semantics {
                        this.contentDescription = contentDescription
                    },
                    text = tab.badgeCount().toString(),
                    color = ThemeColors.badgeText(),
                    fontSize = AppDimens.badgeTextSize(),
                    lineHeight = AppDimens.badgeTextSize()
                )
            }
        }
    }

    private fun openAudience(questionId: Int) {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            requireContext(),
            "CommunityAudienceFragment",
            CommunityAudienceFragment.newInstance(questionId),
        )
        // Set before launch because the audience callback reads this field when the result comes
        // back.
        pendingQuestionId = questionId
        audienceResultLauncher.launch(intent)
    }

    /**
     * The question screen gets the list it came from and the tapped index, and it reports opened
     * ids back through questionResultLauncher.
     */
    private fun openQuestion(isInbox: Boolean, position: Int) {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            requireContext(),
            "QuestionFragment",
            CommunityQuestionFragment.createArguments(isInbox, position),
        )
        questionResultLauncher.launch(intent)
    }

    private fun registerMenu(menuHost: MenuHost) {
        // Bound to the view lifecycle at STARTED, so the items show only while the view is started
        // and the provider is removed when the view is destroyed; a recreated view does not add
        // duplicate items.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.community_home, menu)
            }

            // Returning true consumes the selection; false leaves other ids to other menu
            // handlers.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.community_plus -> {
                        Analytics.trackEvent("CommunityPlusTapped")
                        // Started without a result launcher, so creating a post here does not
                        // touch pendingQuestionId or trigger onAudienceUpdated.
                        BaseFragmentHolderActivity.start(
                            this@CommunityHomeFragment.requireContext(),
                            "CommunityAudienceFragment"
                        )
                        true
                    }

                    R.id.community_search -> {
                        Analytics.trackEvent("CommunitySearchView")
                        BaseFragmentHolderActivity.start(
                            this@CommunityHomeFragment.requireContext(),
                            "CommunitySearchFragment"
                        )
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    /**
     * Centres a 120dp bar on the tab: a tab at left 0 and 180dp wide gives 0 + 90 - 60 = 30dp, and
     * the next tab at left 180 gives 210dp, animated over 250ms.
     */
    private fun Modifier.staticWidthTabIndicatorOffset(currentTabPosition: TabPosition): Modifier = composed(
        inspectorInfo = debugInspectorInfo {
            name = "staticWidthTabIndicatorOffset"
            value = currentTabPosition
        }
    ) {
        val indicatorWidth = 120.dp
        val indicatorOffset by animateDpAsState(
            targetValue = (currentTabPosition.left + (currentTabPosition.width / 2)) - (indicatorWidth / 2),
            animationSpec = tween(durationMillis = 250, easing = LinearOutSlowInEasing)
        )
        // Filling the width and then wrapping at bottom start anchors the bar at the row's
        // bottom-left corner, so the x offset alone places it.
        fillMaxWidth()
            .wrapContentSize(Alignment.Companion.BottomStart)
            .offset(x = indicatorOffset)
            .width(indicatorWidth)
    }

    @Composable
    private fun CommunityHomeScreen() {
        // Collects the view model's state as Compose state, so each emission recomposes; content
        // that is not a HomeUiModel draws nothing.
        when (val state = homeViewModel.uiState().collectAsState().value) {
            is UiState.Error -> ErrorScreen(
                error = ErrorMessageFactory.create(LocalContext.current),
                onRetryClick = ::onRetryClick,
            )

            UiState.Loading -> {
                linearProgressIndicator()
            }

            is UiState.ShowContent -> when (val model = state.type) {
                is HomeUiModel -> {
                    Content(model.content(), homeViewModel)
                }

                else -> {}
            }
        }
    }

    /** The activity-wide model whose search and plus events launchEventCollectors collects. */
    internal fun sharedViewModel(): CommunitySharedViewModel = activityViewModel

    /** One post of a page; tapping it opens its question at this position of the page's list. */
    @Composable
    private fun RenderPost(item: CommunityUi, isInbox: Boolean, position: Int) {
        CommunityPost(ui = item, onClick = { openQuestion(isInbox, position) })
    }

    /**
     * Unlike a pull, a retry reloads without setting the refreshing flag.
     */
    private fun onRetryClick() {
        homeViewModel.loadData()
    }

    @Composable
    private fun CommunityPostList(
        list: SnapshotStateList<CommunityUi>,
        page: Int,
        state: LazyListState
    ) {
        // The bottom padding adds the navigation bar inset to the normal spacing, so the last post
        // can scroll clear of the system bar.
        LazyColumn(
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(AppDimens.listSpacing()),
            contentPadding = PaddingValues(
                AppDimens.listSpacing(),
                AppDimens.listSpacing(),
                AppDimens.listSpacing(),
                AppDimens.listSpacing() + WindowInsets.Companion.navigationBars.asPaddingValues().calculateBottomPadding()
            ),
            modifier = Modifier.Companion
                .fillMaxHeight()
                .verticalScrollbar(state),
            state = state,
        ) {
            // Takes the fragment and scope explicitly because PostListItems is a plain function,
            // not a LazyListScope extension.
            PostListItems(list, this@CommunityHomeFragment, page, this)
        }
    }

    private fun PostListItems(
        list: SnapshotStateList<CommunityUi>,
        fragment: CommunityHomeFragment,
        page: Int,
        scope: LazyListScope
    ) {
        // Items are keyed by post id so each row keeps its state when the list changes; LazyColumn
        // needs these keys to be unique.
        scope.items(
            count = list.size,
            key = { i ->
                list[i].id()
            }
        ) { i ->
            val item = list[i]
            // Page 0 marks the post as an inbox post, and the list index becomes the position the
            // question screen opens at.
            fragment.RenderPost(item, page == 0, i)
        }
    }

    /**
     * The base class calls this to set the fragment's Compose content.
     */
    @Composable
    override fun ComposableContent() {
        CommunityHomeScreen()
    }

    @Composable
    private fun Content(content: CommunityHomeFragmentContent, model: HomeViewModel) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Missing arguments or a missing key give page 0; the value is only used as the
            // pager's initial page.
            val page = remember { mutableIntStateOf(arguments?.getInt("page") ?: 0) }
            // The page count follows the number of tabs, so the tabs and the pager pages stay in
            // step.
            val pagerState = rememberPagerState(initialPage = page.intValue, pageCount = { content.tabs().size })
            val pullState = rememberPullToRefreshState()
            PagerTabs(content.tabs(), pagerState)
            // Only the pager sits inside the refresh box, so the tabs stay fixed while the lists
            // are pulled.
            PullToRefreshBox(
                state = pullState,
                isRefreshing = model.isRefreshing(),
                onRefresh = { refreshOnPull(model) },
                modifier = Modifier.fillMaxSize(),
                indicator = { PullRefreshIndicator(model, pullState) }
            ) {
                PullRefreshPager(content, pagerState)
            }
        }
    }

    /**
     * The name this screen is reported under.
     */
    override fun getScreenName(): String = "CommunityHomeFragment"
    override fun onStart() {
        super.onStart()
        // Reloads every time the fragment starts, for example when it comes back from a question,
        // audience or search screen.
        homeViewModel.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.community_title)
        registerMenu(requireActivity())

        // Moves accessibility focus to the toolbar title so the new screen is announced.
        activity?.findViewById<TextView>(R.id.toolbar_title)?.focusAndAnnounce()

        // The collectors run while the view is started, are cancelled when it stops and relaunch
        // when it starts again; repeatOnLifecycle returns once the view lifecycle is destroyed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launchEventCollectors(this@CommunityHomeFragment, this)
            }
        }
    }
}
