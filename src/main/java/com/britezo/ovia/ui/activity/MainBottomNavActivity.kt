/*
 * Hosts the main screen's bottom bar and its raised plus-tab overlay, and keeps their titles,
 * icons, badges and accessibility text in step with stored preferences. On creation it finds the
 * views, configures tabs from cached values, and then refreshes them once network calls return.
 * Badge state goes through a BadgePresenter whose coaching condition reads
 * hasUnreadCoachingMessages, which checkCoachingMessages fills in. A local broadcast sent by
 * sendUpdate re-runs tab and badge setup from anywhere in the app. Bar taps reach the subclass
 * through onTabSelected, and committed fragments move the bar to their tab, with
 * ignoreNextSelection suppressing the repeated callback.
 */
package com.britezo.ovia.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.annotation.StringRes
import androidx.core.graphics.Insets
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.AppPreferences
import app.resources.R
import app.ui.accessibility.applyWindowInsets
import badge.BadgeCondition
import badge.BadgeListener
import badge.BadgePresenter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dordevan.views.bottomnavigation.BadgedBottomNavigationView
import com.britezo.fonts.Font
import com.britezo.ovia.model.enums.LabcorpOnDemandABTest
import com.britezo.ovia.model.more.DynamicMoreMenuItem
import com.britezo.ovia.model.more.DynamicMoreMenuList
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.ColorUtils
import display.DisplayUtils
import interstitial.InterstitialConfigStore
import java.util.Locale
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Base class for activities hosting the bottom menu navigation.
 *
 */
