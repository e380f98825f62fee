package com.britezo.ovia.ui.logpage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logpage.state.LogPageAdapterManager
import com.britezo.ovia.data.model.logpage.Block
import com.britezo.ovia.data.model.logpage.RowItem
import com.britezo.ovia.data.model.logpage.Section
import com.britezo.ovia.network.BlockDeserializer
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.OviaBaseFragment
import com.britezo.ovia.ui.fragment.logpage.FullScreenTextInputFragment
import com.britezo.parenting.R
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The log page of one day: the server's sections for the date (getLogPageStructureAsync) built
 * into rows by the manager, the stored values loaded through the data source, a day back/forward
 * header and a Save button that stores the changes. Subclasses name the requests, the manager and
 * the data source.
 */
abstract class LogPageFragment : OviaBaseFragment() {

    lateinit var manager: LogPageAdapterManager
        private set

    protected lateinit var dataSource: LogPageDataSource
        private set

    /** The day shown; arguments give it (createArguments), today otherwise. */
    val selectedDate: Calendar by lazy {
        Calendar.getInstance().apply {
            val millis = arguments?.getLong(ARG_DATE, -1L) ?: -1L
            if (millis != -1L) {
                timeInMillis = millis
            }
        }
    }

    private var sections: List<Section> = emptyList()
    private var dateView: TextView? = null
    private var recyclerView: RecyclerView? = null

    abstract fun openCalendarOrTimeline(shouldOpenCalendar: Boolean)

    abstract fun createDataSource(): LogPageDataSource

    abstract fun createManager(adapter: LogPageAdapter): LogPageAdapterManager

    /** The page's structure for the day ("yyyy-MM-dd"): a list of sections as JSON values. */
    abstract suspend fun getLogPageStructureAsync(targetDate: String): Deferred<Any?>

    /** The holders of the page's rows; subclasses add their own row types. */
    protected open fun createViewHolderFactory(): ViewHolderFactory = object : ViewHolderFactory() {}

    open fun getScreenName(): String = "LogPageFragment"

    override fun getScreenTitle(): String = getScreenName()

