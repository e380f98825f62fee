/*
 * Builds and drives the "More" menu, a list of section headers, icon rows, an app promo and footer
 * items, keyed by string resource ids and displayed titles. buildMenuItems fixes the row order,
 * updateItemStates hides rows by their title, onViewCreated ties badge conditions to titles, and
 * onItemClicked maps each row id to a screen launch. The config field is filled in onAttach, so
 * the visibility, badge and click code relies on attach having run first. Each handled click is
 * reported to Analytics.
 */
package more

import analytics.Analytics
import android.os.Bundle
import android.view.View
import badges.BadgeCondition
import badges.PremiumBenefitsItem
import com.dordevan.healthplan.HealthPlanFragment
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.services.ServiceBadgeCondition
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.OviaIcons
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.ui.Icons
import list.items.AppPromoItem
import list.items.AppPromoListItem
import list.items.FooterListItem
import list.items.HeaderListItem
import list.items.IconMenuItem
import list.items.MenuTitleItem
import ui.settings.common.SectionHeaderItem
import ui.settings.common.SettingsItem

class MoreFragment : MenuBaseFragment() {

    /**
     * Assigned in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var config: ParentingPreferences

    // Key attached to the fertility app promo entry.
    protected open val fertilityAppKey: String = "YOUR_FERTILITY_APP_KEY"
    private val defaultKey = "YOUR_DEFAULT_APP_KEY"
    private val emptyValue = ""

    /**
     * List order is display order; each IconMenuItem id is the same string resource id that
     * onItemClicked switches on, so adding a row here needs a matching branch there or a click
     * throws.
     */
    override fun buildMenuItems() = mutableListOf<SettingsItem>().apply {
        add(SectionHeaderItem(getString(R.string.education_and_support)))
        addFeatureItem("SCChecklistENT")
        addFeatureItem("CovidSymptomTool")
        add(IconMenuItem(R.string.articles, getString(R.string.articles), OviaIcons.ARTICLE))
        add(IconMenuItem(R.string.videos, getString(R.string.videos), OviaIcons.VIDEO))
        add(
            IconMenuItem(
                R.string.milestone_checklist,
                getString(R.string.milestone_checklist),
                Icons.MILESTONE
            )
        )
        add(IconMenuItem(R.string.community, getString(R.string.community), OviaIcons.COMMUNITY))
        add(
            IconMenuItem(
                R.string.notifications_activity,
                getString(R.string.notifications_activity),
                Icons.NOTIFICATIONS
            )
        )

        add(SectionHeaderItem(getString(R.string.account)))
        // The profile entry has no string id; -1 marks it in onItemClicked.
        add(IconMenuItem(-1, profileItemTitle(), Icons.MY_FAMILY))

        add(
            IconMenuItem(
                R.string.my_ovia_plus_benefits_lowercase,
                getString(R.string.my_ovia_plus_benefits_lowercase),
                OviaIcons.CROWN
            )
        )
        add(IconMenuItem(R.string.settings, getString(R.string.settings), OviaIcons.SETTINGS))
        add(
            IconMenuItem(
                R.string.technical_support, getString(R.string.technical_support),
                OviaIcons.FEEDBACK
            )
        )
        add(IconMenuItem(R.string.rate_ovia, getString(R.string.rate_ovia), OviaIcons.STAR))
        // The promo row carries a package name and key rather than an id, so it never reaches the
        // IconMenuItem branch in onItemClicked.
        add(MenuTitleItem(getString(R.string.ovia_health_apps)))
        add(
            AppPromoListItem(
                AppPromoItem(
                    R.drawable.ic_logo_fert,
                    R.string.ovia,
                    "com.britezo.fertility",
                    fertilityAppKey
                )
            )
        )
        add(MenuTitleItem(getString(R.string.follow_us)))
        add(FooterListItem())
        add(HeaderListItem())
    }

    /**
     * Visibility is looked up by the displayed title string, so these getString calls must produce
     * exactly the titles used in buildMenuItems.
     */
    override fun updateItemStates() {
        menuAdapter().apply {
            setItemVisible(
                getString(R.string.articles),
                baseConfig().isCommunityOrCoaching()
            )
            setItemVisible(getString(R.string.community), isCommunityAvailable())
            // Milestones are hidden whenever the planning app mode is on.
            setItemVisible(getString(R.string.milestone_checklist), !config.isPlanningAppMode())
            setItemVisible(getString(R.string.my_ovia_plus_benefits_lowercase), isBenefitsAvailable())
        }.notifyDataSetChanged()
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if baseConfig returns any other preferences type.
        config = baseConfig() as ParentingPreferences
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.more)
        // Badges are also keyed by title: each register call pairs a row title with the conditions
        // that decide its badge, matching the rows built in buildMenuItems.
        badgeManager().apply {
            register(
                getString(R.string.notifications_activity),
                listOf(NotificationsFeature(config))
            )
            register(
                getString(R.string.technical_support),
                listOf<BadgeCondition>(ServiceBadgeCondition(config))
            )
            register(
                getString(R.string.my_ovia_plus_benefits_lowercase),
                listOf(PremiumBenefitsItem(benefitsProvider(), config))
            )
        }
    }

    override fun onItemClicked(view: View, item: SettingsItem): Boolean {
        // The base class gets first chance; only unhandled IconMenuItem clicks fall through to the
        // id switch below.
        var handled = super.onItemClicked(view, item)
        if (!handled && item is IconMenuItem) {
            var selection: String? = null
            when (item.id) {
                R.string.articles -> {
                    BaseFragmentHolderActivity.launch(activity, "ArticlesFragment")
                }
                R.string.community -> {
                    BaseFragmentHolderActivity.launch(activity, "CommunityHomeFragment")
                }
                R.string.milestone_checklist -> {
                    BaseFragmentHolderActivity.launch(activity, "MilestoneChecklist")
                }
                R.string.notifications_activity -> {
                    BaseFragmentHolderActivity.launch(
                        activity,
                        "NotificationsFeedFragment"
                    )
                }
                // When canOpenBenefits is false nothing opens, yet the click still counts as
                // handled and is still tracked.
                R.string.my_ovia_plus_benefits_lowercase -> {
                    if (canOpenBenefits()) {
                        startActivity(
                            HealthPlanFragment.createIntent(
                                requireActivity(), config, "more_menu"
                            )
                        )
                    }
                }
                // The profile row is the only one with id -1, so it lands in the next branch.
                R.string.rate_ovia -> rateApp()
                -1 -> {
                    selection = getString(R.string.profile)
                    BaseFragmentHolderActivity.launch(activity, "ProfileFragment")
                }
                R.string.settings -> {
                    BaseFragmentHolderActivity.launch(activity, "SettingsFragment")
                }
                R.string.technical_support -> {
                    HelpshiftHolderActivity.start(
                        requireContext(),
                        "helpshift_faq"
                    )
                }
                R.string.videos -> {
                    BaseFragmentHolderActivity.launch(activity, "VideosFragment")
                }
                else -> throw IllegalArgumentException("There is no action for " + item.title)
            }
            // Any id without a branch has already thrown above, so reaching this line means a
            // known row was matched.
            handled = true
            // Only the profile branch sets selection, so that row is reported as the fixed profile
            // string instead of its profileItemTitle text; every other row reports its own title.
            Analytics.trackEvent(
                "MoreItemSelected",
                "selection",
                if (selection.isNullOrEmpty()) item.title.toString() else selection
            )
        }
        return handled
    }
}
