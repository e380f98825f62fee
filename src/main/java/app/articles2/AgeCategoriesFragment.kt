/*
 * Shows the age categories that hold articles for one topic category, and opens the article pager
 * when one of them is tapped. onCreate reads the topic category from the arguments, either as a
 * parcelable or as an int id. onCreateView sets the title and builds the progress toggle.
 * onViewCreated sets up the list and requests the topic's articles. The callback then keeps only
 * age categories (metatype 2) that at least one returned article falls into. When only an id was
 * given, it also looks up the full topic category in the response and refreshes the title.
 */
package app.articles2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleController
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.services.network.model.ParentingCategory
import com.britezo.parenting.services.network.model.responses.ParentingArticlesData
import com.britezo.parenting.ui.articles.ArticleFragmentsHolderActivity
import com.britezo.ovia.ui.fragment.BaseFragment
import app.ui.viewholder.BaseViewHolder

/*
 * Screen listing the age categories that have articles in the selected topic category.
 */
class AgeCategoriesFragment : BaseFragment() {

    private lateinit var recycler: RecyclerView
    private lateinit var fullStateToggle: ProgressToggleController
    /**
     * -1 means no id was given; this id is used both for the request and for looking up the
     * category in the response.
     */
    private var categoryId: Int = -1
    private var category: ParentingCategory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, category stays null and categoryId stays -1, so the request below
        // sends "-1".
        if (arguments == null) {
            return
        }

        category = requireArguments().getParcelable("topic_category")
        // A parcelable category wins over the int argument: a parcelable with type 7 and an id of
        // 3 gives 7.
        categoryId = category?.type ?: requireArguments().getInt("topic_category_id", -1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only a parcelable category is known here; otherwise the title falls back to the "view
        // all by time" string until the response resolves the category.
        updateTitle()

        val view = inflater.inflate(R.layout.fragment_age_categories, container, false)

        // Must exist before onViewCreated sets the PROGRESS state and before the callback switches
        // states.
        fullStateToggle = ProgressToggleController(activity, view, R.id.recycler)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recycler = view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
        }

        // Gives the same value as categoryId after onCreate, since categoryId already took
        // category.type when present.
        val id = category?.type?.toString() ?: categoryId.toString()

        val restService = ParentingApplication.instance.restService

        fullStateToggle.setState(ProgressShowToggle.State.PROGRESS)
        addCall(restService.getParentingArticles(id, callback))
    }

    override fun getScreenName() = "AgeCategoriesFragment"

    private fun updateTitle() {
        val cat = category?.value ?: getString(R.string.view_all_by_time)
        activity?.let {
            if (it is ArticleFragmentsHolderActivity) {
                it.setTitle(cat)
            }
        }
    }

    /**
     * Uses the lateinit recycler and fullStateToggle, so it must only run after onCreateView and
     * onViewCreated have set them.
     */
    private val callback = object : CallbackAdapter<ParentingArticlesData>() {
        override fun onResponseSucceeded(response: ParentingArticlesData?) {
            handleResponse(response as ParentingArticlesData?)
        }

        override fun onResponseFailed(restError: RestError?) {
            // requireContext throws if the fragment is no longer attached when the failure
            // arrives.
            fullStateToggle.showError(NetworkUtils.getGeneralizedErrorMessage(requireContext()))
            fullStateToggle.setState(ProgressShowToggle.State.ERROR)
        }

        private fun handleResponse(data: ParentingArticlesData?) {
            fullStateToggle.setState(ProgressShowToggle.State.CONTENT)

            // Collects distinct category2 values in first-seen order: articles with category2 5,
            // 3, 5 give [5, 3].
            val ids = ArrayList<Int>()
            data?.articleList?.forEach { article ->
                if (!ids.contains(article.category2)) {
                    ids.add(article.category2)
                }
            }

            // Row order follows categoryList, not ids; a null response or null categoryList gives
            // an empty list.
            val ageCategories = data?.categoryList?.filter { cat ->
                cat.getMetatype() == 2 && ids.contains(cat.type)
            } ?: emptyList<ParentingCategory>()

            // Only when started from an id: the resolved category fixes the title and is later
            // passed to the pager; it stays null if no type matches.
            if (category == null && categoryId != -1) {
                category = data?.categoryList?.firstOrNull {
                    it.type == categoryId
                }
                updateTitle()
            }

            recycler.adapter = CategoryAdapter(ageCategories.toList())
        }
    }

    /**
     * Inner, so onClick can reach recycler, category and toolbarHost; this one adapter is the
     * click listener for every row.
     */
    private inner class CategoryAdapter(private val categories: List<ParentingCategory>) :
        RecyclerView.Adapter<CategoryViewHolder>(), View.OnClickListener {
        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.age_category_item, parent, false)
            layout.setOnClickListener(this)
            return CategoryViewHolder(layout)
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            holder.bind(categories[position])
        }

        override fun onClick(v: View) {
            // NO_POSITION comes back for a view that is not laid out, so the tap is ignored.
            val position = recycler.getChildLayoutPosition(v)
            if (position == RecyclerView.NO_POSITION) {
                return
            }

            // Launch pager now
            val ageCategory = categories[position]
            // Passes the topic category, possibly null, together with the tapped age category into
            // the pager fragment's arguments.
            val args = ArticlesPagerFragment.createArgs(category, ageCategory)
            toolbarHost.showFragment(args, "ArticlesPagerFragment")
        }
    }

    /**
     * The item layout's root must be a TextView; a null category shows empty text.
     */
    private class CategoryViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(data: Any?) {
            // The generic bind casts, so any data other than a ParentingCategory or null throws.
            bind(data as ParentingCategory?)
        }

        fun bind(category: ParentingCategory?) {
            (itemView as TextView).text = category?.value ?: ""
        }
    }

    companion object {

        /**
         * Creates the arguments for this fragment from a topic category ID.
         *
         * @return The arguments bundle.
         */
        fun createCategoryIdArgs(categoryId: Int): Bundle {
            val args = Bundle()
            // Without a parcelable, onCreate falls back to this id.
            args.putInt("topic_category_id", categoryId)
            return args
        }

        fun createCategoryArgs(category: ParentingCategory?): Bundle {
            val args = Bundle()
            // A null category yields null in onCreate and categoryId -1.
            args.putParcelable("topic_category", category)
            return args
        }
    }
}
