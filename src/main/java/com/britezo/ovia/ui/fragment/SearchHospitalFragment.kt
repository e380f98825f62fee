/*
 * Hospital picker. When a "state" argument is given, it loads that state's hospital list over the
 * network and hands it to the search adapter. Typed text then filters that list locally through a
 * debounced watcher. Tapping a result returns its id and name to the calling activity and closes
 * it. Request errors show a dialog and are logged and reported, while loading calls are ignored.
 */
package com.britezo.ovia.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import app.BaseApplication
import app.resources.ColorRes
import com.britezo.ovia.data.model.SearchResult
import com.britezo.ovia.model.Hospital
import com.britezo.ovia.utils.DebounceTextWatcher
import com.britezo.ovia.utils.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import errordialog.ErrorMessageFactory
import timber.log.Timber
import app.ui.viewholder.BaseViewHolder
import kotlin.coroutines.CoroutineContext

class SearchHospitalFragment : SearchResultsFragment<Hospital>(), NetworkingDelegate {
    private val supervisorJob = SupervisorJob()
    /**
     * Coroutines run on the main dispatcher; the supervisor job lets the scope outlive single
     * failures.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + supervisorJob

    override fun getScreenTitle(): String {
        return "SearchHospitalFragment"
    }

    override fun createAdapter(listener: SearchResultsAdapter.OnResultClickListener): SearchResultsAdapter {
        return object : SearchResultsAdapter(activity, this@SearchHospitalFragment) {
            override fun createViewHolder(
                contentView: View,
                listener: OnResultClickListener
            ): BaseViewHolder {
                return ResultViewHolder(contentView, listener)
            }

            /**
             * An empty list only switches to the empty state and leaves the adapter's current
             * items as they are; a non-empty list shows content and then replaces them.
             */
            override fun updateList(newResults: MutableList<*>) {
                if (newResults.isEmpty()) {
                    this@SearchHospitalFragment.showEmptyState()
                } else {
                    this@SearchHospitalFragment.showContent()
                    super.updateList(newResults)
                }
            }

            override fun getLayoutResId(): Int {
                return ColorRes.searchResultItem
            }
        }
    }

    /**
     * A no-op, so runNetworkRequest's loading calls leave the screen unchanged.
     */
    override fun setLoading(enabled: Boolean) {
        // do nothing
    }


    override fun onResultClicked(searchResult: SearchResult) {
        // Custom results send 1 in place of their own id.
        val id = if (searchResult.isCustomResult) 1 else searchResult.id
        val intent = Intent()
        intent.putExtra("keyHospitalId", id)
        intent.putExtra("keyHospitalName", searchResult.name)
        // The extras reach the activity that started this one once finish returns control to it.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        searchEditText.addTextChangedListener(searchTextWatcher)
    }

    /**
     * After the debounce, "a" only shows the clear button, while "ab" also stores the keyword,
     * filters locally and scrolls to the top. Empty text hides the clear button but keeps the last
     * filter.
     */
    private val searchTextWatcher: TextWatcher = object : DebounceTextWatcher() {
        override fun onDebouncedTextChanged(s: String) {
            if (s.isNotEmpty()) {
                clearButton.visibility = View.VISIBLE
                if (s.length >= 2) {
                    keyword = s
                    searchAdapter.setKeyword(s)
                    // perform local search
                    searchAdapter.filter.filter(s)
                    resultsRecyclerView.scrollToPosition(0)
                }
            } else {
                clearButton.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val state = arguments?.getString("state")
        // Without a "state" argument no request is made, and the adapter gets no results from the
        // network.
        if (state != null) {
            runNetworkRequest {
                val restService = BaseApplication.getInstance().restService
                val response = restService.getHospitalListCoroutine(state)
                // Unsuccessful HTTP responses are dropped here; only thrown exceptions reach
                // onRequestError, and a null body passes null results on.
                if (response.isSuccessful) {
                    val results = response.body()?.hospitalList
                    searchAdapter.setResults(results, keyword)
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        // cancelChildren stops a pending load but leaves supervisorJob active, so a recreated view
        // can still launch requests.
        supervisorJob.cancelChildren()
        super.onDestroyView()
    }

    override fun onRequestError(e: Exception) {
        ErrorMessageFactory.showErrorDialog(context, childFragmentManager)
        Timber.d(e)
        ErrorReporter.report(e)
    }

    companion object {
        /**
         * A null state is stored as is, and onCreateView then skips the load.
         */
        fun createArguments(state: String?): Bundle {
            val args = Bundle()
            args.putString("state", state)
            return args
        }
    }
}
