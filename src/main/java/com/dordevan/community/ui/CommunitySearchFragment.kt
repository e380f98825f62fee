/*
 * Renders community search results in Compose from the view model's UI state, and wires a search
 * field in the activity's menu to start new searches. A key action on that field stores the query
 * in the view model and calls search. renderSearchHome then turns the resulting uiState into a
 * spinner, an error screen with retry, or a lazy list. The list holds a top-results section and a
 * questions section, each under an uppercase heading. Tapping a row that carries a question id
 * other than -1 opens that question in a new activity.
 */
package com.dordevan.community.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.Divider as divider
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.dordevan.community.data.model.BoldWord
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.community.viewmodel.CommunitySearchViewModel
import com.dordevan.community.viewmodel.SearchResultContent
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen
import java.util.Locale
import com.dordevan.community.data.model.SearchResults as BaseFragment
import res.LinkRouter
import res.MenuIds
import res.MenuResources
import scrollbar.lazyListScrollbar

class CommunitySearchFragment : HiltCommunitySearchFragmentBase() {

    /**
     * The composables, the retry action and the menu listener all share this view model, so the
     * query typed in the menu is the one retry later reuses.
     */
    private val viewModel: CommunitySearchViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        renderSearchHome()
    }

    @Composable
    private fun renderSearchHome() {
        // Collecting as state makes this composable recompose whenever the view model emits a new
        // UiState.
        val state = viewModel.uiState.collectAsState()
        when (val renderState = state.value) {
            is UiState.Loading -> {
                // This runs during composition, so the keyboard is hidden again on every
                // recomposition while the state stays Loading.
                AppUtils.hideKeyboard(requireActivity())
                progressIndicator()
            }
            is UiState.Error -> {
                val message = ErrorMessageFactory.create(LocalContext.current)
                // The retry lambda repeats the query stored in the view model rather than reading
                // the input field.
                ErrorScreen(message) { retrySearch() }
            }
            is UiState.ShowContent -> {
                val type = renderState.type
                if (type is SearchResultContent) {
                    // The list is built from the results carried by the LoadingComplete variant.
                    renderContent((type as SearchResultContent.LoadingComplete).results)
                }
            }
        }
    }

    @Composable
    private fun renderContent(model: BaseFragment) {
        val scrollState = rememberLazyListState()
        // The system bar insets become the list's content padding, so the first and last rows are
        // not drawn under the status or navigation bar.
        val bottomPadding = WindowInsets.systemBars.asPaddingValues()
        LazyColumn(
            modifier = Modifier.fillMaxWidth().lazyListScrollbar(scrollState),
            state = scrollState,
            contentPadding = bottomPadding,
        ) {
            buildContentItems(model, this)
        }
    }

    /**
     * Rows are added in a fixed order: the top-results header, then either the top results or a
     * single empty message, then the questions header and the questions. The questions section has
     * no empty message, so when there are no questions only its header shows.
     */
    private fun buildContentItems(model: BaseFragment, lazyColumn: LazyListScope) {
        // top results header
        lazyColumn.item { renderPrimaryHeader() }

        if (model.topResults.isEmpty()) {
            lazyColumn.item { renderEmptyMessage() }
        } else {
            val topResults = model.topResults
            // Top results are shown as plain text; only questions get bold ranges.
            lazyColumn.items(topResults) { result ->
                renderSearchResult(AnnotatedString(result.text), questionId = result.questionId)
            }
        }

        // questions header
        lazyColumn.item { renderSecondaryHeader() }

        val questions = model.questions
        lazyColumn.items(questions) { result ->
            if (model.questions.isNotEmpty()) {
                // Question rows get bold spans built from their boldWords by buildAnnotatedText.
                renderSearchResult(
                    buildAnnotatedText(result.text, result.boldWords),
                    questionId = result.questionId
                )
            }
        }
    }

    @Composable
    private fun renderPrimaryHeader() {
        val text = stringResource(LinkRouter.topResultsHeader)
        renderQuestionsHeader(text)
    }

    @Composable
    private fun renderEmptyMessage() {
        val text = stringResource(LinkRouter.emptyTopResults)
        // This row has no divider and keeps the default question id, so tapping it opens nothing.
        renderSearchResult(AnnotatedString(text), showDivider = false)
    }

    @Composable
    private fun renderSecondaryHeader() {
        val text = stringResource(LinkRouter.questionsHeader)
        renderQuestionsHeader(text)
    }

    @Composable
    private fun renderQuestionsHeader(text: String) {
        val headerModifier = Modifier
            .fillMaxWidth()
            .semantics {
                // Marking the row as a heading lets accessibility services jump between the two
                // sections.
                heading()
            }
            .background(BrandedThemeAccessor.colors.background)
            .padding(
                horizontal = AppDimens.horizontalPadding(),
                vertical = AppDimens.verticalPadding()
            )

        Text(
            text.uppercase(Locale.ROOT),
            modifier = headerModifier,
            color = ThemeColors.headerText,
            fontSize = AppDimens.headerFontSize(),
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.fontFamily
        )
    }

    private fun retrySearch() {
        // Runs the search again with the query the view model already holds.
        viewModel.search(viewModel.currentQuery())
    }

    @Composable
    private fun renderSearchResult(
        text: AnnotatedString,
        showDivider: Boolean = true,
        questionId: Int = -1
    ) {
        // questionId defaults to -1, which openQuestion treats as having no target.
        val modifier = Modifier
            .fillMaxWidth()
            .clickable { openQuestion(questionId) }
            .padding(
                horizontal = AppDimens.horizontalPadding(),
                vertical = AppDimens.verticalPadding()
            )
        Text(
            text,
            modifier = modifier,
            color = ThemeColors.resultText,
            fontSize = AppDimens.resultFontSize(),
            fontFamily = AppTypography.fontFamily
        )
        // Every result row except the empty message is followed by a divider.
        if (showDivider) {
            divider()
        }
    }

    private fun openQuestion(questionId: Int) {
        // -1 marks rows with no question behind them, so clicks on those rows do nothing.
        if (questionId != -1) {
            // The holder activity receives the string key and the arguments built for this
            // question id.
            val intent = BaseFragmentHolderActivity.createIntentWithArguments(
                requireContext(),
                "QuestionFragment",
                CommunityQuestionFragment.createArguments(questionId)
            )
            requireActivity().startActivity(intent)
        }
    }

    private fun buildAnnotatedText(
        regularText: String,
        boldWords: List<BoldWord>
    ): AnnotatedString {
        return buildAnnotatedString {
            // The whole text is appended first so that the style ranges below index into it.
            append(regularText)

            boldWords.forEach { bold ->
                val startIndex = bold.position
                val endIndex = bold.position + bold.length
                // A range is styled only if it fits inside the text. For "hello world" (length
                // 11), position 6 with length 5 gives an end of 11 and is bolded. Position 8 with
                // length 5 gives an end of 13, so it is skipped without error.
                if (startIndex < regularText.length && endIndex <= regularText.length) {
                    this.addStyle(
                        SpanStyle(
                            fontWeight = FontWeight.Bold,
                        ),
                        startIndex,
                        endIndex
                    )
                }
            }
        }
    }

    companion object

    /**
     * This fixed string is what screenName reports for this screen.
     */
    override fun screenName(): String = "CommunitySearchFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing viewLifecycleOwner ties the provider to the fragment's view, so the menu entries
        // are removed when the view is destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Only the search item is reported as handled; any other item is left to other
                    // providers.
                    return menuItem.itemId == MenuIds.searchItem
                }

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(MenuResources.searchMenu, menu)
                    // The search field sits inside the item's action view. If either the action
                    // view or the field is missing, no listener is set.
                    val searchInput = (menu.findItem(MenuIds.searchItem).actionView as RelativeLayout?)
                        ?.findViewById<EditText>(MenuIds.searchInput)
                    if (searchInput != null) {
                        // The search and done keys both start a search. Any other action returns
                        // false, so default handling still runs for it.
                        searchInput.setOnEditorActionListener { v, actionId, event ->
                            // ACTION_SEARCH
                            if (actionId == 3 || actionId == 6) { // ACTION_DONE
                                // An empty field consumes the key press without searching, so the
                                // results already shown stay on screen.
                                if (v?.text.toString().isEmpty()) {
                                    return@setOnEditorActionListener true
                                }
                                // save query
                                viewModel.setQuery(v?.text.toString())
                                // setQuery runs just before this, so currentQuery returns the text
                                // that was just typed.
                                viewModel.search(viewModel.currentQuery())
                                return@setOnEditorActionListener true
                            }
                            return@setOnEditorActionListener false
                        }
                    }
                    // The keyboard is requested each time the menu is created, even when no search
                    // field was found.
                    AppUtils.showKeyboardDelayed(requireContext(), searchInput)
                }
            },
            viewLifecycleOwner
        )
    }

}