    // The manager exists before the view: subclasses set its selected child in onCreateView.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = LogPageAdapter(createViewHolderFactory(), childFragmentManager)
        manager = createManager(adapter)
        dataSource = createDataSource()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_log_page, container, false)
        recyclerView = view.requireViewById<RecyclerView>(R.id.log_page_recycler).also {
            it.layoutManager = LinearLayoutManager(it.context)
            manager.attachAdapter(it)
        }
        dateView = view.findViewById(R.id.log_page_date)
        view.requireViewById<Button>(R.id.log_page_previous).setOnClickListener { changeDay(-1) }
        view.requireViewById<Button>(R.id.log_page_next).setOnClickListener { changeDay(1) }
        view.requireViewById<Button>(R.id.log_page_save).setOnClickListener { save() }
        return view
    }

    override fun onViewCreated(v: View, savedInstance: Bundle?) {
        super.onViewCreated(v, savedInstance)
        showDate()
        runNetworkRequest {
            loadLogPage()
        }
    }

    override fun onDestroyView() {
        manager.releaseRows()
        recyclerView = null
        dateView = null
        super.onDestroyView()
    }

    private fun dateKey(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.time)

    private fun showDate() {
        dateView?.text = DateFormat.getDateInstance(DateFormat.FULL).format(selectedDate.time)
    }

    private fun changeDay(days: Int) {
        observeStatus("date") {
            selectedDate.add(Calendar.DAY_OF_YEAR, days)
            showDate()
            runNetworkRequest {
                loadLogPage()
            }
        }
    }

    /** Runs a request on the fragment's scope; a failure is logged and shown as a message. */
    fun runNetworkRequest(request: suspend () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                request()
            } catch (e: Exception) {
                Timber.e(e)
                context?.let { Toast.makeText(it, R.string.logpage_load_failed, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Runs the step (a change of child or date) after storing the changes still unsaved on the
     * page; if they cannot be stored the step does not run, so they are not lost with the page.
     */
    fun observeStatus(reason: String, step: () -> Unit) {
        if (!manager.hasChanges() && manager.getActiveBlockIds().isEmpty()) {
            step()
            return
        }
        Timber.d("Saving before %s change", reason)
        runNetworkRequest {
            if (manager.validateAll(false) && dataSource.save(selectedDate)) {
                step()
            } else {
                context?.let { Toast.makeText(it, R.string.logpage_save_failed, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /** Loads the day's sections, builds their rows, then loads their values. */
    suspend fun loadLogPage() {
        val structure = getLogPageStructureAsync(dateKey()).await()
        sections = parseSections(structure)
        manager.setSections(ArrayList(sections))
        reloadLogPage()
    }

    /** Loads the values of the sections shown again. */
    suspend fun reloadLogPage() {
        manager.setDataPoints(dataSource.loadDataPoints(sections, dateKey()))
    }

    private fun parseSections(structure: Any?): List<Section> {
        if (structure == null) {
            return emptyList()
        }
        val gson = GsonBuilder()
            .registerTypeAdapter(Block::class.java, BlockDeserializer<RowItem>())
            .create()
        val list = if (structure is Map<*, *> && structure.containsKey("sections")) structure["sections"] else structure
        val type = object : TypeToken<List<Section>>() {}.type
        return gson.fromJson<List<Section>>(gson.toJsonTree(list), type) ?: emptyList()
    }

    private fun save() {
        if (!manager.validateAll(true)) {
            return
        }
        runNetworkRequest {
            val saved = dataSource.save(selectedDate)
            context?.let {
                Toast.makeText(it, if (saved) R.string.logpage_saved else R.string.logpage_save_failed, Toast.LENGTH_SHORT).show()
            }
            if (saved) {
                reloadLogPage()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            manager.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Called by LogPageAdapterManager

    /** The rows' bottom action: stores the page. */
    fun showPanel() {
        save()
    }

    fun showTextArea(meta: TextAreaMetaData) {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            requireContext(), "FullScreenTextInputFragment", FullScreenTextInputFragment.newInstance(meta)
        )
        startActivityForResult(intent, REQUEST_TEXT_AREA)
    }

    fun openSearchIntent(intent: Intent) {
        startActivityForResult(intent, REQUEST_SEARCH)
    }

    /** A text or image block with a value was selected: it can be cleared. */
    fun showClearButton() {
        Timber.d("selected block has a value")
    }

    /** A text or image block without a value was selected. */
    fun showDoneButton() {
        Timber.d("selected block has no value")
    }

    fun showError(message: String?, sectionId: Int) {
        scrollToSection(sectionId)
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    fun showErrorRes(messageRes: Int, sectionId: Int) {
        showError(getString(messageRes), sectionId)
    }

    /** The section's exclusive choice was cleared: its rows are shown again from the top. */
    fun clearSectionSelection(sectionId: Int) {
        scrollToSection(sectionId)
    }

    private fun scrollToSection(sectionId: Int) {
        val index = manager.findRowIndexForSection(sectionId)
        if (index >= 0) {
            recyclerView?.scrollToPosition(index)
        }
    }

    companion object {
        private const val ARG_DATE = "log_page_date"
        private const val ARG_CHILD_ID = "log_page_child_id"
        private const val REQUEST_SEARCH = 1
        private const val REQUEST_TEXT_AREA = 3

        /** Arguments for the log page of the given day (and child, -1 for the current one). */
        @JvmStatic
        @JvmOverloads
        fun createArguments(date: Calendar, childId: Int = -1): Bundle = Bundle().apply {
            putLong(ARG_DATE, date.timeInMillis)
            putInt(ARG_CHILD_ID, childId)
        }
    }
}
