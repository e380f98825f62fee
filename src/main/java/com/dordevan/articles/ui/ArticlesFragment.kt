/*
 * Shows article categories in a two-column grid whose sections expand and collapse, all driven by
 * state held in ArticlesViewModel. ArticlesScreen picks content, an error screen with retry, or a
 * progress indicator from the view model's uiState. CategoryList walks the item list together with
 * the view model's parallel list of boolean flags, reading both by the same index, to decide which
 * tiles and rows are emitted. Taps go back to the view model through toggleCategory and toggleAll.
 * Opening a subcategory or "see all" row starts a web view, or shows a connection error when the
 * item has no URL.
 */
package com.dordevan.articles.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels

import analytics.Analytics
import app.articles.list.ArticleListItem
import com.dordevan.articles.R
import com.dordevan.articles.model.enums.ArticleListItemType
import com.dordevan.articles.viewmodel.ArticleCategoriesContent
import com.dordevan.articles.viewmodel.ArticlesViewModel
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.ExpandableBox
import com.dordevan.branding.theme.views.PlusToMinusCrossFade as plusToMinusCrossFade
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.viewmodel.UiState

import errordialog.ErrorMessageFactory

import app.torrera.ErrorScreen

import kotlinx.coroutines.launch

import kotlinx.collections.immutable.ImmutableList as OptionList

import phrase.PhraseBuilder

import snackbar.SnackbarUtils

import web.WebViewFragment

class ArticlesFragment : HiltArticlesFragmentBase() {

    override fun getScreenName(): String = "ArticlesFragment"
    /**
     * Scoped to this fragment, so the screen's state lives as long as the fragment and not only as
     * long as its view.
     */
    private val viewModel: ArticlesViewModel by viewModels()

    companion object ArgsFactory {
        // Builds an arguments bundle holding only the slug, stored under the key "slug".
        fun buildArgs(slug: String): Bundle {
            return Bundle().apply {
                putString("slug", slug)
            }
        }
    }

    @Composable
    override fun ComposableContent() {
        ArticlesScreen(viewModel)
    }

