/*
 * Hosts the app's bottom-navigation shell, mapping string tags to fragments and picking which
 * screen each tab shows from the flags on config: enterprise user, planning app mode, community
 * eligibility, coaching status and health product version. The base activity drives navigation: it
 * builds the tab list from fragmentTags and createFragment, calls onTabSelected on taps, and calls
 * showFragment2 or showRestoredFragment when a fragment goes up, which is where this class swaps
 * the toolbar spinner and title. Launch intents carry the target tag under "extraTag" and optional
 * arguments under "extraParam". config is lateinit and read by nearly every override, so it must
 * be assigned before any of them runs.
 */
package com.britezo.parenting.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import analytics.Analytics
import app.BaseApplication
import videos.VideosFragment
import badges.PremiumBenefitsItem
import childfilter.ToolbarSpinnerAbility
import com.dordevan.articles.ui.ArticlesFragment
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment
import com.dordevan.community.ui.CommunityHomeFragment
import com.dordevan.health.ui.MyOviaPlusFragment
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.HelpshiftNotificationPullService
import com.britezo.ovia.services.ServiceBadgeCondition
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.caching.WeeklyRefreshWorker
import com.britezo.parenting.ui.calendar.CalendarFragment
import com.britezo.parenting.ui.timeline.TimelineFragment
import health.HealthAssessmentWelcomeFragment
import healthweb.HealthWebViewFragment
import more.MoreFragment
import more.NotificationsFeature
import java.util.Calendar

class MainActivity : GeneratedMainBottomNavActivity(), ToolbarSpinnerAbility {

