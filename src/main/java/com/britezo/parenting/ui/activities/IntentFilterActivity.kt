/*
 * Routes incoming deep-link URIs and shared images to the app's screens. For most links it builds
 * a stack of intents so that Back walks through parent screens. handleDeepLinkUri does the core
 * work: it defers links while the user is logged out, sends parenting-only hosts to the timeline
 * in planning mode, and lets the superclass try first. It then switches on the URI host, often
 * followed by the last path segment or a query parameter. Most branches pass an intent array to
 * startActivitiesOrRun along with a lambda that calls a companion helper opening only the final
 * screen. A local broadcast receiver, registered in onCreate and removed in onDestroy, clears the
 * pending flag and re-runs intent handling after a settings update.
 */
package com.britezo.parenting.ui.activities

import analytics.Analytics
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.articles2.AgeCategoriesFragment
import app.articles2.ArticlesPagerFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dordevan.articles.ui.ArticlesFragment
import com.dordevan.checklists.ChecklistFragment
import com.dordevan.coaching.ui.CoachingActivity
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment
import com.dordevan.community.ui.CommunityHomeFragment
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.healthplan.HealthPlanFragment
import com.dordevan.healthplan.HealthcareInfoFragment
import com.britezo.nativehealth.activity.HealthHolderActivity
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.timeline.ui.TimelineFragment as BaseTimelineFragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.ovia.utils.DeeplinkHandler
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.ui.articles.ArticleFragmentsHolderActivity
import com.britezo.parenting.ui.calendar.CalendarFragment
import com.britezo.parenting.ui.fragments.addentry.AddEntryFragment
import com.britezo.parenting.ui.fragments.addentry.AddMilestoneFragment
import com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment
import com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileFragment
import com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions.ChildHealthConditionsFragment
import com.britezo.parenting.ui.logpage.BreastfeedingTimerActivity
import com.britezo.parenting.ui.onboarding.InvitationActivity
import com.britezo.parenting.ui.onboarding.LogInActivity
import com.britezo.parenting.ui.settings.InvitePersonFragment
import com.britezo.parenting.ui.timeline.TimelineFragment
import database.ParentingDatabase
import java.util.Calendar
import javax.inject.Inject
import app.util.DateTimeUtils
import web.WebViewFragment

/**
 * Fills in the GeneratedIntentFilterActivity hooks for deep links, send intents, the auth screen,
 * the coaching inbox, checklists and parent navigation. Every decision reads the injected
 * preferences, so injection must finish before any of these hooks run.
 */
class IntentFilterActivity : GeneratedIntentFilterActivity() {

    /**
     * Supplies the login state, the planning mode flag and the feature flags (more tab, coaching,
     * community, doctor eligibility, health plan, the plus tier), plus the health assessment
     * status. The data-entry and breastfeeding-timer links also write the log page child id
     * through it.
     */
    @Inject
    lateinit var config: ParentingPreferences

