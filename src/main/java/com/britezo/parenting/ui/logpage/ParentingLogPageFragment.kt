/*
 * Shows the parenting log page and adds a toolbar spinner for choosing a child, whose id is stored
 * in preferences and used for every log page request. onAttach takes the spinner from the host
 * activity, and onCreateView then calls initToolBar, which restores the stored selection and
 * installs the selection listener. A user's pick writes the child id and reloads the page, so
 * getLogPageStructureAsync always reads the id from preferences rather than taking it as an
 * argument. startActivityOnResume sets a flag that onResume clears with a single reload when the
 * user comes back.
 */
package com.britezo.parenting.ui.logpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import childfilter.ToolbarSpinnerAbility
import com.britezo.ovia.ui.logpage.LogPageAdapter
import com.britezo.ovia.ui.logpage.LogPageDataSource
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.ovia.ui.logpage.ViewHolderFactory
import com.britezo.parenting.ui.logpage.LogPageAdapter as ParentingLogPageAdapter
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.ui.activities.MainActivity
import com.britezo.parenting.ui.calendar.CalendarFragment
import database.ParentingDatabase
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import app.logpage.state.LogPageAdapterManager

class ParentingLogPageFragment : GeneratedParentingLogPageFragment() {

    @Inject
    lateinit var parentingConfiguration: ParentingPreferences

    @Inject
    lateinit var dataStorage: ParentingDatabase

    @Inject
    lateinit var appRestService: ParentingRestService

    @Inject
    lateinit var parentingDataSourceFactory: ParentingLogPageDataSourceFactory

    private lateinit var spinnerHandler: ToolbarSpinnerAbility

    private var reloadOnResume = false

    /**
     * The id is written before the request so that getLogPageStructureAsync, which reads it from
     * preferences, fetches data for the newly chosen child.
     */
    private fun reloadLogPageContent(newSelectedId: Int) {
        parentingConfiguration.logPageChildId = newSelectedId
        runNetworkRequest {
            loadLogPage()
        }
    }

    private fun initToolBar(context: Context) {
        val childSelectionAdapter = ChildSelectionAdapter(dataStorage, context)

        spinnerHandler.titleSpinner.adapter = childSelectionAdapter
        spinnerHandler.setSpinnerVisible(true)
        // The tag -1 marks the spinner as untouched, so the listener ignores its first callback
        // and sets the tag to 1; for example, setSelection(2) below fires onItemSelected once with
        // tag -1, and that call only flips the tag.
        spinnerHandler.titleSpinner.tag = -1

        val logPageChildId = parentingConfiguration.logPageChildId
        val selectedIndex = childSelectionAdapter.indexOfChildId(logPageChildId)
        // A result of -1 means the stored id is not in the adapter, for example the default -1
        // from createForDate; the spinner then stays at its default position and selectedChild is
        // not set here.
        if (selectedIndex != -1) {
            spinnerHandler.titleSpinner.setSelection(selectedIndex)
            (manager as ParentingLogPageAdapter).selectedChild = childSelectionAdapter.getItem(
                selectedIndex
            )
        }

        spinnerHandler.titleSpinner
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // recalculation on the operation below is triggered on creation. It is pointless
                // so we "skip" it until we are sure that user has interacted with a view
                val isInitialized = parent.tag as Int >= 0
                if (!isInitialized) {
                    parent.tag = 1
                    return
                }

                childSelectionAdapter.setSelectedPosition(position)
                val adapter =
                    spinnerHandler.titleSpinner.adapter as ChildSelectionAdapter
                val item = adapter.getItem(position)
                observeStatus("child") {
                    val childId = item.childId
                    parentingConfiguration.logPageChildId = childId
                    reloadLogPageContent(childId)
                }
                (manager as ParentingLogPageAdapter).selectedChild = item
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // no-op
            }
        }
    }

    override fun openCalendarOrTimeline(shouldOpenCalendar: Boolean) {
        // Only the calendar receives the currently selected date; the timeline is opened without
        // arguments.
        val intent = if (shouldOpenCalendar) {
            MainActivity.createIntent(
                activity,
                "CalendarFragment",
                CalendarFragment.createArguments(selectedDate)
            )
        } else {
            MainActivity.createIntent(
                activity,
                "TimelineFragment"
            )
        }
        startActivity(intent)
    }

    override fun createDataSource(): LogPageDataSource {
        // manager is the ParentingLogPageAdapter built by createManager, which is why initToolBar
        // can cast it to that type.
        return parentingDataSourceFactory.create(manager)
    }

    override fun createManager(adapter: LogPageAdapter): LogPageAdapterManager {
        return ParentingLogPageAdapter(this, adapter)
    }

    override fun createViewHolderFactory(): ViewHolderFactory = LogPageViewHolderFactory()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // spinnerHandler is lateinit and initToolBar reads it, so a host without
        // ToolbarSpinnerAbility is rejected here before any view is created.
        if (context is ToolbarSpinnerAbility) {
            spinnerHandler = context
        } else {
            throw RuntimeException("Hosting activity must implement ToolbarSpinnerAbility interface")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // The toolbar is set up again on each view creation, using whatever child id is stored in
        // preferences at that moment.
        initToolBar(context)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // The flag is cleared before the request starts, so later resumes do not reload again
            // until startActivityOnResume sets it once more.
            reloadOnResume = false
            runNetworkRequest {
                reloadLogPage()
            }
        }
    }

    override suspend fun getLogPageStructureAsync(targetDate: String): Deferred<Any?> {
        // The REST result is obtained before this returns and is wrapped in a Deferred that is
        // already complete, so callers awaiting it do not wait any further.
        return CompletableDeferred(
            appRestService.getDataByType(
                parentingConfiguration.logPageChildId,
                "244",
                targetDate
            )
        )
    }

    override fun getScreenName(): String {
        return "ParentingLogPageFragment"
    }

    /**
     * Starts the given activity and reloads the log page the next time this fragment resumes.
     *
     * This function allows only for a single transition since it does not keep track of instances
     * of calls.
     */
    fun startActivityOnResume(intent: Intent) {
        // The flag is set before the activity starts, so it is already in place when this fragment
        // pauses and is later resumed.
        reloadOnResume = true
        startActivity(intent)
    }

    companion object {

        @JvmStatic
        fun newInstance(): ParentingLogPageFragment {
            return createForDate()
        }

        /**
         * Creates Fragment that will retrieve day info by given [Calendar] date.
         *
         * @param date target [Calendar]
         * @param childId child id
         */
        fun createForDate(
            date: Calendar = Calendar.getInstance(),
            childId: Int = -1
        ): ParentingLogPageFragment {
            // With the defaults, the fragment loads today's date and passes child id -1 in its
            // arguments.
            return ParentingLogPageFragment().apply {
                arguments = LogPageFragment.createArguments(date, childId)
            }
        }
    }
}
