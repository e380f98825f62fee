/*
 * Shows a ViewPager with one article list per age category of a topic category, starting on the
 * chosen age category. onViewCreated reads the topic and age categories, or a topic id, from the
 * arguments, then calls loadArticles. The callback refills the shared articles and categories
 * lists and resolves the topic category by id if needed. If no topic category can be found, it
 * opens the main screen with the videos screen on top instead. Otherwise setupPager tags each
 * article with its age category title, builds one page per age category (metatype 2) that has
 * articles, and selects the starting page. Tapping an article opens a video player or a web view.
 */
package app.articles2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.articles.ArticleClickListener
import com.google.android.material.snackbar.Snackbar
import com.britezo.fonts.Font
import com.britezo.ovia.data.model.Article
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleController
import com.britezo.ovia.utils.ColorUtils
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.services.network.model.ParentingCategory
import com.britezo.parenting.services.network.model.responses.ParentingArticlesData
import com.britezo.parenting.ui.activities.MainActivity
import com.britezo.parenting.ui.articles.ArticleFragmentsHolderActivity
import com.britezo.ovia.ui.fragment.BaseFragment
import web.WebViewFragment

/*
 * Screen showing a pager with one page of articles per age category of the selected topic category.
 * The articles are loaded from the backend.
 */
class ArticlesPagerFragment : BaseFragment() {

    private lateinit var pager: ViewPager
    private lateinit var fullStateToggle: ProgressToggleController
    private var topicCategory: ParentingCategory? = null
    private var ageCategory: ParentingCategory? = null
    /**
     * -1 means no id; the id is resolved in onViewCreated from the arguments.
     */
    private var topicCategoryId: Int = -1