    /**
     * Read only through childrenAtLevel1, to decide whether any child exists before the data-entry
     * and breastfeeding-timer links open anything.
     */
    @Inject
    lateinit var dataStorage: ParentingDatabase
    /**
     * Listens for the local settings-updated action registered in onCreate. It is the counterpart
     * of the logged-out branch in handleDeepLinkUri, which sets requestPending and returns without
     * routing.
     */
    private val settingsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The flag is cleared before handleIntentData runs again, so a user who is still
            // logged out sets it back to true on the next pass instead of leaving a stale value.
            requestPending = false
            handleIntentData()
        }
    }

    /**
     * Builds the parent screens for an article category and returns them with the pager arguments,
     * so a caller can append its own top screen or reopen the same pager. With the more tab
     * enabled, category 12 yields four intents: main on MoreFragment, holder on VideosFragment,
     * AgeCategoriesFragment and ArticlesPagerFragment. Without the more tab it yields three
     * intents, because the videos list is then a main tab.
     */
    private fun buildCategoryBackStack(categoryId: Int): Pair<ArrayList<Intent>, Bundle> {
        val backstack = ArrayList<Intent>()
        val ageCategoriesArgs = AgeCategoriesFragment.createCategoryIdArgs(categoryId)
        val pagerArgs = ArticlesPagerFragment.createCategoryIdArgs(categoryId)
        // The more tab decides whether the videos list sits under More as a separate holder
        // activity or is itself a tab of MainActivity.
        if (config.isMoreTabEnabled) {
            backstack.add(MainActivity.LAUNCHER.createIntent(this, "MoreFragment"))
            backstack.add(
                BaseFragmentHolderActivity.createLaunchIntent(
                    this,
                    "VideosFragment"
                )
            )
        } else {
            backstack.add(
                MainActivity.LAUNCHER.createIntent(
                    this,
                    "VideosFragment"
                )
            )
        }
        // The order matters because the last intent becomes the visible screen. The age categories
        // list is pushed below the pager, so Back from the pager returns to the category list.
        backstack.add(
            ArticleFragmentsHolderActivity.createIntentWithArguments(
                this,
                "AgeCategoriesFragment",
                ageCategoriesArgs
            )
        )
        backstack.add(
            ArticleFragmentsHolderActivity.createIntentWithArguments(
                this,
                "ArticlesPagerFragment",
                pagerArgs
            )
        )
        // The pager bundle is returned together with the intents, so the fallback lambda in
        // launchArticleCategory opens the pager with the very same category arguments.
        return Pair(backstack, pagerArgs)
    }

    /**
     * Opens the article pager for one category on top of its full back stack. The lambda passed
     * along opens only the pager screen.
     */
    private fun launchArticleCategory(categoryId: Int) {
        val (backstack, pagerArgs) = buildCategoryBackStack(categoryId)

        startActivitiesOrRun(backstack.toTypedArray()) {
            openArticlesPager(this, pagerArgs)
        }

        // Logged after the launch call whichever route was taken. The id is sent as text, so
        // category 12 becomes "12".
        Analytics.logEvent("ArticleCategoryDeeplink", "categoryID", categoryId.toString())
    }

    /**
     * Wraps the URL, id and series in a VideoDescriptor and picks the stack beneath the player. A
     * known category puts the player on top of that category's stack; no category puts it above
     * the More tab. The let block ends in true on both paths, so the function always returns true.
     */
    private fun openVideoDeeplink(
        videoUrl: String,
        categoryId: Int?,
        videoId: String?,
        videoSeries: String?
    ): Boolean = OviaVideoActivity.createIntent(this, VideoDescriptor(videoUrl, videoId, videoSeries))
        .let { videoIntent ->
            if (categoryId != null) {
                // Only the intent list is destructured, because the pager arguments are not needed
                // when the video is the top screen. The list is mutable, so the video intent can
                // be appended in place.
                val (backstack) = buildCategoryBackStack(categoryId)
                backstack.add(videoIntent)
                startActivitiesOrRun(backstack.toTypedArray()) {
                    startVideoIntent(this, videoIntent)
                }
            } else {
                // Without a category the More tab is used as the parent whether or not
                // isMoreTabEnabled is set, unlike buildCategoryBackStack.
                startActivitiesOrRun(
                    arrayOf(
                        MainActivity.LAUNCHER.createIntent(this, "MoreFragment"),
                        videoIntent
                    )
                ) {
                    startMoreVideoIntent(this, videoIntent)
                }
            }
            true
        }

    /**
     * category_id must parse as an Int. The value "7" opens category 7, while a missing value or
     * "abc" gives null and opens the plain videos list.
     */
    private fun handleVideosDeeplink(data: Uri?) {
        val categoryId = data?.getQueryParameter("category_id")?.toIntOrNull()
        if (categoryId != null) {
            launchArticleCategory(categoryId)
        } else {
            openVideosList()
        }
    }

    /**
     * Unlike the category path, this passes no fallback lambda and starts the intents directly.
     * The more tab flag picks between a two-screen stack and a single main tab.
     */
    private fun openVideosList() {
        if (config.isMoreTabEnabled) {
            startActivities(
                arrayOf(
                    MainActivity.LAUNCHER.createIntent(this, "MoreFragment"),
                    BaseFragmentHolderActivity.createLaunchIntent(
                        this,
                        "VideosFragment"
                    )
                )
            )
        } else {
            startActivity(
                MainActivity.LAUNCHER.createIntent(this, "VideosFragment")
            )
        }
    }

    /**
     * Shared by the insurance-entry and provider-info links and by two companion helpers, so every
     * health plan launch from a link uses the same "deeplink" source value.
     */
    private fun createHealthPlanIntent(): Intent = HealthPlanFragment.createIntent(
        this,
        config,
        "deeplink"
    )

    /**
     * The conversation id must parse as a Long. "123" opens the details of conversation 123, while
     * null or non-numeric text gives null arguments and opens the plain inbox.
     */
    override fun createMessageIntent(conversationId: String?): Intent {
        val args = conversationId?.toLongOrNull()?.let {
            CoachingInboxFragment.conversationDetailsArgs(this, it)
        }
        return createInboxIntent(args)
    }

    /**
     * Builds start-conversation arguments from the optional message, source and sender category,
     * then routes them through createInboxIntent so the coaching flag picks the host screen.
     */
    override fun createComposeIntent(message: String?, source: String?, senderCategory: String?): Intent {
        return createInboxIntent(
            CoachingInboxFragment.startConversationArgs(this, message, source, senderCategory)
        )
    }

    /**
     * Picks the screen for a user who must authenticate, based on the current link's host.
     * "invite-code" opens a bare InvitationActivity, and "view-invite" passes along the
     * invite_code query value, which may be null. Any other host, a blank host or no data at all
     * falls back to LogInActivity.
     */
    override fun createAuthScreenIntent(): Intent {
        val data = intent.data
        if (data != null) {
            val host = data.host
            if (!host.isNullOrBlank()) {
                if (host == "invite-code") {
                    return Intent(this, InvitationActivity::class.java)
                }
                if (host == "view-invite") {
                    return InvitationActivity.createIntent(this, data.getQueryParameter("invite_code"))
                }
            }
        }
        return Intent(this, LogInActivity::class.java)
    }

    /**
     * Computed on every read, so it reflects the current isOviaPlusEnabled value. It is used for
     * the health default screen, the retake base, the wallet fallbacks and createParentIntent.
     */
    protected val defaultFragmentName: String
        get() = if (config.isOviaPlusEnabled) {
            "MyOviaPlusFragment"
        } else {
            "HealthFragment"
        }

    /**
     * Opens the checklist fragment directly with the id and title, without building a back stack.
     */
    override fun openChecklist(checklistId: Int, checklistTitle: String) {
        BaseFragmentHolderActivity.startFragment(
            this,
            "ChecklistFragment",
            ChecklistFragment.createArguments(checklistId, checklistTitle)
        )
    }

    /**
     * Returning true means the link was consumed; false leaves it to the caller. The checks run in
     * a fixed order: login, then the planning mode redirect, then the superclass, then a
     * blank-host check, then the host switch. Moving the superclass call ahead of the planning
     * check would let it handle hosts that planning mode must redirect.
     */
    override fun handleDeepLinkUri(data: Uri?): Boolean {
        // A logged-out user gets nothing opened. The link is marked pending and reported as
        // handled, and the settings receiver later clears the flag and re-runs handleIntentData.
        if (!config.isLoggedIn) {
            requestPending = true
            return true
        }
        val host = data?.host
        // In planning mode, parenting-only links fall back to the timeline
        if (config.isPlanningAppMode) {
            // Hosts that only make sense in parenting mode. Membership is all that matters, so the
            // repeated entry has no effect on the result.
            val plannerLinks = listOf(
                "calendar",
                "add-milestone",
                "add-note",
                "add-photo",
                "add-milestone",
                "milestone-details",
                "milestone-checklist",
                "invite-admin",
                "invite-follower",
                "breastfeeding-timer",
                "data-entry"
            )
            // A null host is never in the list, so links without a host skip this redirect and
            // reach the superclass.
            if (plannerLinks.contains(host)) {
                startActivity(
                    MainActivity.LAUNCHER.createIntent(
                        this,
                        "TimelineFragment"
                    )
                )
                return true
            } else if (data != null) {
                // The url64 parameter is compared as raw text against one fixed encoded value
                // without decoding it. Only an exact match redirects to the timeline, and any
                // other value continues to the superclass.
                val url64Param = data.getQueryParameter("url64")
                if (url64Param != null &&
                    url64Param == "aHR0cHM6Ly9zdXJ2ZXkub3ZpYWhlYWx0aC5jb20vdHlwZS9lcGRzL2ludHJv"
                ) {
                    startActivity(
                        MainActivity.LAUNCHER.createIntent(
                            this,
                            "TimelineFragment"
                        )
                    )
                    return true
                }
            }
        }
        // The superclass gets the first chance at every host, so only links it declines reach the
        // host switch below.
        if (super.handleDeepLinkUri(data)) {
            return true
        }
        // With no host there is nothing to switch on. The link is reported as unhandled.
        if (host.isNullOrBlank()) {
            return false
        }
        // Computed once before the switch, although only data-entry and breastfeeding-timer read
        // it. An empty list blocks both of those links.
        val isChildAdded = dataStorage.childrenAtLevel1.size > 0
        when (host) {
            "timeline" -> {
                // A missing or non-numeric child_id becomes -1 and opens the timeline without
                // arguments. child_id=5 opens it with arguments for child 5.
                val childId = data?.getQueryParameter("child_id")?.toIntOrNull() ?: -1

                if (childId == -1) {
                    startActivity(
                        MainActivity.LAUNCHER.createIntent(
                            this,
                            "TimelineFragment"
                        )
                    )
                } else {
                    startActivity(
                        MainActivity.LAUNCHER.createIntent(
                            this,
                            "TimelineFragment",
                            TimelineFragment.newArguments(childId)
                        )
                    )
                }
                return true
            }
            "profile" -> {
                // The stack is the More tab with the profile above it. The fallback lambda opens
                // only the profile screen.
                startActivitiesOrRun(
                    arrayOf(
                        MainActivity.LAUNCHER.createIntent(this, "MoreFragment"),
                        BaseFragmentHolderActivity.createLaunchIntent(
                            this,
                            "ProfileFragment"
                        )
                    )
                ) { openProfileFragment(this) }
                return true
            }
            "special-conditions" -> {
                // -1 marks a missing child id. In that case the stack is three deep and ends on
                // the generic conditions screen; otherwise it is four deep, passing through that
                // child's profile to the child's conditions screen.
                val childId = data?.getQueryParameter("child_id")?.toIntOrNull() ?: -1

                if (childId == -1) {
                    val healthConditionsIntent =
                        BaseFragmentHolderActivity.createLaunchIntent(
                            this,
                            "HealthConditionsFragment"
                        )
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "ProfileFragment"
                            ),
                            healthConditionsIntent
                        )
                    ) { startIntentActivity(this, healthConditionsIntent) }
                } else {
                    // This bundle is built once so the stacked intent and the fallback lambda open
                    // the same child's conditions.
                    val healthConditionsArgs =
                        ChildHealthConditionsFragment.createArguments(childId)
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "ProfileFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "ChildProfileFragment",
                                ChildProfileFragment.createArgs(childId)
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "ChildHealthConditionsFragment",
                                healthConditionsArgs
                            )
                        )
                    ) { openChildHealthConditions(this, healthConditionsArgs) }
                }
                return true
            }
            "insurance-entry" -> {
                // Without a health plan the link is declined. With one, the stack is More,
                // profile, the healthcare info screen only when the user is doctor-eligible, and
                // then the health plan screen, for three or four intents.
                if (config.hasHealthPlan()) {
                    val intentList = mutableListOf<Intent>().apply {
                        add(
                            MainActivity.LAUNCHER.createIntent(
                                this@IntentFilterActivity,
                                "MoreFragment"
                            )
                        )
                        add(
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this@IntentFilterActivity,
                                "ProfileFragment"
                            )
                        )
                        if (config.isDoctorEligible) {
                            add(
                                HealthcareInfoFragment.createLaunchIntent(
                                    this@IntentFilterActivity,
                                    "deeplink"
                                )
                            )
                        }
                        add(createHealthPlanIntent())
                    }
                    startActivitiesOrRun(intentList.toTypedArray()) {
                        openHealthPlanOverview(this)
                    }
                    return true
                }
                return false
            }
            "video" -> {
                // getVideoUrl gets the whole URI, which may be null. A blank or null result skips
                // this branch without a return, so control leaves the when and the method returns
                // false.
                val videoUrl: String? = DeeplinkHandler.getVideoUrl(data)
                if (!videoUrl.isNullOrBlank()) {
                    openVideoDeeplink(
                        videoUrl,
                        data?.getQueryParameter("category_id")?.toIntOrNull(),
                        data?.getQueryParameter("video_id"),
                        data?.getQueryParameter("video_series")
                    )
                    // This activity finishes itself after the launch; no other host here calls
                    // finish.
                    finish()
                    return true
                }
            }
            "native-health", "ovia-plus", "health-pathways", "first-dollar" -> {
                // Only these two hosts take the root and enrolled-programs routes below.
                // health-pathways and first-dollar start with the checks further down.
                val deeplinkFromUri = host == "native-health" || host == "ovia-plus"

                if (config.hasHealthPlan()) {
                    val healthAssessmentStatus: Int = config.healthAssessmentStatus
                    // A status of 0 is checked before any path segment is examined. It sends every
                    // one of the four hosts to the health web view and logs an analytics event.
                    if (healthAssessmentStatus == 0) {
                        Analytics.logEvent("LegacyHealthAssessmentWelcomeShown")
                        val args = WebViewFragment.buildBundle(
                            null,
                            getString(R.string.health),
                            false
                        )
                        startActivity(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "HealthWebViewFragment",
                                args
                            )
                        )
                        return true
                    }

                    // Branches are tried in order: a bare native-health or ovia-plus link, then
                    // enrolled-programs, then retake for any of the four hosts, and then the
                    // health-pathways, wallet, first-dollar and catch-all cases.
                    if (deeplinkFromUri && data?.lastPathSegment == null) {
                        startActivity(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                defaultFragmentName
                            )
                        )
                    } else if (deeplinkFromUri && "enrolled-programs" == data?.lastPathSegment) {
                        // data cannot be null here, because its last path segment just matched
                        // "enrolled-programs".
                        startActivities(
                            arrayOf(
                                MainActivity.LAUNCHER.createIntent(
                                    this,
                                    "MyOviaPlusFragment"
                                ),
                                HealthHolderActivity.createIntent(this, data!!, true)
                            )
                        )
                    } else if ("retake" == data?.lastPathSegment) {
                        // The IsRetake flag is passed to the assessment intro as its argument
                        // bundle, stacked above the default health screen.
                        val headers = Bundle().apply {
                            putBoolean("IsRetake", true)
                        }

                        startActivities(
                            arrayOf(
                                MainActivity.LAUNCHER.createIntent(
                                    this,
                                    defaultFragmentName
                                ),
                                BaseFragmentHolderActivity.createLaunchIntent(
                                    this,
                                    "HealthAssessmentIntro",
                                    headers
                                )
                            )
                        )
                    } else {
                        // This matches both the health-pathways host and any host whose last
                        // segment is "health-pathways". Without the plus tier it drops to the
                        // timeline.
                        if (data?.host == "health-pathways" || data?.lastPathSegment == "health-pathways") {
                            if (config.isOviaPlusEnabled) {
                                startActivities(
                                    arrayOf(
                                        MainActivity.LAUNCHER.createIntent(
                                            this,
                                            "MyOviaPlusFragment"
                                        ),
                                        HealthHolderActivity.createIntent(this, data!!, true)
                                    )
                                )
                            } else {
                                startActivity(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "TimelineFragment"
                                    )
                                )
                            }
                        } else if (data?.lastPathSegment == "wallet") {
                            // The wallet segment opens the plus screen with a source tag and a
                            // section value. Without the plus tier it opens the default health
                            // screen instead.
                            if (config.isOviaPlusEnabled) {
                                val headers = Bundle().apply {
                                    putString(
                                        "source",
                                        "ovia_wallet_deep_link"
                                    )
                                    putInt(
                                        "scroll_to_section",
                                        1
                                    )
                                }

                                startActivity(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "MyOviaPlusFragment",
                                        headers
                                    )
                                )
                            } else {
                                startActivity(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        defaultFragmentName
                                    )
                                )
                            }
                        } else if (data?.host == "first-dollar") {
                            // The bundle uses the same two keys as the wallet case, plus
                            // first_dollar_web_app set to true.
                            if (config.isOviaPlusEnabled) {
                                val headers = Bundle().apply {
                                    putString(
                                        "source",
                                        "ovia_wallet_deep_link"
                                    )
                                    putInt(
                                        "scroll_to_section",
                                        1
                                    )
                                    putBoolean("first_dollar_web_app", true)
                                }

                                startActivity(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "MyOviaPlusFragment",
                                        headers
                                    )
                                )
                            } else {
                                startActivity(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        defaultFragmentName
                                    )
                                )
                            }
                        } else {
                            // Every other combination, for example native-health with segment
                            // "programs", hands the whole URI to HealthHolderActivity.
                            HealthHolderActivity.start(this, data!!)
                        }
                    }
                } else {
                    // Users without a health plan get the timeline for all four hosts.
                    startActivity(MainActivity.LAUNCHER.createIntent(this, "TimelineFragment"))
                }
                // All four hosts report the link as handled, even when only the fallback timeline
                // was opened.
                return true
            }

            "settings" -> {
                // A missing last segment means the bare settings link. For that link child_id
                // chooses between the settings list and one child's profile.
                val segment = data?.lastPathSegment

                if (segment == null) {
                    val settingsChildId = data?.getQueryParameter("child_id")?.toIntOrNull() ?: -1

                    if (settingsChildId == -1) {
                        startActivities(
                            arrayOf(
                                MainActivity.LAUNCHER.createIntent(
                                    this,
                                    "MoreFragment"
                                ),
                                BaseFragmentHolderActivity.createLaunchIntent(
                                    this,
                                    "SettingsFragment"
                                )
                            )
                        )
                    } else {
                        // A specific child id opens that child's profile directly, without a back
                        // stack.
                        BaseFragmentHolderActivity.startFragment(
                            this,
                            "ChildProfileFragment",
                            ChildProfileFragment.createArgs(settingsChildId)
                        )
                    }
                } else if (segment == "your-children" || segment == "other-children") {
                    val profileFragmentIntent =
                        BaseFragmentHolderActivity.createLaunchIntent(
                            this,
                            "ProfileFragment"
                        )
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            profileFragmentIntent
                        )
                    ) { openProfileSettings(this) }
                } else if ("email" == segment) {
                    val emailFragmentIntent =
                        BaseFragmentHolderActivity.createLaunchIntent(
                            this,
                            "EmailSettingsFragment"
                        )
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "SettingsFragment"
                            ),
                            emailFragmentIntent
                        )
                    ) { openEmailSettings(this) }
                } else if ("push-notifications" == segment) {
                    val pushFragmentIntent =
                        BaseFragmentHolderActivity.createLaunchIntent(
                            this,
                            "PushNotificationsFragment"
                        )
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "SettingsFragment"
                            ),
                            pushFragmentIntent
                        )
                    ) { openPushNotificationSettings(this) }
                }
                // Reported as handled for every segment, including ones that match no branch above
                // and open nothing.
                return true
            }
            "provider-info", "healthcare-info" -> {
                // Doctor eligibility takes priority over the health plan check. When neither
                // holds, the link is declined.
                if (config.isDoctorEligible) {
                    val healthcareInfoIntent =
                        HealthcareInfoFragment.createLaunchIntent(
                            this,
                            "deeplink"
                        )
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "ProfileFragment"
                            ),
                            healthcareInfoIntent
                        )
                    ) { openHealthPlanDeeplink(this) }
                } else if (config.hasHealthPlan()) {
                    val healthPlanIntent = createHealthPlanIntent()
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "ProfileFragment"
                            ),
                            healthPlanIntent
                        )
                    ) { openHealthPlanFromDeeplink(this) }
                } else {
                    return false
                }
                return true
            }
            "doctor-info" -> {
                // Only doctor-eligible users get the provider screen stacked under More and the
                // profile. Everyone else has the link declined.
                if (config.isDoctorEligible) {
                    val doctorProviderIntent =
                        BaseFragmentHolderActivity.createLaunchIntent(
                            this,
                            "DoctorProviderFragment"
                        )
                    startActivitiesOrRun(
                        arrayOf(
                            MainActivity.LAUNCHER.createIntent(
                                this,
                                "MoreFragment"
                            ),
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this,
                                "ProfileFragment"
                            ),
                            doctorProviderIntent
                        )
                    ) { openDoctorProvider(this) }
                    return true
                }
                return false
            }
            "milestone-details" -> {
                // A missing or non-numeric id or child_id is passed to the milestone arguments as
                // -1, not rejected.
                val milestoneId = data?.getQueryParameter("id")?.toIntOrNull() ?: -1
                val childId =
                    data?.getQueryParameter("child_id")?.toIntOrNull()
                        ?: -1
                val headers =
                    AddMilestoneFragment.FACTORY.createMilestoneArgs(milestoneId, childId)
                BaseFragmentHolderActivity.startFragment(this, "AddMilestoneFragment", headers)
                return true
            }
            "milestone-checklist" -> {
                BaseFragmentHolderActivity.startFragment(this, "MilestoneChecklist")
                return true
            }
            "articles" -> {
                // The home intent always sits at the bottom. A non-blank name adds filtered
                // article arguments, and the more tab flag decides whether articles open under
                // More or as a main tab.
                val name: String? = data?.getQueryParameter("name")
                val intentList = mutableListOf<Intent>().apply {
                    add(
                        MainActivity.LAUNCHER.createHomeIntent(
                            this@IntentFilterActivity
                        )
                    )
                    if (!name.isNullOrBlank()) {
                        val articlesArgs = ArticlesFragment.buildArgs(name)
                        if (config.isMoreTabEnabled) {
                            add(
                                MainActivity.LAUNCHER.createIntent(
                                    this@IntentFilterActivity,
                                    "MoreFragment"
                                )
                            )
                            add(
                                BaseFragmentHolderActivity.createLaunchIntent(
                                    this@IntentFilterActivity,
                                    "ArticlesFragment",
                                    articlesArgs
                                )
                            )
                        } else {
                            add(
                                MainActivity.LAUNCHER.createIntent(
                                    this@IntentFilterActivity,
                                    "ArticlesFragment",
                                    articlesArgs
                                )
                            )
                        }
                    } else if (config.isMoreTabEnabled) {
                        add(
                            MainActivity.LAUNCHER.createIntent(
                                this@IntentFilterActivity,
                                "MoreFragment"
                            )
                        )
                        add(
                            BaseFragmentHolderActivity.createLaunchIntent(
                                this@IntentFilterActivity,
                                "ArticlesFragment"
                            )
                        )
                    } else {
                        add(
                            MainActivity.LAUNCHER.createIntent(
                                this@IntentFilterActivity,
                                "ArticlesFragment"
                            )
                        )
                    }
                }

                // This branch starts its intents directly, with no fallback lambda.
                startActivities(intentList.toTypedArray())
                return true
            }
            "videos" -> {
                handleVideosDeeplink(data)
                return true
            }
            "support", "support-faq" -> {
                // Both hosts share one route and differ only in the screen name passed to the
                // holder activity, which sits above the timeline.
                val screenName = if (host == "support") {
                    "helpshift_conversation"
                } else {
                    "helpshift_faq"
                }
                startActivitiesOrRun(
                    arrayOf(
                        MainActivity.LAUNCHER.createIntent(
                            this,
                            "TimelineFragment"
                        ),
                        HelpshiftHolderActivity.LAUNCHER.createIntent(this, screenName)
                    )
                ) { openHelpshiftConversation(this, screenName) }
                return true
            }
            "view-invite" -> {
                // The invite_code query value is passed on as is, and may be null.
                InvitationActivity.start(this, data?.getQueryParameter("invite_code"))
                return true
            }
            "invite-admin" -> {
                // The admin and follower invites open the same fragment and differ only in the
                // integer given to createArguments.
                BaseFragmentHolderActivity.startFragment(
                    this,
                    "InvitePersonFragment",
                    InvitePersonFragment.createArguments(1)
                )
                return true
            }
            "invite-follower" -> {
                BaseFragmentHolderActivity.startFragment(
                    this,
                    "InvitePersonFragment",
                    InvitePersonFragment.createArguments(2)
                )
                return true
            }
            "timeline-element" -> {
                // A missing or non-numeric pid or child_id becomes -1 before the entry details
                // screen is opened.
                val entryId = data?.getQueryParameter("pid")?.toIntOrNull() ?: -1
                val entryChildId = data?.getQueryParameter("child_id")?.toIntOrNull() ?: -1
                val forDate = data?.getQueryParameter("for_date").toString()
                BaseFragmentHolderActivity.startFragment(
                    this,
                    "EntryDetailsFragment",
                    EntryDetailsFragment.createArguments(entryId, entryChildId, forDate)
                )
                return true
            }
            "calendar" -> {
                // The calendar defaults to the current moment. A non-blank date parameter replaces
                // it only when parseDefaultCalendar returns a value, so an unparseable date still
                // opens today.
                val dateParam: String? = data?.getQueryParameter("date")
                var date = Calendar.getInstance()
                if (!dateParam.isNullOrBlank()) {
                    val parsed = DateTimeUtils.parseDefaultCalendar(dateParam)
                    if (parsed != null) {
                        date = parsed
                    }
                }

                startActivity(
                    MainActivity.LAUNCHER.createIntent(
                        this,
                        "CalendarFragment",
                        CalendarFragment.createArguments(date)
                    )
                )
                return true
            }
            "data-entry" -> {
                // With no child at level 1 nothing is opened, but the link still counts as
                // handled.
                if (isChildAdded) {
                    val sectionId =
                        data?.getQueryParameter("section_id")?.toIntOrNull() ?: -1
                    val entryChildId =
                        data?.getQueryParameter("child_id")?.toIntOrNull() ?: -1
                    val dateString =
                        data?.getQueryParameter("date")

                    val calendar = Calendar.getInstance()
                    if (!dateString.isNullOrBlank()) {
                        // The date parameter overrides the calendar's time only when it is
                        // non-blank; otherwise the log page opens on the current date.
                        calendar.time = DateTimeUtils.parseDefaultDate(dateString)
                    }

                    // A specific child is stored in preferences before the log page opens. -1
                    // leaves the stored child as it was.
                    if (entryChildId != -1) {
                        config.setLogPageChildId(entryChildId)
                    }

                    BaseFragmentHolderActivity.startFragment(
                        this,
                        "ParentingLogPageFragment",
                        LogPageFragment.createArguments(calendar, sectionId)
                    )
                }
                return true
            }
            "notifications" -> {
                startActivitiesOrRun(
                    arrayOf(
                        MainActivity.LAUNCHER.createIntent(
                            this,
                            "MoreFragment"
                        ),
                        BaseFragmentHolderActivity.createLaunchIntent(
                            this,
                            "NotificationsFeedFragment"
                        )
                    )
                ) { openNotificationsFeed(this) }
                return true
            }
            "breastfeeding-timer" -> {
                // Like data-entry, this needs at least one child and otherwise returns true
                // without opening anything. The child id, even -1, is still passed to the timer
                // intent.
                if (isChildAdded) {
                    val timerChildId =
                        data?.getQueryParameter("child_id")?.toIntOrNull() ?: -1

                    if (timerChildId != -1) {
                        config.setLogPageChildId(timerChildId)
                    }

                    val breastfeedingTimerIntent =
                        BreastfeedingTimerActivity.createIntent(
                            this,
                            timerChildId
                        )
                    startActivity(breastfeedingTimerIntent)
                }
                return true
            }
            "add-milestone" -> {
                BaseFragmentHolderActivity.startFragment(this, "AddMilestoneFragment")
                return true
            }
            "add-photo", "add-note" -> {
                // A note and a photo open the same entry screen with no arguments. Preselected
                // images come only through handleSendIntent.
                BaseFragmentHolderActivity.startFragment(this, "AddEntryFragment")
                return true
            }
            "contact-provider" -> {
                // The phone and email parameters may be null. They are passed to the timeline as
                // provider arguments, and only doctor-eligible users get this route.
                if (config.isDoctorEligible) {
                    val contactPhoneNumber: String? = data?.getQueryParameter("phone")
                    val contactEmail: String? = data?.getQueryParameter("email")
                    startActivity(
                        MainActivity.LAUNCHER.createIntent(
                            this,
                            "TimelineFragment",
                            BaseTimelineFragment.createProviderArgs(contactPhoneNumber, contactEmail)
                        )
                    )
                    return true
                }
                return false
            }
            "community" -> {
                // With community off, every community link lands on the timeline and counts as
                // handled.
                if (!config.isCommunityEnabled) {
                    startActivity(
                        MainActivity.LAUNCHER.createIntent(
                            this,
                            "TimelineFragment"
                        )
                    )
                    return true
                }
                // A community link without a last path segment is declined.
                val path = data?.lastPathSegment ?: return false
                when (path) {
                    "inbox" -> {
                        // The coaching flag changes where community home lives: with coaching it
                        // is stacked under More, without coaching it is opened directly. The same
                        // split applies to the segments below.
                        if (config.isCoachingEnabled) {
                            startActivitiesOrRun(
                                arrayOf(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "MoreFragment"
                                    ),
                                    BaseFragmentHolderActivity.createLaunchIntent(
                                        this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.createArguments(0)
                                    )
                                )
                            ) { openCommunityInbox(this) }
                        } else {
                            BaseFragmentHolderActivity.startFragment(
                                this,
                                "CommunityHomeFragment",
                                CommunityHomeFragment.createArguments(0)
                            )
                        }
                        return true
                    }
                    "your-posts" -> {
                        if (config.isCoachingEnabled) {
                            startActivitiesOrRun(
                                arrayOf(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "MoreFragment"
                                    ),
                                    BaseFragmentHolderActivity.createLaunchIntent(
                                        this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.createArguments(1)
                                    )
                                )
                            ) { openCommunityPosts(this) }
                        } else {
                            BaseFragmentHolderActivity.startFragment(
                                this,
                                "CommunityHomeFragment",
                                CommunityHomeFragment.createArguments(1)
                            )
                        }
                        return true
                    }
                    "question" -> {
                        // data is known to be non-null here, because path was read from it. A
                        // missing or non-numeric question_id declines the link.
                        val questionId = data.getQueryParameter("question_id")?.toIntOrNull()
                        if (questionId != null) {
                            val questionIntent =
                                BaseFragmentHolderActivity.createLaunchIntent(
                                    this,
                                    "QuestionFragment",
                                    CommunityQuestionFragment.createArguments(questionId)
                                )
                            // The question screen always goes on top of the community home.
                            // Whether More sits beneath depends on coaching.
                            val intentList = mutableListOf<Intent>().apply {
                                if (config.isCoachingEnabled) {
                                    add(
                                        MainActivity.LAUNCHER.createIntent(
                                            this@IntentFilterActivity,
                                            "MoreFragment"
                                        )
                                    )
                                    add(
                                        BaseFragmentHolderActivity.createLaunchIntent(
                                            this@IntentFilterActivity,
                                            "CommunityHomeFragment"
                                        )
                                    )
                                } else {
                                    add(
                                        MainActivity.LAUNCHER.createIntent(
                                            this@IntentFilterActivity,
                                            "CommunityHomeFragment"
                                        )
                                    )
                                }
                                add(questionIntent)
                            }

                            startActivitiesOrRun(intentList.toTypedArray()) {
                                startQuestionIntent(this, questionIntent)
                            }
                            return true
                        }
                        return false
                    }
                    "add-question" -> {
                        if (config.isCoachingEnabled) {
                            startActivitiesOrRun(
                                arrayOf(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "MoreFragment"
                                    ),
                                    BaseFragmentHolderActivity.createLaunchIntent(
                                        this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.createArguments(0)
                                    ),
                                    BaseFragmentHolderActivity.createLaunchIntent(
                                        this,
                                        "CommunityAudienceFragment"
                                    )
                                )
                            ) {
                                openCommunityAudienceFromAddQuestion(this)
                            }
                        } else {
                            // Without coaching, community home is a main tab with the audience
                            // picker above it.
                            startActivitiesOrRun(
                                arrayOf(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.createArguments(0)
                                    ),
                                    BaseFragmentHolderActivity.createLaunchIntent(
                                        this,
                                        "CommunityAudienceFragment"
                                    )
                                )
                            ) {
                                openCommunityAudience(this)
                            }
                        }

                        return true
                    }
                    else -> {
                        // Any other segment, such as "feed", opens community home with the same
                        // arguments as inbox.
                        if (config.isCoachingEnabled) {
                            startActivitiesOrRun(
                                arrayOf(
                                    MainActivity.LAUNCHER.createIntent(
                                        this,
                                        "MoreFragment"
                                    ),
                                    BaseFragmentHolderActivity.createLaunchIntent(
                                        this,
                                        "CommunityHomeFragment",
                                        CommunityHomeFragment.createArguments(0)
                                    )
                                )
                            ) { openCommunityHome(this) }
                        } else {
                            BaseFragmentHolderActivity.startFragment(
                                this,
                                "CommunityHomeFragment",
                                CommunityHomeFragment.createArguments(0)
                            )
                        }
                        return true
                    }
                }
            }
        }
        // Reached by hosts that match no case and by the video host when it has no usable URL.
        return false
    }

    /**
     * Only shared content whose MIME type starts with "image/" is considered. The streamed Uri is
     * copied into a local file, and that file's Uri is passed to the add-entry screen.
     */
    override fun handleSendIntent(intent: Intent) {
        val type = intent.type
        var imageUri: Uri? = null
        if (type != null && type.startsWith("image/")) {
            try {
                val uri: Uri? = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                imageUri = Uri.fromFile(FileStorageUtils.copyToFile(this, uri))
            } catch (e: Exception) {
                Toast.makeText(this, R.string.unsupported_file, Toast.LENGTH_SHORT).show()
            }
        }
        // Non-image types and failed copies both leave imageUri null, so the share is dropped
        // without opening anything.
        if (imageUri != null) {
            BaseFragmentHolderActivity.startFragment(
                this,
                "AddEntryFragment",
                AddEntryFragment.createArguments(imageUri)
            )
        }
    }

    /**
     * createParentIntent returns the default health screen, while the support parent below always
     * returns the timeline. The two parents are not the same screen.
     */
    override fun createParentIntent(): Intent =
        MainActivity.LAUNCHER.createIntent(this, defaultFragmentName)

    override fun getSupportParentActivityIntent(): Intent? {
        return MainActivity.LAUNCHER.createIntent(this, "TimelineFragment")
    }

    /**
     * Registered after super.onCreate and paired with the unregister in onDestroy, so the receiver
     * lives exactly as long as the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            settingsReceiver,
            IntentFilter("com.britezo.ovia.settings_updated")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver)
    }

    /**
     * With coaching enabled the inbox is a MainActivity tab; otherwise it opens inside
     * CoachingActivity. Either way it receives the same arguments.
     */
    override fun createInboxIntent(args: Bundle?): Intent {
        return if (config.isCoachingEnabled) {
            MainActivity.LAUNCHER.createIntent(
                this,
                "CoachingInboxFragment",
                args
            )
        } else {
            CoachingActivity.createIntent(this, "CoachingInboxFragment", args)
        }
    }

    /**
     * Fallback actions for the stacked launches. Each takes the activity explicitly and opens only
     * the top screen of the stack it stands in for. Several have identical bodies, for example the
     * two audience helpers and the inbox and home helpers.
     */
    private companion object {
        /**
         * Opened through ArticleFragmentsHolderActivity rather than the generic holder, matching
         * the pager intent in buildCategoryBackStack.
         */
        private fun openArticlesPager(activity: IntentFilterActivity, pagerArgs: Bundle) {
            ArticleFragmentsHolderActivity.startFragment(
                activity,
                "ArticlesPagerFragment",
                pagerArgs
            )
        }

        private fun openHelpshiftConversation(activity: IntentFilterActivity, screenName: String) {
            activity.startActivity(
                HelpshiftHolderActivity.LAUNCHER.createIntent(
                    activity,
                    screenName
                )
            )
        }

        private fun openProfileSettings(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "ProfileFragment")
        }

        /**
         * Rebuilds the same healthcare info intent that the provider-info stack places on top.
         */
        private fun openHealthPlanDeeplink(activity: IntentFilterActivity) {
            activity.startActivity(
                HealthcareInfoFragment.createLaunchIntent(
                    activity,
                    "deeplink"
                )
            )
        }

        /**
         * Both health plan helpers delegate to createHealthPlanIntent, so they open the same
         * screen with the "deeplink" source.
         */
        private fun openHealthPlanFromDeeplink(activity: IntentFilterActivity) {
            activity.startActivity(activity.createHealthPlanIntent())
        }

        private fun openHealthPlanOverview(activity: IntentFilterActivity) {
            activity.startActivity(activity.createHealthPlanIntent())
        }

        private fun openDoctorProvider(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "DoctorProviderFragment")
        }

        /**
         * Starts the exact intent instance that was placed in the stack, so its arguments stay
         * identical.
         */
        private fun startIntentActivity(activity: IntentFilterActivity, intent: Intent) {
            activity.startActivity(intent)
        }

        private fun openChildHealthConditions(activity: IntentFilterActivity, args: Bundle) {
            BaseFragmentHolderActivity.startFragment(activity, "ChildHealthConditionsFragment", args)
        }

        private fun openNotificationsFeed(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "NotificationsFeedFragment")
        }

        private fun openEmailSettings(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "EmailSettingsFragment")
        }

        private fun openProfileFragment(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "ProfileFragment")
        }

        private fun openPushNotificationSettings(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "PushNotificationsFragment")
        }

        private fun startQuestionIntent(activity: IntentFilterActivity, intent: Intent) {
            activity.startActivity(intent)
        }

        private fun openCommunityAudienceFromAddQuestion(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "CommunityAudienceFragment")
        }
        private fun openCommunityAudience(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(activity, "CommunityAudienceFragment")
        }

        private fun openCommunityPosts(activity: IntentFilterActivity) {
            // Argument 1 matches the your-posts stack; the inbox and home helpers below pass 0.
            BaseFragmentHolderActivity.startFragment(
                activity,
                "CommunityHomeFragment",
                CommunityHomeFragment.createArguments(1)
            )
        }

        private fun openCommunityInbox(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(
                activity,
                "CommunityHomeFragment",
                CommunityHomeFragment.createArguments(0)
            )
        }

        private fun openCommunityHome(activity: IntentFilterActivity) {
            BaseFragmentHolderActivity.startFragment(
                activity,
                "CommunityHomeFragment",
                CommunityHomeFragment.createArguments(0)
            )
        }

        /**
         * The video fallbacks start the prebuilt player intent, so the descriptor built in
         * openVideoDeeplink is reused.
         */
        private fun startVideoIntent(activity: IntentFilterActivity, videoIntent: Intent) {
            activity.startActivity(videoIntent)
        }

        private fun startMoreVideoIntent(activity: IntentFilterActivity, videoIntent: Intent) {
            activity.startActivity(videoIntent)
        }
    }
}