abstract class MainBottomNavActivity :
    FragmentHostActivity(),
    BadgeListener,
    NetworkingDelegate {

    /**
     * Read for coaching status, enterprise flag, community eligibility, test group and health
     * assessment state, and written when the coaching feature flag, community phrases or more-menu
     * items arrive.
     */
    @Inject
    lateinit var oviaConfig: AppPreferences

    /**
     * Source of the coaching feature flag, coaching conversations, community phrases and dynamic
     * more-menu items, each called inside a runNetworkRequest block.
     */
    @Inject
    lateinit var oviaRestService: OviaRestService

    @Inject
    lateinit var firebaseRemoteConfig: InterstitialConfigStore

    /**
     * Assigned in onCreate right after super.onCreate; as a lateinit, any access before that
     * throws.
     */
    protected lateinit var bottomNavView: BadgedBottomNavigationView

    /**
     * Shown only in the enterprise branch of updatePlusTab, and brought to front in onCreate so it
     * draws above the bar.
     */
    private lateinit var oviaPlusIconContainer: ViewGroup

    /**
     * Its alpha toggles between 1 and 0.4 in setPlusTitleAlpha to mirror the plus tab's checked
     * state.
     */
    protected lateinit var oviaPlusIcon: ImageView

    /**
     * Visible only for enterprise users who have not completed the health assessment, as decided
     * in updatePlusBadge.
     */
    private lateinit var oviaPlusBadge: ImageView

    private lateinit var oviaPlusIconTitle: TextView

    /**
     * Created in onCreate with this activity as its listener, so badge count changes come back
     * through onBadgeCountChanged.
     */
    protected lateinit var badgePresenter: BadgePresenter

    /**
     * Filled lazily from fragmentTags() on the first onFragmentCommitted; a tag's index is used as
     * the index of its menu item.
     */
    protected var tabTags: List<String>? = null

    /** The bar under the name MainActivity uses for it. */
    protected val bottomNavigation: BadgedBottomNavigationView
        get() = bottomNavView

    /** The tab tags as MainActivity edits them in place; null until the first commit reads them. */
    protected val tabList: MutableList<String>?
        get() = tabTags as? MutableList<String>
    /**
     * Set just before onFragmentCommitted performs a click, so the selection that click triggers
     * skips onTabSelected; it is cleared after every selection.
     */
    private var ignoreNextSelection: Boolean = false

    /**
     * Stores the latest state of chat inbox, whether
     * coaching messages were read by user or not.
     */
    private var hasUnreadCoachingMessages: Boolean = false

    private val layoutRes: Int
        get() = R.layout.nav_layout

    /**
     * To be overridden by subclasses,
     * handling clicks on main menu.
     */
    abstract fun onTabSelected(
        item: MenuItem,
        selected: Boolean,
        analyticTag: String?
    ): Boolean

    /**
     * Shown code passes index 2 for the plus tab and 3 for the coaching tab.
     */
    protected abstract fun setTabTitle(tabIndex: Int, @StringRes titleRes: Int)

    /**
     * A tag's position must match its menu item's position, because getCoachingTabId and
     * onFragmentCommitted index the menu with it.
     */
    protected abstract fun fragmentTags(): List<String>

    /**
     * Queried again on every updateMenuVisibility and updateCoachingItem, so the answer can change
     * between calls.
     */
    protected abstract fun isMoreTabVisible(): Boolean

    /** Whether the second tab (calendar or coaching) shows; subclasses apply their own rules. */
    protected open fun isCalendarTabVisible(): Boolean = true

    /** Shows or hides tabs after a selection; subclasses add their own rules. */
    protected open fun updateMenuVisibility() {
        // Depends on the menu containing more_tab; findItem returns null otherwise and this line
        // throws.
        bottomNavView.menu.findItem(R.id.more_tab).isVisible = isMoreTabVisible()
    }

    /** Brings the bar up to date after a tab was selected. */
    protected fun updateNavigation() {
        updateMenuVisibility()
    }

    /**
     * Views must be found before updateBottomBarItems and the badge setup run, and the presenter
     * must exist before any badge call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bottomNavView = findViewById(R.id.bottom_nav_view)
        oviaPlusIconContainer = findViewById(R.id.ovia_plus_container)
        oviaPlusIcon = findViewById(R.id.ovia_plus_icon)
        oviaPlusIconTitle = findViewById(R.id.tv_ovia_plus_title)
        oviaPlusBadge = findViewById(R.id.v_ovia_plus_alert)
        badgePresenter = BadgePresenter(this)
        // Keeps the overlay drawn above the bar so the raised plus icon is not covered.
        oviaPlusIconContainer.bringToFront()
        // Configures tabs at once from cached preferences; the same call launches a network
        // refresh that reconfigures them later.
        updateBottomBarItems()
        updateCoachingBadge()
        checkCoachingMessages()
        // Registered here and unregistered in onDestroy, so sendUpdate reaches this activity only
        // while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            bottomBarReceiver,
            IntentFilter(BOTTOM_BAR_ACTION_UPDATE)
        )

        bottomNavView.setOnItemSelectedListener {
            onNavItemSelected(it)
        }
        // Only on a fresh launch; a recreated activity skips this so the intent's extras are not
        // handled twice.
        if (savedInstanceState == null) {
            handleIntentExtras()
        }
        fetchDynamicMoreMenuItems()
        fetchCommunityPhrases()
        configureEdgeToEdge()
    }

    /**
     * Shows a coaching badge only when coaching status and enterprise are both true; otherwise
     * badges are removed from both the coaching and more tabs. The condition reads the field each
     * time it is evaluated, so later changes appear through updateBadges without adding the badge
     * again.
     */
    private fun updateCoachingBadge() {
        if (oviaConfig.isCoachingStatus &&
            oviaConfig.isUserEnterprise
        ) {
            val coachingTabId = getCoachingTabId()
            setCoachingContentDescription(coachingTabId)
            badgePresenter.addBadge(
                coachingTabId,
                listOf(
                    object : BadgeCondition {
                        override fun shouldShowBadge(): Boolean {
                            return hasUnreadCoachingMessages
                        }
                    }
                )
            )
        } else {
            badgePresenter.removeBadge(R.id.coaching_tab)
            badgePresenter.removeBadge(R.id.more_tab)
        }
    }

    /**
     * Status bar uses the dark style with the status color; for the nav bar, SystemBarStyle.auto
     * uses navColor in light mode and topColor in dark mode.
     */
    private fun configureEdgeToEdge() {
        val topColor = ColorUtils.getColorFromAttr(this, R.attr.statusBarColorAttr)
        val navColor = ColorUtils.getColorFromAttr(this, R.attr.navBarColorAttr)
        enableEdgeToEdge(
            SystemBarStyle.dark(topColor),
            SystemBarStyle.auto(navColor, topColor)
        )
        val toolbar = findViewById<View>(R.id.toolbar)
        // The toolbar gets top padding equal to the status bar inset, while the bar and overlay
        // get bottom margins equal to the navigation inset, so both stay above the system
        // navigation.
        toolbar.applyWindowInsets { view, insets -> view.applyTopInset(insets) }
        bottomNavView.applyWindowInsets { view, insets -> view.applyNavBottomMargin(insets) }
        oviaPlusIconContainer.applyWindowInsets { view, insets -> view.applyPlusBottomMargin(insets) }
    }

    private fun View.applyTopInset(insets: Insets) {
        setPadding(0, insets.top, 0, 0)
    }

    private fun View.applyNavBottomMargin(insets: Insets) {
        // Throws ClassCastException if the parent does not give margin layout params; assigning
        // layoutParams back makes the new margin take effect.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = insets.bottom
        this.layoutParams = layoutParams
    }

    private fun View.applyPlusBottomMargin(insets: Insets) {
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = insets.bottom
        this.layoutParams = layoutParams
    }

    /**
     * On receive it asks the presenter to re-evaluate every badge.
     */
    private var badgeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            badgePresenter.updateBadges()
        }
    }

    /**
     * Reached from onBadgeCountChanged; subclasses may override it to show the count elsewhere.
     */
    open fun updateBadgeCount(count: Int) {
        bottomNavView.setBadgeCount(count)
    }

    /**
     * Fired by sendUpdate; redoes tab setup, the coaching badge and the plus badge in that order.
     */
    private val bottomBarReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateBottomBarItems()
            updateCoachingBadge()
            updatePlusBadge()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bottomBarReceiver)
    }

    /**
     * Re-evaluates badges on each return to the screen, since their conditions may have changed
     * while it was paused.
     */
    override fun onResume() {
        super.onResume()
        badgePresenter.updateBadges()
    }

    /**
     * Chooses the second menu item's look by priority: coaching first, then community, then
     * default. For example, coaching false and community eligible true gives the community title
     * and icon. The same title is then passed to setTabTitle at index 3.
     */
    private fun updateCoachingItem() {
        val titleRes: Int
        val iconRes: Int
        if (oviaConfig.isCoachingStatus) {
            titleRes = R.string.coaching_tab_title
            iconRes = R.drawable.selector_the_care_team
        } else {
            if (oviaConfig.isCommunityEligible) {
                titleRes = R.string.community_tab_title
                iconRes = R.drawable.selector_community
            } else {
                titleRes = R.string.default_tab_title
                iconRes = R.drawable.selector_default_tab
            }
        }
        bottomNavView.menu.findItem(R.id.coaching_tab)
            .setTitle(titleRes)
            .setIcon(iconRes)
        bottomNavView.menu.findItem(R.id.more_tab)
            .setVisible(isMoreTabVisible())
        setTabTitle(
            3,
            titleRes,
        )
    }

    /**
     * Writes the preference only when the server value differs from the stored one.
     */
    private suspend fun updateCoachingStatus() {
        // feature id of coaching
        val isFeatureEnabled = oviaRestService.getIsFeatureEnabledCoroutine(26).isEnabled
        if (oviaConfig.isCoachingStatus != isFeatureEnabled) {
            oviaConfig.setCoachingStatus(isFeatureEnabled)
        }
    }

    /**
     * With unread messages the description becomes the tab title, a comma, and the inbox
     * description; otherwise it is the title alone.
     */
    private fun setCoachingContentDescription(menuItemId: Int) {
        val menuItem = bottomNavView.menu.findItem(menuItemId)
        if (hasUnreadCoachingMessages) {
            menuItem.setContentDescription(
                String.format(
                    Locale.getDefault(),
                    "%s, %s",
                    getString(R.string.coaching_tab_title),
                    getString(R.string.coaching_inbox_description)
                )
            )
        } else {
            menuItem.setContentDescription(getString(R.string.coaching_tab_title))
        }
    }

    /**
     * Configures the third tab (title, icon, accessibility description)
     * depending on enterprise eligibility and the on demand test group.
     */
    private fun updatePlusTab() {
        // Three cases: enterprise users get the visible raised overlay and extra bottom padding,
        // test-group users get the on-demand tests tab, and everyone else gets the default tests
        // tab.
        val menuItem = bottomNavView.menu.findItem(R.id.plus_tab)
        val abTesting = oviaConfig.labcorpAbTest
        val isEnterprise = oviaConfig.isUserEnterprise
        // plus tab
        if (isEnterprise) {
            oviaPlusIconContainer.isVisible = true
            // add bottom padding, so 3rd item lift up
            bottomNavView.setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelSize(R.dimen.plus_bottom_padding)
            )
            val titleRes = R.string.ovia_plus_title
            menuItem.setTitle(titleRes)
                .setIcon(R.drawable.ic_ovia_plus_transparent)
                .setContentDescription(getString(R.string.ovia_plus_description))
            setTabTitle(2, titleRes)
            updatePlusBadge()
        } else if (
            LabcorpOnDemandABTest.isInTestGroup(abTesting)
        ) { // on demand tests
            // INVISIBLE rather than GONE keeps the overlay's layout space while hiding it; padding
            // is reset because an earlier enterprise pass may have set it.
            oviaPlusIconContainer.visibility = View.INVISIBLE
            bottomNavView.setPadding(0, 0, 0, 0)
            val titleRes = LabcorpOnDemandABTest.VIAL_HEALTH_TESTS.tabTitleResId
            menuItem.setTitle(titleRes)
                .setIcon(LabcorpOnDemandABTest.VIAL_HEALTH_TESTS.iconResId)
                .setContentDescription(getString(R.string.test_tab_title))
            setTabTitle(2, titleRes)
        } else { // default
            oviaPlusIconContainer.visibility = View.INVISIBLE
            bottomNavView.setPadding(0, 0, 0, 0)
            val titleRes = R.string.test_tab_title
            menuItem.setTitle(titleRes)
                .setIcon(R.drawable.selector_test_tab)
                .setContentDescription(getString(titleRes))
            setTabTitle(2, titleRes)
        }
    }

    /**
     * Hook run inside updateBottomBarItems' coroutine between the coaching refresh and the plus
     * tab refresh; by default it returns at once.
     */
    protected open suspend fun awaitExtraTabs() = Unit

    /**
     * Shows the dot and adds the badge text to the description only when enterprise and the health
     * assessment is not completed; otherwise it hides the dot and restores the plain description.
     */
    private fun updatePlusBadge() {
        val menuItem = bottomNavView.menu.findItem(R.id.plus_tab)
        val eligibleForPlus = oviaConfig.isUserEnterprise
        if (eligibleForPlus && !oviaConfig.isHealthAssessmentCompleted) {
            menuItem.setContentDescription(
                String.format(
                    Locale.getDefault(),
                    "%s, %s",
                    getString(R.string.ovia_plus_description),
                    getString(R.string.ovia_plus_badge_description)
                )
            )
            oviaPlusBadge.isVisible = true
        } else {
            oviaPlusBadge.isGone = true
            menuItem.setContentDescription(getString(R.string.ovia_plus_description))
        }
    }

    /**
     * For tags such as Home, Calendar and CoachingInboxFragment, the index is 2 and the id comes
     * from menu item 2; without that tag it falls back to coaching_tab.
     */
    private fun getCoachingTabId(): Int {
        val coachingFragmentPosition = fragmentTags().indexOf("CoachingInboxFragment")
        return if (coachingFragmentPosition != -1) {
            bottomNavView.menu.getItem(coachingFragmentPosition).itemId
        } else {
            R.id.coaching_tab
        }
    }

    /**
     * Fetches the coaching conversations and updates the coaching badge
     * depending on whether any conversation is still unopened.
     */
    protected fun checkCoachingMessages() {
        // Only the first conversation's data is checked; any item not opened counts as unread. An
        // unsuccessful response, a null body or an empty list leaves the flag and the badge
        // unchanged.
        runNetworkRequest {
            val response = oviaRestService.getCoachingConversationsCoroutine()
            if (response.isSuccessful) {
                val body = response.body()
                body?.firstOrNull()?.apply {
                    val hasUnreadMessages =
                        data.firstOrNull { !it.isOpened } != null
                    hasUnreadCoachingMessages = hasUnreadMessages
                    setCoachingContentDescription(getCoachingTabId())
                    badgePresenter.updateBadges()
                }
            }
        }
    }

    /**
     * A successful response with a null body stores null phrases.
     */
    private fun fetchCommunityPhrases() {
        runNetworkRequest {
            val response = oviaRestService.getCommunityBannerPhrases()
            if (response.isSuccessful) {
                oviaConfig.setCommunityPhrases(
                    response.body()?.communityPhrases
                )
            }
        }
    }

    /**
     * Fetches the dynamic menu items and stores them as a [DynamicMoreMenuList]
     * for the more menu.
     */
    private fun fetchDynamicMoreMenuItems() {
        // A null or empty list leaves the stored more-menu items as they were.
        runNetworkRequest {
            val settingsResponse = oviaRestService.getDynamicMoreMenuItems()
            if (settingsResponse.isSuccessful) {
                val dynamicStates = settingsResponse.body()?.getDynamicMoreMenuItemsList()
                if (!dynamicStates.isNullOrEmpty()) {
                    val menuItems = dynamicStates.map { DynamicMoreMenuItem.createDynamicMoreMenuItem(it) }
                    oviaConfig.setMoreMenuItems(DynamicMoreMenuList(menuItems))
                }
            }
        }
    }

    /**
     * Selected means full opacity and the semi-bold font; unselected means 0.4 opacity and the
     * primary font.
     */
    private fun setPlusTitleAlpha(selected: Boolean) {
        if (selected) {
            with(oviaPlusIcon) {
                alpha = 1f
            }
            oviaPlusIconTitle.setTypeface(
                Font.SEMI_BOLD.get(this)
            )
        } else {
            with(oviaPlusIcon) {
                alpha = 0.4f
            }
            oviaPlusIconTitle.setTypeface(
                Font.PRIMARY.get(this)
            )
        }
    }

    /**
     * The returned value is passed back to the bar's selection listener; a selection caused by
     * onFragmentCommitted returns true without consulting the subclass.
     */
    private fun onNavItemSelected(item: MenuItem): Boolean {
        val selected = if (!ignoreNextSelection) {
            onTabSelected(
                item,
                bottomNavView.isTabSelected(item.itemId),
                bottomNavView.getAnalyticTag(item.itemId)
            )
        } else {
            // already dealt with
            true
        }
        ignoreNextSelection = false
        return selected
    }

    override fun getLayoutResId(): Int = layoutRes

    /**
     * Tied to lifecycleScope, so requests launched from this activity are cancelled when its
     * lifecycle is destroyed.
     */
    override val coroutineContext: CoroutineContext = lifecycleScope.coroutineContext

    override fun setLoading(loading: Boolean) {}

    override fun onRequestError(e: Exception) {}

    /**
     * Shows the plus tab's view only when a health product version exists, then refreshes all
     * badges and the plus badge.
     */
    override fun onSettingsUpdated() {
        DisplayUtils.setVisible(bottomNavView.findViewById(R.id.plus_tab), oviaConfig.hasHealthProductVersion())

        badgePresenter.updateBadges()

        updatePlusBadge()
    }

    /**
     * Records the tag against the item id in the bar, which reports it back through getAnalyticTag
     * on the next selection.
     */
    open fun trackTabClick(itemId: Int, analyticTag: String) {
        bottomNavView.setAnalyticTag(itemId, analyticTag)
    }

    /**
     * For a tag at index 2, the bar's tab index becomes 2 and item 2's view is clicked with
     * ignoreNextSelection set, so the bar updates without re-entering onTabSelected. A tag not in
     * the list does nothing.
     */
    override fun onFragmentCommitted(tag: String) {
        if (tabTags == null) {
            tabTags = fragmentTags()
        }

        val index = tabTags?.indexOf(tag)

        if (index != null && index > -1) {
            bottomNavView.setIndexOfTab(index)
            val menuItem = bottomNavView.menu.getItem(index)
            val buttonView = bottomNavView.findViewById<View>(menuItem.itemId)
            ignoreNextSelection = true
            buttonView.performClick()
            // Enterprise users see the overlay, so its dimming must follow whether the plus tab is
            // now checked.
            if (oviaConfig.isUserEnterprise) {
                setPlusTitleAlpha(
                    bottomNavView.menu.findItem(R.id.plus_tab).isChecked
                )
            }
        }
    }

    /**
     * Runs a synchronous pass from cached values, then a coroutine that refreshes coaching status
     * and reapplies both tabs, so the bar shows something before the network answers.
     */
    open fun updateBottomBarItems() {
        updateCoachingItem()
        updatePlusTab()
        runNetworkRequest {
            updateCoachingStatus()
            updateCoachingItem()
            awaitExtraTabs()
            updatePlusTab()
        }
        badgePresenter.updateBadges()
    }

    /**
     * Throws ClassCastException if the presenter passes anything but an Int.
     */
    override fun onBadgeCountChanged(countParam: Any?) {
        val count = countParam as Int
        updateBadgeCount(count)
    }

    /**
     * The tab must be an Int and the tag non-null; otherwise the cast or the non-null assertion
     * throws.
     */
    override fun onTabClicked(tab: Any?, tag: String?) {
        val position = tab as Int
        trackTabClick(position, tag!!)
    }

    companion object {

        /**
         * Action type for BottomBarReceiver.
         */
        private const val BOTTOM_BAR_ACTION_UPDATE = "action_update_bottom_bar"

        /**
         * Sends a broadcast intent to update bottom bar items.
         *
         * @param context Context.
         */
        fun sendUpdate(context: Context?) {
            // A null context sends nothing.
            context?.run {
                LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(BOTTOM_BAR_ACTION_UPDATE))
            }
        }

        /**
         * Starts the main screen afresh in a new task (SettingsService, when a synced setting
         * changes which tabs it shows).
         */
        @JvmStatic
        fun restart(context: Context) {
            // NEW_TASK with CLEAR_TASK removes the task's existing activities, so the home screen
            // starts with none left behind it.
            context.startActivity(
                app.BaseApplication.getInstance().createHomeIntent(context)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
