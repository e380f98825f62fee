package more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppPreferences
import badges.BadgeCondition
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.parenting.R
import interstitial.InterstitialConfigStore
import list.items.IconMenuItem
import list.items.MenuTitleItem
import ui.settings.common.SectionHeaderItem
import ui.settings.common.SettingsItem

/**
 * A menu screen (MoreFragment): the rows come from buildMenuItems, updateItemStates shows or hides
 * them by title, and a click goes to onItemClicked. Rows and badges are keyed by their displayed
 * title. appConfig and configStore must be assigned before the view is created.
 */
abstract class MenuBaseFragment : BaseFragment() {

    lateinit var appConfig: AppPreferences

    lateinit var configStore: InterstitialConfigStore

    private val adapter = MenuAdapter()

    private val badges = BadgeManager(adapter)

    abstract fun buildMenuItems(): MutableList<SettingsItem>

    /** No component injects the menu screens: they take the application's settings and config store. */
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        appConfig = app.BaseApplication.getInstance().settings
        configStore = InterstitialConfigStore(appConfig, com.squareup.moshi.Moshi.Builder().build())
    }

    open fun updateItemStates() {}

    /** Adds the row of the named feature; no feature rows are known here, so it adds none. */
    protected fun MutableList<SettingsItem>.addFeatureItem(featureKey: String) {}

    fun menuAdapter(): MenuAdapter = adapter

    fun badgeManager(): BadgeManager = badges

    fun baseConfig(): AppPreferences = appConfig

    fun benefitsProvider(): InterstitialConfigStore = configStore

    open fun isCommunityAvailable(): Boolean = true

    open fun isBenefitsAvailable(): Boolean = appConfig.isUserEnterprise

    open fun canOpenBenefits(): Boolean = isBenefitsAvailable()

    open fun profileItemTitle(): String = getString(R.string.profile)

    /** Returns true when the click was handled; the base handles none. */
    open fun onItemClicked(view: View, item: SettingsItem): Boolean = false

    /** Opens this app's store page. */
    fun rateApp() {
        val uri = Uri.parse("market://details?id=" + requireContext().packageName)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).apply {
        layoutManager = LinearLayoutManager(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setItems(buildMenuItems())
        (view as RecyclerView).adapter = adapter
        updateItemStates()
    }

    /** Badges by row title: a row shows its badge while any of its conditions is on. */
    class BadgeManager(private val adapter: MenuAdapter) {
        fun register(title: String, conditions: List<BadgeCondition>) {
            adapter.badges[title] = conditions
            adapter.notifyDataSetChanged()
        }
    }

    /** The menu rows; hidden titles are left out of the list. */
    inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<SettingsItem> = emptyList()

        private val hidden = HashSet<String>()

        internal val badges = HashMap<String, List<BadgeCondition>>()

        private val shown: List<SettingsItem>
            get() = items.filter { titleOf(it) !in hidden }

        fun setItems(items: List<SettingsItem>) {
            this.items = items
            notifyDataSetChanged()
        }

        fun setItemVisible(title: String, visible: Boolean) {
            if (visible) hidden.remove(title) else hidden.add(title)
        }

        override fun getItemCount(): Int = shown.size

        override fun getItemViewType(position: Int): Int = shown[position].type

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = shown[position]
            val title = titleOf(item)
            val badge = badges[title]?.any { it.shouldShowBadge() } == true
            (holder.itemView as TextView).text = if (badge) "$title •" else title
            holder.itemView.setOnClickListener { onItemClicked(it, item) }
        }

        private fun titleOf(item: SettingsItem): String? = when (item) {
            is IconMenuItem -> item.title.toString()
            is SectionHeaderItem -> item.title
            is MenuTitleItem -> item.title
            else -> null
        }
    }
}
