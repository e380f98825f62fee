/*
 * Immutable list entry whose optional fields default to empty strings and a position of -1.
 */
package app.articles.list

import com.dordevan.articles.model.enums.ArticleListItemType

class ArticleListItem(
    val type: ArticleListItemType,
    val name: String = "",
    val position: Int = -1,
    val slug: String = "",
    val url: String = ""
)
