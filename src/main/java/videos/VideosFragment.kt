/*
 * Lists the parenting topic categories fetched from the rest service and opens a tapped one in the
 * article holder activity. onViewCreated sets the title and calls load, which clears both state
 * holders and starts the request; its callback fills categories or raises failed.
 * ComposableContent reads those two states on each recomposition to pick an error text, a spinner
 * or the list, so the screen follows the request without further calls.
 */
package videos

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import analytics.Analytics
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.services.network.model.ParentingCategory
import com.britezo.parenting.services.network.model.ParentingCategoryResponse
import com.britezo.parenting.ui.articles.ArticleFragmentsHolderActivity
import app.articles2.AgeCategoriesFragment
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.views.ProgressIndicator

/**
 * The videos and articles topics (More item, tab and FHA tag "VideosFragment", deep link
 * "videos"): the topic categories, each opening its age categories (AgeCategoriesFragment), whose
 * pager plays the videos. Age categories themselves (metatype 2) are not listed here.
 */
class VideosFragment : BaseFragment() {

    /** null while loading; an empty list when loading failed or nothing came back. */
    private val categories = mutableStateOf<List<ParentingCategory>?>(null)
    /**
     * Set only by onResponseFailed and cleared only by load; while true it hides everything else.
     */
    private val failed = mutableStateOf(false)

    override fun getScreenName(): String = "VideosFragment"

    @Composable
    override fun ComposableContent() {
        val list = categories.value
        // failed must be tested before list == null: a failed request leaves categories null, so
        // with the checks swapped the spinner would stay up after an error.
        when {
            // Tapping the error text retries: load clears failed and shows the spinner again.
            failed.value -> Text(
                text = getString(R.string.videos_load_error),
                modifier = Modifier.fillMaxWidth().padding(AppDimens.contentPadding()).clickable { load() },
                style = BrandedThemeAccessor.typography.bodyBase.default
            )
            list == null -> ProgressIndicator()
            else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                // A category whose value is null still gets a clickable row, with empty text.
                items(list) { category ->
                    Text(
                        text = category.value ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { openCategory(category) }
                            .padding(AppDimens.contentPadding()),
                        style = BrandedThemeAccessor.typography.bodyBase.default
                    )
                    HorizontalDivider()
                }
            }
        }
    }

    private fun load() {
        failed.value = false
        // Back to null so the spinner shows until the callback answers.
        categories.value = null
        val restService = ParentingApplication.instance.restService
        addCall(restService.getParentingCategories(object : CallbackAdapter<ParentingCategoryResponse>() {
            override fun onResponseSucceeded(response: ParentingCategoryResponse?) {
                // A null response or null list becomes an empty list, giving an empty column
                // rather than a spinner. With metatypes [1, 2, 1] two rows remain.
                categories.value = response?.categories.orEmpty().filter { it.metatype != 2 }
            }

            override fun onResponseFailed(restError: RestError) {
                failed.value = true
            }
        }))
    }

    private fun openCategory(category: ParentingCategory) {
        // The event is tracked before the activity starts, so it is recorded for every tap.
        Analytics.trackEvent("VideosCategoryTapped")
        ArticleFragmentsHolderActivity.startFragment(
            requireContext(),
            "AgeCategoriesFragment",
            AgeCategoriesFragment.createCategoryArgs(category)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.videos_title)
        // Runs on each view creation, so a recreated view fetches the categories again.
        load()
    }
}