    /**
     * Builds launch intents without an activity instance; the companion is named LAUNCHER, so it
     * can also be reached as MainActivity.LAUNCHER.
     */
    companion object LAUNCHER {

        /**
         * When params is null the "extraParam" extra is never put, so a reader of the intent finds
         * no params rather than an empty Bundle.
         */
        fun createIntent(context: Context?, tag: String, params: Bundle? = null): Intent {
            return if (params == null) {
                Intent(context, MainActivity::class.java)
                    .putExtra("extraTag", tag)
            } else {
                Intent(context, MainActivity::class.java)
                    .putExtra("extraTag", tag)
                    .putExtra("extraParam", params)
            }
        }

        /**
         * setFlags applies to the result of all three branches, so every home intent clears the
         * task and leaves MainActivity as its only activity. Example: no token and sectionIndex 2
         * opens the timeline with entry-point args for section 2, while no token and -1 gives a
         * plain intent with no "extraTag".
         */
        fun createHomeIntent(context: Context, sectionIndex: Int = -1): Intent {
            val key = BaseApplication.getInstance().settings.enterpriseInviteToken

            return (if (key.isNotEmpty()) {
                // A non-empty invite token wins: the timeline gets the token plus the section. A
                // sectionIndex of -1 means no section was asked for.
                createIntent(
                    context,
                    "TimelineFragment",
                    com.britezo.ovia.timeline.ui.TimelineFragment.createInviteArgs(key, sectionIndex)
                )
            } else if (sectionIndex != -1) {
                // Only reached when the invite token is empty, so these args carry the section
                // alone.
                createIntent(
                    context,
                    "TimelineFragment",
                    com.britezo.ovia.timeline.ui.TimelineFragment.createEntryPointArgs(sectionIndex)
                )
            } else Intent(context, MainActivity::class.java))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Not initialized here; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: ParentingPreferences
    /**
     * Both views stay null until onToolbarReady finds them, and the safe calls in
     * setSpinnerVisible make it do nothing before then.
     */
    private var titleText: TextView? = null
    private var titleSpinner: Spinner? = null
    /**
     * Same string as the tag used by createHomeIntent and the first entry of fragmentTags, so the
     * home tab and the home intent resolve to the same fragment.
     */
    private val homeTag = "TimelineFragment"

    // Refreshes the notifications flag from the latest server data, then the badges.
    private fun checkNotifications() {
        runNetworkRequest {
            val updates = ParentingApplication.instance.getRestService().getLatestData()
            // Only the first update's data list is read, and the flag takes the booleanValue of
            // its first item of type 1, or false when there is none. An empty update list or empty
            // data leaves the stored flag as it was.
            if (updates.isNotEmpty()) {
                val data = updates[0].data
                if (data != null && data.isNotEmpty()) {
                    val notification =
                        updates[0].data.firstOrNull { it.type == 1 }
                    config.setHasNotifications(notification?.booleanValue ?: false)
                }
            }
            // Runs whether or not the flag changed, and after it is written, so badge conditions
            // that read config see the new value.
            badgePresenter.updateBadges()
        }
    }

    override fun setTitleRes(title: Int) {
        this.title = getString(title)
    }

    /**
     * Each branch logs an analytics event and shows a fragment. Every call, even for an unmatched
     * item id, ends by refreshing notifications and navigation and returns true.
     */
    override fun onTabSelected(item: MenuItem, isNotificationDotVisible: Boolean, badgeTag: String?): Boolean {
        when (item.itemId) {
            R.id.bottom_bar_home -> {
                Analytics.logEvent("NavigationHomeTapped")
                // A second tap on home while home is showing scrolls the current fragment up
                // instead of creating a new timeline.
                if (currentTag == defaultTag) {
                    scrollActiveFragmentToTop()
                } else {
                    showFragment2(defaultFragment, defaultTag)
                }
            }

            R.id.bottom_bar_calendar_or_coaching -> {
                if (config.isUserEnterprise && config.isPlanningAppMode) {
                    Analytics.logEvent("NavigationCoachingTapped")
                    showFragment2(CoachingInboxFragment(), "CoachingInboxFragment")
                } else {
                    Analytics.logEvent("NavigationCalendarTapped")
                    showFragment2(CalendarFragment(), "CalendarFragment")
                }
            }
            R.id.coaching_tab -> {
                // True for every non-enterprise user and for enterprise users in planning mode, so
                // only enterprise users outside planning mode reach the coaching inbox. Example:
                // enterprise, not planning, opens coaching; non-enterprise and not community
                // eligible opens articles.
                if (config.isPlanningAppMode && config.isUserEnterprise
                    || !config.isUserEnterprise
                ) {
                    if (config.isCommunityEligible) {
                        Analytics.logEvent("NavigationCommunityTapped")
                        showFragment2(CommunityHomeFragment(), "CommunityHomeFragment")
                    } else {
                        Analytics.logEvent("NavigationArticlesTapped")
                        showFragment2(ArticlesFragment(), "ArticlesFragment")
                    }
                } else if (!config.isPlanningAppMode && config.isUserEnterprise) {
                    Analytics.logEvent("NavigationCoachingTapped")
                    showFragment2(CoachingInboxFragment(), "CoachingInboxFragment")
                } else {
                    Analytics.logEvent("NavigationArticlesTapped")
                    showFragment2(ArticlesFragment(), "ArticlesFragment")
                }
            }
            R.id.more_tab -> {
                showFragment2(MoreFragment(), "MoreFragment")
                // The badge tag is sent as the "type" parameter only when the dot was showing and
                // the tag is non-empty.
                if (isNotificationDotVisible && !badgeTag.isNullOrEmpty()) {
                    Analytics.logEvent(
                        "NavigationMoreTapped",
                        "type",
                        badgeTag
                    )
                } else {
                    Analytics.logEvent("NavigationMoreTapped")
                }
            }
            R.id.plus_tab -> {
                val fragment: Fragment
                val tag: String
                if (config.isUserEnterprise) {
                    Analytics.logEvent("NavigationOviaPlusTapped")
                    fragment = MyOviaPlusFragment()
                    tag = "MyOviaPlusFragment"
                    showFragment2(fragment, tag)
                } else {
                    Analytics.logEvent("NavigationHealthTapped")
                    // A version of 0 opens the web view under "HealthWebViewFragment". Any other
                    // value opens the welcome screen under "HealthFragment", the tag that
                    // setTabTitle and fragmentTags use for this slot.
                    if (config.healthProductVersion == 0) {
                        fragment = HealthWebViewFragment.newInstance()
                        tag = "HealthWebViewFragment"
                        showFragment2(fragment, tag)
                        Analytics.logEvent("LegacyHealthAssessmentWelcomeShown")
                    } else {
                        fragment = HealthAssessmentWelcomeFragment()
                        tag = "HealthFragment"
                        showFragment2(fragment, tag)
                    }
                }
            }
        }
        // Runs after every tap, so each tab switch starts a fresh notification fetch and badge
        // update.
        checkNotifications()
        updateNavigation()
        return true
    }

    override val defaultTag: String
        get() = homeTag

    /**
     * When the base class does not handle the date change, a new calendar positioned on
     * changesDate is shown. The call reports true either way.
     */
    override fun notifyLogPageDataChanged(changesDate: Calendar): Boolean {
        if (!super.notifyLogPageDataChanged(changesDate)) {
            val calendarFragment: Fragment = CalendarFragment.newInstance(changesDate)
            showFragment2(calendarFragment, "CalendarFragment")
        }
        return true
    }


    override fun onFragmentCommitted(tag: String) {
        if (config.isPlanningAppMode) {
            // Recomputed before the base class handles the commit, so in planning mode it sees a
            // tab list that matches the current flags.
            tabTags = fragmentTags()
        }
        super.onFragmentCommitted(tag)
    }

    override fun updateMenuVisibility() {
        super.updateMenuVisibility()
        // Visibility tracks isCalendarTabVisible on every menu refresh, hiding this item for
        // non-enterprise users in planning mode.
        bottomNavigation.menu.findItem(R.id.bottom_bar_calendar_or_coaching)
            .isVisible = isCalendarTabVisible()
    }

    /**
     * Ignores position and tabTitle. It rewrites the title and icon of the three configurable
     * items and writes the tag for tabList slots 1 to 3, with slot 0 staying home. Writes to
     * tabList are skipped while it is null.
     */
    override fun setTabTitle(position: Int, tabTitle: Int) {
        var menuItemToBeUpdated =
            bottomNavigation.menu.findItem(R.id.bottom_bar_calendar_or_coaching)

        // A non-enterprise user in planning mode matches neither branch, so this item and slot 1
        // keep their previous values; the item is hidden for that case anyway.
        if (!config.isPlanningAppMode) {
            menuItemToBeUpdated.setTitle(R.string.calendar).setIcon(R.drawable.ic_calendar_vector)
            tabList?.set(1, "CalendarFragment")
        } else if (config.isUserEnterprise && config.isPlanningAppMode) {
            menuItemToBeUpdated.setTitle(R.string.coaching).setIcon(R.drawable.ic_coaching_heart)
            tabList?.set(1, "CoachingInboxFragment")
        }

        menuItemToBeUpdated = bottomNavigation.menu.findItem(R.id.plus_tab)
        // Slot 2 reads oviaConfig rather than config. Enterprise users get the plus screen and
        // everyone else gets "HealthFragment".
        if (oviaConfig.isUserEnterprise) {
            menuItemToBeUpdated.setTitle(R.string.ovia_plus)
                .setIcon(R.drawable.ic_crown)
                .contentDescription = getString(R.string.ovia_plus_content_desc)
            tabList?.set(2, "MyOviaPlusFragment")
        } else {
            menuItemToBeUpdated.setTitle(R.string.health)
                .setIcon(R.drawable.ic_stethoscope)
                .contentDescription = getString(R.string.health)
            tabList?.set(2, "HealthFragment")
        }

        menuItemToBeUpdated =
            bottomNavigation.menu.findItem(R.id.coaching_tab)

        // Example: an enterprise user in planning mode who is not community eligible gets
        // articles. Non-enterprise users get community here without an eligibility check.
        if (config.isUserEnterprise && config.isPlanningAppMode) {
            if (config.isCommunityEligible) {
                menuItemToBeUpdated.setTitle(R.string.community).setIcon(R.drawable.ic_community)
                tabList?.set(3, "CommunityHomeFragment")
            } else {
                menuItemToBeUpdated.setTitle(R.string.articles).setIcon(R.drawable.ic_article)
                tabList?.set(3, "ArticlesFragment")
            }
        } else if (config.isUserEnterprise && !config.isPlanningAppMode) {
            menuItemToBeUpdated.setTitle(R.string.coaching).setIcon(R.drawable.ic_coaching_heart)
            tabList?.set(3, "CoachingInboxFragment")
        } else if (!config.isUserEnterprise) {
            menuItemToBeUpdated.setTitle(R.string.community).setIcon(R.drawable.ic_community)
            tabList?.set(3, "CommunityHomeFragment")
        }
    }

    override fun isRootTag(tag: String): Boolean {
        // Only the calendar tag counts as a root, compared case-insensitively.
        return "CalendarFragment".equals(tag, ignoreCase = true)
    }

    override fun showFragment2(fragment: Fragment, tag: String) {
        super.showFragment2(fragment, tag)
        // The spinner shows only on the timeline and the calendar; every other tag shows the plain
        // title instead.
        setSpinnerVisible(
            tag == defaultTag
                    || tag == "CalendarFragment"
        )
    }

    override fun showRestoredFragment(fragment: Fragment, tag: String) {
        super.showRestoredFragment(fragment, tag)
        // Applies the same spinner rule to fragments restored after recreation, so the toolbar
        // matches the restored screen.
        setSpinnerVisible(
            tag == defaultTag
                    || tag == "CalendarFragment"
        )
    }

    override val defaultFragment: TimelineFragment
        get() = TimelineFragment()

    override fun onSessionRefresh() {
        supportFragmentManager.popBackStack()
    }

    override fun onToolbarReady(appBar: ActionBar) {
        // Hides the action bar's own title and up arrow, because the custom tb_title and
        // tb_spinner views take their place.
        appBar.setDisplayShowTitleEnabled(false)
        appBar.setDisplayHomeAsUpEnabled(false)
        title = null
        titleText = findViewById(R.id.tb_title)
        titleSpinner = findViewById(R.id.tb_spinner)
    }

    override fun getTitleSpinner(): Spinner? {
        return titleSpinner
    }

    override fun setSpinnerVisible(isVisible: Boolean) {
        // Exactly one of the spinner and the title text is visible at a time.
        titleSpinner?.visibility = if (isVisible) View.VISIBLE else View.GONE
        titleText?.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Background sync, refresh and pull jobs start on every creation, followed by a first
        // notification check.
        BaseSettingsWorker.scheduleSync(this, 7)
        WeeklyRefreshWorker.schedule(applicationContext)
        LocalNotificationRefreshService.refresh(applicationContext)
        HelpshiftNotificationPullService.pull(applicationContext)
        checkNotifications()

        // The More tab's badge is driven by three conditions built from config and the remote
        // config.
        val presenter = badgePresenter
        presenter.addBadge(
            R.id.more_tab, listOf(
                PremiumBenefitsItem(firebaseRemoteConfig, config),
                ServiceBadgeCondition(config),
                NotificationsFeature(config)
            )
        )

        // Makes accessibility traversal read the toolbar spinner before the bottom navigation.
        bottomNavigation.accessibilityTraversalAfter = R.id.tb_spinner
    }

    override fun showFragment(fragment: Fragment, tag: String) {
        navigateToFragment(fragment, tag, true)
    }

    /**
     * List order is the tab order. Examples: enterprise in planning mode and eligible gives
     * Timeline, CoachingInbox, plus, CommunityHome, More. Non-enterprise outside planning mode,
     * with a health version, no coaching and not eligible, gives Timeline, Calendar, Health,
     * Articles, More. Without a health version it gives Timeline, optional Calendar,
     * CommunityHome, More.
     */
    override fun fragmentTags(): MutableList<String> {
        val tags = arrayListOf(
            "TimelineFragment"
        )

        if (config.isPlanningAppMode && config.isUserEnterprise) {
            tags.run {
                add("CoachingInboxFragment")
                add("MyOviaPlusFragment")
                add(if (config.isCommunityEligible) "CommunityHomeFragment" else "ArticlesFragment")
                add("MoreFragment")
            }
            return tags
        }

        // The Calendar tab is only shown outside planning mode.
        if (!config.isPlanningAppMode) {
            tags.add("CalendarFragment")
        }

        if (config.hasHealthProductVersion()) {
            tags.add(if (!config.isUserEnterprise) "HealthFragment" else "MyOviaPlusFragment")
            if (config.isCoachingStatus)
                tags.add("CoachingInboxFragment")
            else {
                if (config.isCommunityEligible) tags.add("CommunityHomeFragment") else tags.add(
                    "ArticlesFragment"
                )
            }
        } else {
            tags.add("CommunityHomeFragment")
        }

        tags.add("MoreFragment")
        return tags
    }

    override
    fun createFragment(tag: String, params: Bundle?): Fragment {
        // Any unrecognized tag falls back to a new timeline, so this method never fails on a bad
        // tag.
        val fragment: Fragment = when (tag) {
            "TimelineFragment" -> TimelineFragment()
            "CalendarFragment" -> CalendarFragment()
            "HealthFragment" -> HealthAssessmentWelcomeFragment()
            "HealthWebViewFragment" -> HealthWebViewFragment()
            "CommunityHomeFragment" -> CommunityHomeFragment()
            "MoreFragment" -> MoreFragment()
            "CoachingInboxFragment" -> CoachingInboxFragment()
            "ArticlesFragment" -> ArticlesFragment()
            "MyOviaPlusFragment" -> MyOviaPlusFragment()
            "VideosFragment" -> VideosFragment()
            else -> TimelineFragment()
        }
        // Arguments are set even when params is null, which replaces any arguments the fragment
        // had.
        fragment.arguments = params
        return fragment
    }

    // fragmentTags always ends with the More tab.
    override fun isMoreTabVisible(): Boolean = true

    /**
     * False only for non-enterprise users in planning mode, the one case where fragmentTags adds
     * no calendar tab.
     */
    override fun isCalendarTabVisible(): Boolean {
        return config.isUserEnterprise || !config.isPlanningAppMode
    }
}