    /**
     * The same list instance is handed to ArticlePagerAdapter, so handleResponse refills it
     * instead of replacing it.
     */
    private val articles = ArrayList<Article>()
    private val categories = ArrayList<ParentingCategory>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_articles_pager, container, false)
        // Must be created before loadArticles sets the PROGRESS state.
        fullStateToggle = ProgressToggleController(activity, view, R.id.pager)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pager = view.findViewById(R.id.pager)

        topicCategory = requireArguments().getParcelable("topic_category")
        ageCategory = requireArguments().getParcelable("age_category")
        // An explicit int argument wins, then the parcelable's type, then -1: arguments holding
        // only a topic category of type 4 give 4.
        topicCategoryId = requireArguments().getInt("topic_category_id", topicCategory?.type ?: -1)

        // Runs after the arguments are read, since the request uses topicCategoryId.
        loadArticles()
    }

    override fun getScreenName() = "ArticlesPagerFragment"

    private fun setupPager() {
        // topicCategory may have just been resolved by handleResponse, so the title is set here
        // rather than earlier.
        updateTitle()

        val settings = ParentingApplication.instance.settings
        if (settings.shouldShowArticlesSwipeHint()) {
            // view is the fragment root; showSwipeHint returns without showing anything if it is
            // null.
            showSwipeHint(view)
        }

        // A single pass collects distinct category2 values and copies the first matching
        // category's value into ageCategoryTitle; articles with no matching category keep their
        // title.
        val ids = ArrayList<Int>()
        articles.forEach { article ->
            if (!ids.contains(article.category2)) {
                ids.add(article.category2)
            }

            val articleCategory = article.category2
            val selectedCat = categories.filter { it.type == articleCategory }
            if (selectedCat.isNotEmpty()) {
                article.ageCategoryTitle = selectedCat.first().value
            }
        }

        // Page order follows categoryList, and only age categories with at least one article get a
        // page.
        val ageCategories = categories.filter { cat ->
            cat.getMetatype() == 2 && ids.contains(cat.type)
        }

        val adapter = ArticlePagerAdapter(requireContext(), ageCategories, articles)
        pager.adapter = adapter

        // Open the pager at the selected age category, or at the first one.
        val selected = ageCategory ?: ageCategories.firstOrNull() ?: return
        // Matches by type, not by identity, since the argument is a parcelled copy: pages of types
        // [10, 12] with a selected type of 12 open page 1.
        pager.currentItem = ageCategories.indexOfFirst { it.type == selected.type }
    }

    private fun loadArticles() {
        val restService = ParentingApplication.instance.restService
        val id = topicCategoryId
        fullStateToggle.setState(ProgressShowToggle.State.PROGRESS)
        addCall(restService.getParentingArticles(id.toString(), callback))
    }

    private val callback = object : CallbackAdapter<ParentingArticlesData>() {
        override fun onResponseSucceeded(response: ParentingArticlesData?) {
            handleResponse(response as ParentingArticlesData)
        }

        override fun onResponseFailed(restError: RestError) {
            fullStateToggle.showError(NetworkUtils.getGeneralizedErrorMessage(requireContext()))
            fullStateToggle.setState(ProgressShowToggle.State.ERROR)
        }

        private fun handleResponse(data: ParentingArticlesData) {

            fullStateToggle.setState(ProgressShowToggle.State.CONTENT)

            // These lists are refilled in place, not replaced; the pager adapter reads the same
            // articles list.
            articles.clear()
            // Clearing before adding keeps a repeated response from duplicating entries in the
            // list the adapter reads.
            categories.clear()
            articles.addAll(data.articleList)
            categories.addAll(data.categoryList)

            // Only needed when the fragment started from an id without a parcelable topic
            // category.
            if (topicCategory == null && topicCategoryId != -1) {
                topicCategory = categories.firstOrNull {
                    it.type == topicCategoryId
                }
            }
            // startActivities stacks the main screen, opened on "MoreFragment", under the videos
            // screen; the pager is never set up on this path.
            if (topicCategory == null) {
                // No matching topic category: fall back to the videos screen on top of the main screen
                requireActivity().startActivities(
                    arrayOf(
                        MainActivity.LAUNCHER.createIntent(requireContext(), "MoreFragment"),
                        BaseFragmentHolderActivity.createIntent(
                            requireContext(),
                            "VideosFragment"
                        )
                    )
                )
                return
            }

            setupPager()
        }
    }

    /**
     * Pages are RecyclerViews built on demand; instantiateItem returns the view itself, so
     * isViewFromObject compares identity.
     */
    private class ArticlePagerAdapter(
        private val context: Context,
        private val ageCategories: List<ParentingCategory>,
        private val articles: List<Article>
    ) : PagerAdapter() {

        private fun createPage(index: Int): ArticleListAdapter {
            val cat = ageCategories[index]
            // Filters again each time a page is created; an article lands on the page whose type
            // equals its category2.
            val selectedArticles = articles.filter { cat.type == it.category2 }
            return ArticleListAdapter(selectedArticles.toMutableList(), onItemClick, cat.value)
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // item is the RecyclerView that instantiateItem added.
            container.removeView(item as View)
        }

        override fun getCount() = ageCategories.size

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                adapter = createPage(position)
            }
            container.addView(view)
            return view
        }

        /**
         * One listener is shared by all pages; the position argument is ignored.
         */
        private val onItemClick = ArticleClickListener { article: Article, _: Int ->
            openArticle(article)
        }

        /**
         * Opens the given article.
         *
         * @param article A [Article]
         */
        private fun openArticle(article: Article) {
            // A non-null encodedVideoUri picks the video player, which is given videoUrl, the id
            // as a string and the image; otherwise the article url and text open in the web view
            // screen.
            if (article.encodedVideoUri != null) {
                val descriptor = VideoDescriptor.createInstance(
                    article.videoUrl,
                    article.id.toString(),
                    article.image
                )
                OviaVideoActivity.start(context, descriptor)
            } else {
                context.startActivity(
                    WebViewFragment.createIntentWithShare(context, article.url, article.text, true)
                )
            }
        }
    }

    private fun showSwipeHint(rootView: View?) {
        rootView ?: return

        val font = Font.SEMI_BOLD
        // Try showing snackbar
        val snackbar = Snackbar.make(rootView, R.string.message_articles_swipe, Snackbar.LENGTH_LONG)
            .setActionTextColor(ColorUtils.resolveColor(rootView.context, R.attr.colorPrimaryLight))
            .setAction(R.string.dismiss) { v ->
                dismissSwipeHint(v)
            }
        // The snackbar's own text view is restyled with the inverse primary text color and a
        // semi-bold typeface.
        val snackbarLayout = snackbar.view
        val tv = snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
        tv.setTextColor(
            ColorUtils.resolveColor(
                rootView.context,
                android.R.attr.textColorPrimaryInverse
            )
        )
        tv.typeface = font.get(activity)
        snackbar.show()
    }

    private fun dismissSwipeHint(rootView: View) {
        // Stores false in settings, which setupPager checks through shouldShowArticlesSwipeHint
        // before showing the hint.
        ParentingApplication.instance.settings.setShowArticlesSwipeHint(false)
    }

    private fun updateTitle() {
        activity?.let {
            // The title is left unchanged when topicCategory is null or the activity is not an
            // ArticleFragmentsHolderActivity.
            topicCategory?.let { cat: ParentingCategory ->
                if (it is ArticleFragmentsHolderActivity) {
                    it.setTitle(cat.value)
                }
            }
        }
    }

    companion object {

        /**
         * Creates the arguments for this fragment from a topic category ID.
         *
         * @return The arguments bundle.
         */
        fun createCategoryIdArgs(topicCategoryId: Int): Bundle {
            val args = Bundle()
            // Without parcelables, topicCategory stays null until handleResponse looks it up by
            // this id.
            args.putInt("topic_category_id", topicCategoryId)
            return args
        }

        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @return A new instance of fragment ArticlesPagerFragment.
         */
        fun createArgs(
            topicCategory: ParentingCategory?,
            ageCategory: ParentingCategory?
        ): ArticlesPagerFragment {
            // No int id is stored, so onViewCreated takes the id from topicCategory.type, or -1 if
            // it is null.
            val fragment = ArticlesPagerFragment()
            val args = Bundle()
            args.putParcelable("topic_category", topicCategory)
            args.putParcelable("age_category", ageCategory)
            fragment.arguments = args
            return fragment
        }
    }
}
