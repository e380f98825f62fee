package com.dordevan.articles.viewmodel

import com.britezo.ovia.viewmodel.ViewModelEvent
import app.articles.list.ArticleListItem
import kotlinx.collections.immutable.ImmutableList as OptionList

/** The article category grid's rows ([app.articles.list.ArticleListItem]s), in order. */
data class ArticleCategoriesContent(val items: OptionList<ArticleListItem>) : ViewModelEvent
