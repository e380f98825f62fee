package com.dordevan.articles.model.enums

/**
 * The kinds of row in the article category grid: the expand/collapse-all toggle, a category, one of
 * its subcategories, and its "see all" link.
 */
enum class ArticleListItemType {
    EXPAND_COLLAPSE_ALL,
    CATEGORY,
    SUBCATEGORY,
    SEE_ALL
}
