/*
 * Shows a milestone checklist in a RecyclerView, filterable from a toolbar SearchView, and keeps
 * it in step with changes made on other screens. State comes from the view model's uiState flow,
 * and renderState turns it into progress, error or content, plus calls on the adapter. Adapter
 * callbacks open other screens through two activity-result launchers, each call preceded by
 * setLoading. Returning results either reload the list or place an optimistic check mark, which
 * FetchCheckmarksComplete later replaces or CompleteMilestoneError removes. A local broadcast of
 * finished card actions also triggers reloads, and the needsReload and updateDate fields carry
 * state between these paths.
 */
package com.britezo.parenting.ui.milestones

import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.britezo.fonts.Font
import analytics.Analytics
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleController
import snackbar.SnackbarUtils
import com.britezo.ovia.ui.view.EmptyContentHolderView
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.services.network.model.milestone.Milestone
import com.britezo.parenting.services.network.model.milestone.MilestoneChecklistResponse
import com.britezo.parenting.ui.activities.MilestoneDetailsActivity
import com.britezo.parenting.ui.fragments.addentry.AddMilestoneFragment
import com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment
import app.dialogs.AlertDialogListener
import dialogs.InfoDialog
import decoration.ItemSpacingDecoration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's MilestoneChecklistListener, the SearchView's query listener and the retry
 * target of the empty-content view, so user input from all three lands here.
 */
