/*
 * Lets the user choose one value for a log-page search block from a filterable list. onCreateView
 * reads the block's SearchMetaData from the arguments, fills results from the search cache, and
 * binds a ListView whose ArrayAdapter is refilled from shown on every filter call. Each text
 * change refilters results into shown. When the cache yields nothing, fetchResults asks the
 * server, stores the answer in the cache and reloads from there; a tap copies the chosen result
 * into the metadata and finishes the activity with it.
 */
package com.britezo.ovia.ui.fragment.logpage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import app.logpage.state.SearchCacheDatabase
import com.britezo.ovia.data.model.logpage.search.LogDataSearchResult
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.ui.fragment.OviaBaseFragment
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Picks one value for a log-page search block: the results kept for the block's data pid in the
 * search cache (fetched from the server into it when it holds none), filtered by the text typed.
 * The pick goes back to the host activity as the "searched_data" extra (the SearchMetaData with
 * its value, data pid2 and summary set).
 */
class SearchLogDataFragment : OviaBaseFragment() {

    private lateinit var metaData: SearchMetaData
    /**
     * results holds every cached entry; shown is the filtered subset in adapter order, so a list
     * position indexes shown directly.
     */
    private val results = mutableListOf<LogDataSearchResult>()
    private val shown = mutableListOf<LogDataSearchResult>()

    override fun getScreenTitle(): String = "SearchLogDataFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The arguments come from newInstance; without them, or without this key, this line
        // throws.
        metaData = requireArguments().getParcelable(ARG_META_DATA)!!
        val view = inflater.inflate(R.layout.fragment_search_log_data, container, false)
        // Loaded before the first filter, so a filled cache is listed at once.
        loadResults()
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        val list = view.requireViewById<ListView>(R.id.search_log_data_results)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> pick(shown[position]) }
        val query = view.requireViewById<EditText>(R.id.search_log_data_query)
        query.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = filter(adapter, s?.toString().orEmpty())
        })
        // An empty query matches every result with a non-null name, so the full list shows first;
        // results with a null name are never listed.
        filter(adapter, "")
        if (results.isEmpty()) fetchResults(adapter, query)
        return view
    }

    /**
     * The block's results as the server answers them (data_by_type/<data pid>, for the log page's
     * child and today: {"results": [{"id", "name", "value"}]}), kept in the search cache and listed
     * from it.
     */
    private fun fetchResults(adapter: ArrayAdapter<String>, query: EditText) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val app = ParentingApplication.instance
                val answer = app.parentingRestService.getDataByType(app.settings.logPageChildId,
                    metaData.dataPid.toString(), SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
                val gson = Gson()
                // An answer that isn't a map, or a map without "results", becomes a JSON null,
                // which Gson parses to null and the elvis turns into an empty list.
                val found: List<LogDataSearchResult> = gson.fromJson(gson.toJsonTree((answer as? Map<*, *>)?.get("results")),
                    object : TypeToken<List<LogDataSearchResult>>() {}.type) ?: emptyList()
                // Nothing found leaves the cache as it was and the list empty.
                if (found.isEmpty()) return@launch
                // The list is rebuilt from the cache rather than from found, then refiltered with
                // whatever was typed while the request ran.
                SearchCacheDatabase(requireContext()).saveResults(metaData.dataPid, found)
                loadResults()
                filter(adapter, query.text.toString())
            } catch (e: Exception) {
                // Network and parse failures are only logged; the list stays as it was.
                Timber.e(e)
            }
        }
    }

    /**
     * Cache columns data_pid2, name and data_value become the result's id, name and value; a null
     * cursor adds nothing.
     */
    private fun loadResults() {
        SearchCacheDatabase(requireContext()).loadResults(metaData.dataPid)?.use { cursor ->
            do {
                results.add(
                    LogDataSearchResult(
                        cursor.getInt(cursor.getColumnIndexOrThrow("data_pid2")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("data_value"))
                    )
                )
            } while (cursor.moveToNext())
        }
    }

    private fun filter(adapter: ArrayAdapter<String>, text: String) {
        shown.clear()
        // Case-insensitive substring match, e.g. "mil" keeps both "Milk" and "Almond milk".
        shown.addAll(results.filter { it.name?.contains(text, ignoreCase = true) == true })
        adapter.clear()
        adapter.addAll(shown.map { it.name })
    }

    private fun pick(result: LogDataSearchResult) {
        // The chosen result's id, value and name are written into the same metadata object the
        // arguments carried, which is then returned.
        metaData.setDataPid2(result.id)
        metaData.setValue(result.value)
        metaData.setSummary(result.name)
        val activity = requireActivity()
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("searched_data", metaData))
        activity.finish()
    }

    companion object {
        private const val ARG_META_DATA = "search_meta_data"

        /** The arguments of the screen for the given search block. */
        @JvmStatic
        fun newInstance(metaData: SearchMetaData): Bundle = Bundle().apply {
            putParcelable(ARG_META_DATA, metaData)
        }
    }
}
