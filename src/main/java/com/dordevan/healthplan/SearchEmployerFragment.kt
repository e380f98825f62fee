/*
 * Lets the user search employers and returns the chosen employer to the calling activity. Typing,
 * after debounce, or the keyboard search or done action triggers performSearch. performSearch
 * sends the keyword to restService inside runNetworkRequest, fills the adapter and then shows
 * either the results or the empty state. onViewCreated lays a Compose empty-state view over the
 * root RelativeLayout, and showLoading removes it. Request failures are logged, reported and shown
 * as an error dialog.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.britezo.ovia.data.model.Employer
import com.britezo.ovia.data.model.SearchResult
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.fragment.SearchResultsAdapter
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DebounceTextWatcher
import com.britezo.ovia.utils.ErrorReporter
import errordialog.ErrorMessageFactory
import javax.inject.Inject
import theme.AppTheme
import timber.log.Timber
import app.ui.viewholder.BaseViewHolder
import kotlin.coroutines.CoroutineContext

class SearchEmployerFragment :
    SearchResultHiltFragment<Employer>(),
    TextView.OnEditorActionListener,
    NetworkingDelegate {

    @Inject
    lateinit var restService: OviaRestService

    /**
     * Checks the raw, untrimmed text. For example, "a" shows the clear button but does not search,
     * while "ab" searches. Two spaces pass the length check, but performSearch trims them to empty
     * and returns.
     */
    private val searchWatcher = object : DebounceTextWatcher() {
        override fun onDebounced(text: String) {
            if (text.isNotEmpty()) {
                clearButton.visibility = View.VISIBLE
                if (text.length >= 2) {
                    performSearch()
                }
            } else {
                clearButton.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Taken from the fragment's lifecycleScope, so coroutines launched in this context are
     * cancelled when the fragment is destroyed.
     */
    override val coroutineContext: CoroutineContext = lifecycleScope.coroutineContext
    override fun getScreenTitle() = "SearchEmployerFragment"

    private fun performSearch() {
        // The trim removes every leading and trailing character whose code is at or below a space,
        // which covers control characters as well as blanks.
        keyword = searchEditText.text.toString().trim { it <= ' ' }
        if (keyword.isEmpty()) return // don't search on a blank query
        runNetworkRequest {
            val response = restService.performSearchForEmployers(keyword)
            val shouldUpdateUI = !keyword.isNullOrEmpty()
            if (shouldUpdateUI) {
                searchAdapter.setResults(response.employers, keyword)
                Analytics.track("EmployerSearchResultsShown", "searchTerm", keyword)
            }
            // The list scrolls back to the top even when the adapter was not updated, so a new
            // search never opens partway down the results.
            resultsRecyclerView.scrollToPosition(0)
            if (response.employers.isNotEmpty()) {
                showContent()
            } else {
                showEmptyState()
            }
        }
        // Tracked right after the request block is passed to runNetworkRequest, so it records the
        // attempt regardless of how the response turns out.
        Analytics.track("EmployerSearch", "searchTerm", keyword)
    }

    override fun createAdapter(onResultClickListener: SearchResultsAdapter.OnResultClickListener):
        SearchResultsAdapter {
        return object : SearchResultsAdapter(activity, this) {
            override fun createViewHolder(
                convertView: View,
                listener: OnResultClickListener
            ): BaseViewHolder {
                // Every row uses search_result_item and is wrapped in a ResultViewHolder tied to
                // the given click listener.
                return ResultViewHolder(convertView, listener)
            }

            override fun getLayoutResId(): Int = R.layout.search_result_item
        }
    }

    /**
     * Assigned only in onViewCreated, so showLoading must not run before then, or the lateinit
     * access throws.
     */
    private lateinit var emptyView: ComposeView

    override fun showLoading() {
        // Removes the empty-state overlay so it does not cover the loading indicator. If the root
        // is not a RelativeLayout, nothing is removed.
        super.showLoading()
        (view as? RelativeLayout)?.removeView(emptyView)
    }

    override fun onResultClicked(searchResult: SearchResult) {
        // Custom results are reported with a fixed id of 1
        val resultid = if (searchResult.isCustomResult) 1 else searchResult.id
        val intent = Intent()
        // The caller reads the employer from these two extras, "keyEmployerId" and
        // "keyEmployerName", together with RESULT_OK.
        intent.putExtra("keyEmployerId", resultid)
        intent.putExtra("keyEmployerName", searchResult.name)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    override fun onRequestError(e: Exception) {
        // Goes back to the content state first so the loading indicator is gone before the error
        // dialog appears.
        showContent()
        Timber.d(e)
        ErrorReporter.report(e)
        ErrorMessageFactory.showErrorDialog(context, childFragmentManager)
    }

    override fun setLoading(enabled: Boolean) {
        // Only a false value has an effect. A true value does nothing here.
        if (!enabled) {
            showLoading()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The search field's listeners are attached after super builds the menu and its search
        // field.
        searchEditText.setOnEditorActionListener(this)
        searchEditText.addTextChangedListener(searchWatcher)
        searchEditText.setHint(R.string.search_employer_hint)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboardFrom(activity, searchEditText)
            performSearch()
            // Returning true consumes the search or done action. Any other action returns false,
            // so the default editor handling still runs.
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list stays hidden until a search result calls showContent, so at first only the
        // empty-state view is visible.
        resultsRecyclerView.visibility = View.INVISIBLE
        // The root view has to be a RelativeLayout, otherwise this cast throws ClassCastException.
        val parent = view as RelativeLayout
        emptyView = ComposeView(parent.context).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, which
            // matches the fragment view's lifetime rather than the window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    EmptySearchView()
                }
            }
        }
        // Added last and filling the parent, so it is drawn on top of the other children until
        // showLoading removes it.
        parent.addView(emptyView, RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    @Composable
    private fun EmptySearchView() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                modifier = Modifier.size(58.dp),
                painter = painterResource(R.drawable.ic_search_employer_empty),
                contentDescription = null,
                tint = ThemeColors.iconTint(),
            )
            Text(
                modifier = Modifier.padding(top = AppDimens.topSpacing()),
                text = stringResource(R.string.search_employer_empty),
                color = ThemeColors.iconTint(),
                fontSize = AppDimens.messageFontSize(),
                fontWeight = FontWeight.Medium,
            )
        }
    }

    companion object
}