class MilestoneChecklistFragment : GeneratedMilestoneChecklistFragment(),
    SearchView.OnQueryTextListener,
    EmptyContentHolderView.RetryListener,
    MilestoneChecklistListener {
    /**
     * Scoped to this fragment by viewModels(), so the same instance survives configuration changes
     * while the fragment lives.
     */
    private val viewModelDelegate: MilestoneChecklistViewModel by viewModels()
    val viewModel: MilestoneChecklistViewModel
        get() = viewModelDelegate
    lateinit var viewModelFactory: ParentingPreferences
    private lateinit var progressToggle: ProgressToggleController
    private lateinit var recyclerView: RecyclerView
    /**
     * Base time for new check marks, read from ARG_DATE in onViewCreated or set to now when
     * absent; it is also the fallback rollback key when updateDate is null.
     */
    private lateinit var date: LocalDateTime
    /**
     * Set from each successful details result; it is non-null only after one has arrived, and only
     * then does the back handler return it to the caller.
     */
    private var updateDate: LocalDateTime? = null
    private lateinit var adapter: MilestoneAdapter
    /**
     * When true, the next LoadingComplete goes through updateItems instead of setItems and then
     * clears the flag.
     */
    private var needsReload = false
    /**
     * Listens for the local geActionComplete broadcast registered in onViewCreated; only
     * error-free actions whose deeplink ends in delete or edit cause a reload.
     */
    private val errorReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val errorMessage =
                intent.getStringExtra("com.britezo.parenting.services.errorMessage")
            // On API 33 and up the type-safe getter is used; below that, the deprecated untyped
            // getter is cast with as?, so a wrong type yields null instead of throwing.
            val action = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra("com.britezo.parenting.services.geAction", CardAction::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("com.britezo.parenting.services.geAction") as? CardAction
            }
            // Any non-empty error message ends handling here, so failed actions never reload the
            // list.
            if (!errorMessage.isNullOrEmpty()) {
                return
            }
            val deeplink = action?.deeplink
            if (deeplink != null) {
                val deeplinkUri = Uri.parse(deeplink)
                // For a deeplink such as ".../milestone/delete", lastPathSegment is "delete" and
                // the list reloads; any other last segment, or a null action, is ignored.
                if ("delete" == deeplinkUri.lastPathSegment || "edit" == deeplinkUri.lastPathSegment) {
                    reloadChecklist()
                }
            }
        }
    }

    /**
     * Receives the result from MilestoneDetailsActivity; on RESULT_OK with data it records the
     * update time and hands the milestone to saveMilestoneResult.
     */
    private val detailsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult: ActivityResult ->
        if (activityResult.resultCode == RESULT_OK) {
            // A missing or non-LocalDateTime update date falls back to now, so saveMilestoneResult
            // always gets a non-null time.
            activityResult.data?.let { data ->
                val updateDate = if (Build.VERSION.SDK_INT >= 33) {
                    data.getSerializableExtra(
                        "result_update_date",
                        LocalDateTime::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    data.getSerializableExtra("result_update_date") as? LocalDateTime
                }.let { uDate ->
                    uDate ?: LocalDateTime.now()
                }
                // Stored on the fragment because renderState needs the same time to rebuild the
                // rollback key and the back handler returns it.
                this@MilestoneChecklistFragment.updateDate = updateDate
                // -1 marks a missing child id; saveMilestoneResult then does nothing.
                val childId = data.getIntExtra("child_id", -1)
                val milestone = if (Build.VERSION.SDK_INT >= 33) {
                    data.getParcelableExtra("result_milestone", Milestone::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getParcelableExtra<Parcelable>("result_milestone") as? Milestone
                }
                // False means the milestone still has to be completed on the server from here;
                // true means the other screen already saved it.
                val isMilestoneSaved = data.getBooleanExtra("result_milestone_saved", false)
                saveMilestoneResult(childId, milestone, updateDate, isMilestoneSaved)
            }
        }
    }

    /**
     * Used for screens that change entries directly; a RESULT_OK return reloads the whole
     * checklist through the needsReload path.
     */
    private val addEntryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult: ActivityResult ->
        if (activityResult.resultCode == RESULT_OK) {
            reloadChecklist()
        }
    }

    /**
     * Shows the check mark in the adapter before the server confirms it; completeMilestone can
     * later fail into CompleteMilestoneError, and fetchCheckmarks leads to
     * FetchCheckmarksComplete, which swaps the placeholder for server data.
     */
    private fun saveMilestoneResult(
        childId: Int,
        milestone: Milestone?,
        updateDate: LocalDateTime,
        isMilestoneSaved: Boolean
    ) {
        if (childId != -1 && milestone != null) {
            // This string is the key of the optimistic check mark: the time the check is stored
            // at (updateDate), which the server's check mark carries and replaceFakeCheckMarks
            // matches. The CompleteMilestoneError branch rebuilds it with the same pattern to
            // remove that mark. If either pattern changes, the rollback misses.
            val formattedDate = updateDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            adapter.addCheckMark(childId, milestone, formattedDate)
            if (!isMilestoneSaved) {
                viewModel.completeMilestone(childId, milestone, updateDate)
            } else {
                viewModel.fetchCheckmarks()
            }
        }
    }

    /**
     * Styles the toolbar SearchView's inner text field, found by R.id.search_src_text, and routes
     * query changes back to this fragment.
     */
    private fun configureSearchView(searchView: SearchView?) {
        searchView?.run {
            this.queryHint = this@MilestoneChecklistFragment.resources.getString(R.string.search_milestone_desc)
        }
        val searchEditText = searchView?.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        if (searchEditText != null) {
            val typeface = Font.PRIMARY[this.activity]
            searchEditText.typeface = typeface
            searchEditText.setHintTextColor(
                ContextCompat.getColor(
                    searchEditText.context,
                    R.color.white_80
                )
            )
            searchEditText.setTextColor(
                ContextCompat.getColor(
                    searchEditText.context,
                    R.color.white_80
                )
            )
            // Uses COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the dimen
            // to pixels.
            searchEditText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                searchEditText.resources.getDimensionPixelSize(R.dimen.text14)
                    .toFloat()
            )
        }
        // textCursorDrawable is available only from API 29, so older devices keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= 29 && searchEditText != null) {
            searchEditText.textCursorDrawable =
                searchView?.context?.let { ContextCompat.getDrawable(it, R.drawable.cursor_teal) }
        }
        searchView?.setOnQueryTextListener(this)
    }

    /**
     * Chooses between the adapter's two ways of applying a response, based on whether
     * reloadChecklist started this load.
     */
    private fun updateChecklist(responseObject: MilestoneChecklistResponse) {
        if (needsReload) {
            adapter.updateItems(
                responseObject.milestones, responseObject.categories, responseObject.childrenCheckMarks, responseObject.topLevelCategories
            )
            needsReload = false
        } else {
            adapter.setItems(
                responseObject.milestones, responseObject.categories, responseObject.childrenCheckMarks, responseObject.topLevelCategories
            )
        }
    }

    /**
     * A null state or an unknown subtype leaves the screen unchanged. ShowContent always switches
     * to content first, so one-off results such as errors after saving still show the list beneath
     * the snackbar.
     */
    private fun renderState(state: UiState?) {
        if (state is UiState.Loading) {
            progressToggle.state = ProgressShowToggle.State.PROGRESS
        } else if (state is UiState.Error) {
            progressToggle.showError(NetworkUtils.getGeneralizedErrorMessage(requireActivity()))
            progressToggle.state = ProgressShowToggle.State.ERROR
        } else if (state is UiState.ShowContent) {
            progressToggle.state = ProgressShowToggle.State.CONTENT
            val content = state.type
            if (content is LoadingComplete) {
                updateChecklist((state.type as LoadingComplete).responseObject)
            } else if (content is CompleteMilestoneError) {
                // Uses updateDate when a details result set it, otherwise the screen's base date,
                // formatted with the same pattern that saveMilestoneResult uses, so the matching
                // optimistic mark is removed.
                val key = (updateDate ?: date).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                adapter.removeCheckMark(key)
                showError()
            } else if (content is FetchCheckmarksComplete) {
                // Marking the activity result OK here tells the caller that the checklist changed,
                // even if the user then leaves without going through the back handler.
                adapter.replaceFakeCheckMarks((state.type as FetchCheckmarksComplete).checkmarks)
                requireActivity().setResult(RESULT_OK)
            } else if (content is DeleteMilestoneSuccess) {
                reloadChecklist()
            } else if (content is DeleteMilestoneError) {
                showError()
            }
        }
    }

    /**
     * The menu provider is added to the activity as MenuHost; it inflates the search and info
     * items and handles only the info item itself.
     */
    private fun setupMenu(menuHost: MenuHost) {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.milestone_checklist, menu)
                val menuItem = menu.findItem(R.id.mn_search)
                val searchView = menuItem.actionView as SearchView?
                configureSearchView(searchView)
                // Both listeners return true, so the search action view is allowed to expand and
                // collapse; expansion is only logged.
                menuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                        Analytics.logEvent("ChecklistSearchView")
                        return true
                    }

                    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                        return true
                    }
                })
            }

            // Returning false for other items lets other menu handlers process them.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.mn_info) {
                    val dialog = InfoDialog.InfoDialogBuilder(
                        titleRes = R.string.milestone_checklist,
                        messageRes = R.string.dlg_milestone_checklist_msg,
                        layoutRes = R.layout.dialog_branded_info
                    )
                        .build()
                    dialog.show(childFragmentManager, "OviaAlertDialog")
                    return true
                }
                return false
            }
        })
    }

    /**
     * Shows the generic network error as a short snackbar, used for failed completion and failed
     * deletion.
     */
    private fun showError() {
        SnackbarUtils.make(
            this.activity,
            NetworkUtils.getGeneralizedErrorMessage(requireContext()),
            Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Sets up the list, progress toggle, back handling and state collection on each view creation,
     * and reads the base date from the arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolbarTitle(R.string.milestone_checklist)
        val args = arguments
        date = if (args != null) {
            (if (Build.VERSION.SDK_INT >= 33) {
                args.getSerializable(ARG_DATE, LocalDateTime::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable(ARG_DATE) as? LocalDateTime
            }) ?: LocalDateTime.now()
        } else {
            LocalDateTime.now()
        }
        // Registered per view; onDestroyView unregisters it so broadcasts are not delivered to a
        // destroyed view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            errorReceiver,
            IntentFilter("com.britezo.parenting.services.geActionComplete")
        )
        adapter = MilestoneAdapter(this)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ItemSpacingDecoration())
        progressToggle = ProgressToggleController(view.context, view, R.id.recycler_view)
        progressToggle.setRetryAction { onRetryClicked() }
        // Tied to viewLifecycleOwner, so it is dropped with the view; it returns the last update
        // time when one exists and then finishes the host activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (updateDate != null) {
                    val data = Intent()
                        .putExtra("result_update_date", updateDate)
                    requireActivity().setResult(RESULT_OK, data)
                }
                requireActivity().finish()
            }
        })
        // repeatOnLifecycle cancels collection below STARTED and restarts it on return, so
        // renderState runs only while the view is visible and receives the flow's emissions after
        // restart.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { renderState(it) }
                }
            }
        }
    }

    /**
     * Reloads without setting needsReload, so the response goes through setItems.
     */
    override fun onRetryClicked() {
        viewModel.loadMilestones()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupMenu(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.britezo.parenting.R.layout.fragment_recycler_empty_holder, container, false)
    }

    /**
     * Opens the add-milestone form prefilled from the check mark; setLoading shows progress until
     * a result arrives, and RESULT_OK triggers a reload.
     */
    override fun onCheckMarkSelected(checkMark: CheckMark) {
        val intent = BaseFragmentHolderActivity.createIntent(
            this.activity,
            "AddMilestoneFragment",
            AddMilestoneFragment.createArgsFromCheckMark(checkMark)
        )
        // Switches the state to loading while the other screen is open.
        viewModel.setLoading()
        addEntryLauncher.launch(intent)
    }

    /**
     * Asks for confirmation and then deletes the check mark; success reloads the checklist through
     * DeleteMilestoneSuccess, and failure shows the error snackbar.
     */
    override fun onCheckMarkEdited(checkMark: CheckMark) {
        OviaAlertDialog.AlertDialogBuilder()
            .setMessage(getString(R.string.delete_from_checklist_confirm))
            .setListener(object : AlertDialogListener {
                override fun onPositiveClick() {
                    viewModel.deleteMilestone(checkMark)
                }
            })
            .build()
            .show(this.childFragmentManager)
    }

    /**
     * Opens the entry-details screen for this check mark's child and timestamp, returning through
     * the same reload launcher as onCheckMarkSelected.
     */
    override fun onCheckMarkUpdated(checkMark: CheckMark) {
        val intent = BaseFragmentHolderActivity.createIntent(
            this.requireContext(),
            "EntryDetailsFragment",
            EntryDetailsFragment.createArguments(
                549,
                checkMark.childId,
                checkMark.timestamp
            )
        )
        viewModel.setLoading()
        addEntryLauncher.launch(intent)
    }

    /**
     * Opens the milestone details screen with a time that keeps the day and hour of the base date
     * but takes the current minute and second.
     */
    override fun onMilestoneNoteSaved(milestone: Milestone, category: String) {
        Analytics.logEvent("ChecklistMilestoneTapped")
        val time = LocalDateTime.now()
        // For example, a base time of 09:00:00 and a current time of 14:37:12 give 09:37:12;
        // sub-second parts come from the base date.
        val date = this.date
            .withMinute(time.minute)
            .withSecond(time.second)
        val intent = MilestoneDetailsActivity.createIntent(this.activity, milestone, category, date)
        viewModel.setLoading()
        detailsLauncher.launch(intent)
    }

    override fun getScreenName(): String {
        return "MilestoneChecklist"
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent("ChecklistView")
    }

    /**
     * Returning false leaves submission to the SearchView's default handling, since filtering
     * already happens while typing.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    /**
     * Filters on every keystroke; clearing the text restores the full list.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        if (newText.isNotEmpty()) {
            adapter.startSearch(newText)
        } else {
            adapter.clearSearch()
        }
        return true
    }

    /**
     * Sets the flag before loading so the resulting LoadingComplete updates the existing items
     * instead of replacing them.
     */
    fun reloadChecklist() {
        needsReload = true
        viewModel.loadMilestones()
    }

    /**
     * Unregisters before super so requireContext still resolves while the fragment is attached.
     */
    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(errorReceiver)
        super.onDestroyView()
    }

    companion object {
        private const val ARG_DATE = "arg_date"

        /**
         * Packs the base date under ARG_DATE as a Serializable, which onViewCreated reads back and
         * falls back to now when absent.
         */
        @JvmStatic
        fun createArgs(date: LocalDateTime): Bundle {
            val args = Bundle()
            args.putSerializable(ARG_DATE, date)
            return args
        }
    }
}