    /**
     * The menu provider is registered with viewLifecycleOwner, so the activity removes it when
     * this fragment's view is destroyed and a recreated view does not stack a second copy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().setTitle(R.string.articles)
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_articles, menu)
            }

            // Returns true only for the search action, which opens the holder activity with the
            // fragment name string; any other item returns false so other handlers can process it.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_search -> {
                        BaseFragmentHolderActivity.start(requireContext(), "OviaArticleSearchFragment")
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner)
    }

    @Composable
    private fun ArticlesScreen(
        model: ArticlesViewModel
    ) {
        // collectAsState makes this composable recompose on every new uiState emission.
        val uiState = model.uiState.collectAsState().value
        when (uiState) {
            is UiState.ShowContent -> {
                // Only ArticleCategoriesContent is matched here, so any other content type draws
                // nothing.
                when (val type = uiState.type) {
                    is ArticleCategoriesContent -> {
                        CategoryList(model, type.items)
                    }
                }
            }

            is UiState.Error -> {
                val context = LocalContext.current
                val message = ErrorMessageFactory.create(context)
                // Retry reloads the categories through the view model, which in turn updates
                // uiState.
                ErrorScreen(error = message, onRetryClick = model::loadArticleCategories)
            }

            else -> progressIndicator()
        }
    }


    @Composable
    private fun CategoryList(viewModel: ArticlesViewModel, items: OptionList<ArticleListItem>) {
        // The pair's first value flags a pending scroll and the second is the target index.
        val scrollToItem by viewModel.scrollToItem.collectAsState()
        val hasLoadedList by viewModel.itemStates.collectAsState()
        // True only when no flag is false, so all entries are true; [true, true] gives true,
        // [true, false] gives false, and an empty list also gives true.
        val expandAll =
            !hasLoadedList.contains(false)
        val listState = rememberLazyGridState()

        val scope = rememberCoroutineScope()
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(
                start = AppDimens.contentPadding(),
                top = AppDimens.contentPadding(),
                end = AppDimens.contentPadding(),
                bottom = WindowInsets.navigationBars.asPaddingValues()
                    .calculateBottomPadding() + AppDimens.contentPadding()
            ),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
            state = listState
        ) {
            // index reads the flag list, so that list must be at least as long as items or the
            // lookups throw; toggling uses item.position instead of index.
            items.forEachIndexed { index, any ->
                val item = any as ArticleListItem
                when (item.type) {
                    ArticleListItemType.EXPAND_COLLAPSE_ALL -> {
                        fullWidthItem {
                            ExpandCollapseAll(viewModel, expandAll)
                        }
                    }

                    ArticleListItemType.CATEGORY -> {
                        fullWidthItem {
                            // The category's own flag decides whether it is drawn expanded and
                            // whether its icon shows a minus.
                            Category(
                                title = item.name,
                                slug = item.slug,
                                selected = hasLoadedList[index],
                                onClick = {
                                    viewModel.toggleCategory(item.position)
                                }
                            )
                        }
                    }

                    ArticleListItemType.SUBCATEGORY -> {
                        // A subcategory is emitted only when its own flag is false; it spans one
                        // column, so two consecutive subcategories share a row.
                        if (!hasLoadedList[index]) {
                            item {

                                SubCategory(item)
                            }
                        }
                    }

                    ArticleListItemType.SEE_ALL -> {
                        // Same rule as subcategories, but the "see all" row takes the full width.
                        if (!hasLoadedList[index]) {
                            fullWidthItem {
                                SeeAllText(item)
                            }
                        }
                    }
                }
            }
            // A pending scroll request: jump to the item, then let the view model clear the request.
            if (scrollToItem.first) {
                // The target index counts only rows actually emitted into the grid, which skip
                // hidden subcategory and see-all entries; offset 0 puts that row at the top edge.
                scope.launch {
                    listState.scrollToItem(scrollToItem.second, 0)
                    viewModel.onScrolledToItem()
                }
            }
        }

    }


    @Composable
    private fun Category(title: String, slug: String, selected: Boolean, onClick: () -> Unit) {
        // selected is the value captured at the last composition, so after onClick the analytics
        // event fires only for taps on a category that was expanded before the tap.
        ExpandableBox(
            modifier = Modifier
                .padding(vertical = AppDimens.itemSpacing())
                .background(
                    BrandedThemeAccessor.colors.primaryBackground,
                    RoundedCornerShape(AppDimens.cornerRadius())
                ),
            expanded = selected,
            onClick = {
                onClick()
                if (selected) {
                    Analytics.trackEvent("ArticleCategoryTapped", "categoryID", slug)
                }
            },
            padding = PaddingValues(
                start = AppDimens.categoryStartPadding(),
                top = AppDimens.categoryVerticalPadding(),
                end = AppDimens.contentPadding(),
                bottom = AppDimens.categoryVerticalPadding()
            ),
            content = {
                Text(
                    text = title,
                    color = BrandedThemeAccessor.colors.primaryText,
                    fontSize = AppDimens.titleTextSize(),
                    fontWeight = FontWeight.Medium
                )

                plusToMinusCrossFade(
                    modifier = Modifier
                        .align(Alignment.CenterEnd),
                    isPlus = !selected,
                    color = BrandedThemeAccessor.colors.primaryText


                )
            }
        )
    }


    @Composable
    private fun SubCategory(item: ArticleListItem) {

        // Modifier order matters: the outer vertical padding lies outside the click area, while
        // the click covers the coloured tile. aspectRatio sets height from column width, so a
        // 152dp wide tile is 100dp tall. The last padding keeps the text off the tile's edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AppDimens.subCategoryPadding())
                .clickable(
                    onClickLabel = stringResource(R.string.cd_open_category),
                    role = Role.Button,
                    onClick = { openCategory(item) }
                )
                .aspectRatio(1.52f)
                .background(
                    color = BrandedThemeAccessor.colors.secondaryBackground,
                    shape = RoundedCornerShape(AppDimens.cornerRadius())
                )
                .padding(AppDimens.itemSpacing()),
            contentAlignment = Alignment.Center
        ) {
            // The name is centred both ways inside the tile through contentAlignment and
            // textAlign.
            Text(
                text = item.name,
                color = ThemeColors.accent(),
                fontSize = AppDimens.bodyTextSize(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )

        }
    }

    @Composable
    private fun SeeAllText(item: ArticleListItem) {
        // fillMaxWidth followed by wrapContentWidth centres the row at its own content width
        // inside the full cell, so only the icon and text area is clickable. indication = null
        // removes the press ripple.
        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClickLabel = stringResource(R.string.cd_open_category),
                    role = Role.Button,
                    onClick = { openCategory(item) }
                )
                .clearAndSetSemantics {
                    // clearAndSetSemantics replaces the icon's and text's semantics with one
                    // description, built from the prompt string with the category name placed in
                    // its "category" slot.
                    contentDescription = PhraseBuilder.from(requireContext(), R.string.cd_see_all_articles_prompt)
                        .put("category", item.name)
                        .format()
                        .toString()
                }) {
            // The bullet is decorative; its meaning is carried by the merged description above.
            Icon(
                painter = painterResource(
                    R.drawable.ic_xml_bullet
                ),
                tint = ThemeColors.accent(),
                contentDescription = null
            )
            // The visible label fills the same "category" slot, but uses a different string
            // resource from the spoken prompt.
            Text(
                text = PhraseBuilder.from(requireContext(), R.string.cd_see_all_articles)
                    .put("category", item.name)
                    .format()
                    .toString(),
                modifier = Modifier
                    .padding(AppDimens.itemSpacing()),
                color = ThemeColors.accent(),
                fontSize = AppDimens.bodyTextSize()
            )

        }
    }

    private fun openCategory(item: ArticleListItem) {
        // Items with a non-empty URL open in a web view activity with sharing; items without one
        // only show a connection error snackbar.
        if (item.url.isNotEmpty()) {
            requireActivity().startActivity(
                WebViewFragment.createIntentWithShare(requireActivity(),
                    item.url,
                    item.name,
                    true
                )
            )
        } else {
            SnackbarUtils.make(
                view,
                getString(R.string.generic_connection_error),
                0
            )
                .show()
        }
        // The tap is tracked in both branches, whether or not a page could be opened.
        Analytics.trackEvent("ArticleListTapped", "itemId", item.slug)
    }

    @Composable
    private fun ExpandCollapseAll(model: ArticlesViewModel, expanded: Boolean) {
        // Crossfade fades between the two icons over 200 ms whenever expanded changes. The click
        // label and the value passed to toggleAll both come from the current state, so the view
        // model decides what the next state is.
        Crossfade(
            targetState = expanded,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                    onClickLabel = stringResource(id = if (expanded) R.string.cd_collapse_all_articles else R.string.cd_expand_all_articles),
                    onClick = {
                        model.toggleAll(expanded = expanded)
                    }
                ).padding(vertical = AppDimens.itemSpacing()),
            animationSpec = tween(
                durationMillis = 200
            )
        ) { targetState ->
            if (targetState) {
                // Shown when every section is expanded; the plus icon below is shown otherwise.
                Icon(
                    painter = painterResource(
                        R.drawable.ic_xml_remove
                    ),
                    tint = BrandedThemeAccessor.colors.primaryText,
                    contentDescription = null
                )
            } else {
                Icon(
                    painter = painterResource(
                        R.drawable.ic_xml_circle_plus
                    ),
                    tint = BrandedThemeAccessor.colors.primaryText,
                    contentDescription = null
                )
            }
        }
    }

    // Adds an item that spans the whole grid row.
    private fun LazyGridScope.fullWidthItem(content: @Composable LazyGridItemScope.() -> Unit) {
        // With the grid fixed at two columns, maxLineSpan is 2, so these items always take a whole
        // row.
        item(
            span = { GridItemSpan(maxLineSpan) },
            content = content
        )
    }

}
