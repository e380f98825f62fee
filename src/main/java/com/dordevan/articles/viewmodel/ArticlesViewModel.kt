package com.dordevan.articles.viewmodel

import androidx.lifecycle.SavedStateHandle
import app.articles.list.ArticleListItem
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.model.ArticleCategory
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.dordevan.articles.model.enums.ArticleListItemType
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.collections.immutable.toImmutableList

/**
 * The article category grid. Rows are: the expand/collapse-all toggle, then per category its row,
 * its subcategories and its "see all" link. [itemStates] holds one flag per row: a category's flag
 * is its expanded state, and its subcategory and "see all" rows are hidden while theirs is true.
 * A "slug" argument (from a deep link) expands that category and scrolls to it.
 */
class ArticlesViewModel @Inject constructor(
    private val restService: OviaRestService,
    savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    private val slug: String? = savedStateHandle.get<String>("slug")

    private val items = ArrayList<ArticleListItem>()

    private val _itemStates = MutableStateFlow<List<Boolean>>(emptyList())
    val itemStates: StateFlow<List<Boolean>> get() = _itemStates

    /** first: a scroll is pending; second: the row to scroll to. */
    private val _scrollToItem = MutableStateFlow(false to 0)
    val scrollToItem: StateFlow<Pair<Boolean, Int>> get() = _scrollToItem

    init {
        loadArticleCategories()
    }

    fun loadArticleCategories() {
        _uiState.value = UiState.Loading
        restService.getArticleCategories(object : CallbackAdapter<List<ArticleCategory>>() {
            override fun onResponseSucceeded(response: List<ArticleCategory>) {
                showCategories(response)
            }

            override fun onResponseFailed(restError: RestError) {
                _uiState.value = UiState.Error(restError)
            }
        })
    }

    private fun showCategories(categories: List<ArticleCategory>) {
        items.clear()
        items.add(ArticleListItem(ArticleListItemType.EXPAND_COLLAPSE_ALL))
        var scrollTo = -1
        for (category in categories) {
            val position = items.size
            val categorySlug = category.slug ?: category.type.toString()
            if (categorySlug == slug) {
                scrollTo = position
            }
            items.add(ArticleListItem(ArticleListItemType.CATEGORY, category.title ?: "", position, categorySlug))
            for (sub in category.subcategories.orEmpty()) {
                items.add(
                    ArticleListItem(
                        ArticleListItemType.SUBCATEGORY, sub.title ?: "", position,
                        sub.slug ?: sub.type.toString(), sub.url ?: ""
                    )
                )
            }
            items.add(ArticleListItem(ArticleListItemType.SEE_ALL, category.title ?: "", position, categorySlug, category.url ?: ""))
        }
        // Categories start collapsed, except the one a deep link named.
        _itemStates.value = items.map { item ->
            when (item.type) {
                ArticleListItemType.CATEGORY -> scrollTo != -1 && item.position == scrollTo
                ArticleListItemType.SUBCATEGORY, ArticleListItemType.SEE_ALL -> !(scrollTo != -1 && item.position == scrollTo)
                else -> false
            }
        }
        _uiState.value = UiState.ShowContent(ArticleCategoriesContent(items.toImmutableList()))
        if (scrollTo != -1) {
            _scrollToItem.value = true to scrollTo
        }
    }

    /** Expands or collapses the category at [position] (its row index). */
    fun toggleCategory(position: Int) {
        val states = _itemStates.value.toMutableList()
        val expanded = !states[position]
        items.forEachIndexed { index, item ->
            if (item.position == position && item.type != ArticleListItemType.EXPAND_COLLAPSE_ALL) {
                states[index] = if (item.type == ArticleListItemType.CATEGORY) expanded else !expanded
            }
        }
        _itemStates.value = states
    }

    /** Collapses every category when [expanded], else expands every one. */
    fun toggleAll(expanded: Boolean) {
        _itemStates.value = items.map { item ->
            when (item.type) {
                ArticleListItemType.CATEGORY -> !expanded
                ArticleListItemType.SUBCATEGORY, ArticleListItemType.SEE_ALL -> expanded
                else -> false
            }
        }
    }

    fun onScrolledToItem() {
        _scrollToItem.value = false to 0
    }
}
