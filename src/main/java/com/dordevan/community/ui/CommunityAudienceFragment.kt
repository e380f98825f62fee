/*
 * Shows a Compose screen for choosing who a community post is aimed at, driven by the state flows
 * of AudienceViewModel. onViewCreated asks the view model to load content. The composable then
 * switches on the emitted state: it shows a loader or an error with retry, renders the criteria
 * list, replaces this fragment with the write-question screen, or finishes the host activity with
 * RESULT_OK. User input on the switch, checkboxes, radio buttons, button and toolbar action goes
 * straight back to the view model, and the UI changes only when new state arrives. A separate
 * dialog-state flow shows a snackbar for errors.
 */
package com.dordevan.community.ui

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import analytics.Analytics
import app.AppPreferences
import app.torrera.ErrorScreen
import audience.AudienceContentUi
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.appendLink
import com.dordevan.branding.theme.handleLinkClick
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryRadioButton
import com.dordevan.branding.theme.views.Heading as heading
import com.dordevan.branding.theme.views.PrimaryCheckbox as primaryCheckbox
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.dordevan.community.data.model.ui.TargetCriterionUi
import com.dordevan.community.viewmodel.AudienceViewModel
import com.dordevan.community.viewmodel.ContentLoaded
import com.dordevan.community.viewmodel.Dismissed
import com.dordevan.community.viewmodel.NavigateToWritePost
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import dagger.hilt.android.AndroidEntryPoint
import errordialog.ErrorMessageFactory
import javax.inject.Inject
import resources.Anim
import resources.MenuIds
import resources.Menus
import resources.Strings
import snackbar.SnackbarUtils
import web.WebViewFragment

@AndroidEntryPoint
class CommunityAudienceFragment : HiltCommunityAudienceFragmentBase() {

    /**
     * Supplies userCode for the guidelines link; being lateinit, it must be injected by Hilt
     * before Header composes.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * viewModels() scopes the view model to this fragment, so its state survives configuration
     * changes.
     */
    private val viewModel: AudienceViewModel by viewModels()

    override fun getScreenName(): String = "CommunityAudienceFragment"

    companion object {
        /**
         * Returns only an arguments Bundle under the key "question_id", not a fragment; the caller
         * must attach it as arguments.
         */
        fun newInstance(questionId: Int): Bundle {
            return Bundle().apply {
                putInt("question_id", questionId)
            }
        }
    }

    /**
     * Replaces whatever container holds this fragment's view, using the parent's id, so
     * requireView() must succeed and the parent needs a valid id; addToBackStack lets Back return
     * here with the same animations reversed.
     */
    private fun navigateToWriteQuestion(criteria: List<TargetCriterionUi>) {
        val enter = Anim.enter
        val exit = Anim.exit
        (requireView().parent as ViewGroup).let {
            requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(enter, exit, enter, exit)
                .replace(it.id, CommunityWriteQuestionFragment.create(criteria))
                .addToBackStack(null)
                .commit()
        }
    }

    private fun addMenu(menuHost: MenuHost) {
        // Tying the provider to viewLifecycleOwner at STARTED removes it when the view is
        // destroyed, so recreated views don't stack duplicate menu items.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(Menus.audienceMenu, menu)
                // The title is read once when the menu is inflated; later changes to actionTitle()
                // show only if the menu is recreated.
                menu.findItem(MenuIds.primaryAction).title = getString(viewModel.actionTitle())
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for other ids leaves those items to other providers or the
                // activity.
                return if (menuItem.itemId == MenuIds.primaryAction) {
                    viewModel.onActionClicked()
                    true
                } else false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    @Composable
    private fun ChooseAudienceScreen() {
        // Each new emission from uiState recomposes this screen.
        val uiState by viewModel.uiState().collectAsState()
        when (val state = uiState) {
            is UiState.ShowContent -> {
                when (val content = state.type) {
                    is ContentLoaded -> Content(content.audienceContent)
                    is NavigateToWritePost -> LaunchedEffect(content) {
                        navigateToWriteQuestion(content.targetCriteria)
                    }
                    // Sets RESULT_OK so the launching activity knows the flow completed, then
                    // closes the host activity.
                    Dismissed -> {
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    }
                }
            }
            is UiState.Error -> {
                // Retry simply calls loadContent again, which moves the state back through the
                // view model's loading path.
                val msg = ErrorMessageFactory.create(LocalContext.current)
                ErrorScreen(error = msg) {
                    viewModel.loadContent()
                }
            }
            UiState.Loading -> progressIndicator()
        }
    }

    @Composable
    private fun Content(content: AudienceContentUi) {
        // Navigation-bar insets become list padding so the bottom button is not hidden behind the
        // system bar.
        val windowInsets = WindowInsets.navigationBars
            .asPaddingValues()
        LazyColumn(contentPadding = windowInsets) {
            item {
                Header()
            }
            item {
                // The switch only reflects content.allAudiences; toggling it calls
                // onSwitchChanged, and the visible state changes when the view model emits updated
                // content.
                val hasAllAudiences = content.allAudiences
                HorizontalSwitch(
                    hasAllAudiences,
                    onCheckChanged = viewModel::onSwitchChanged,
                    text = stringResource(Strings.switchLabel),
                    modifier = Modifier.padding(
                        start = AppDimens.itemSpacing(),
                        top = AppDimens.sectionSpacing()
                    )
                )
            }
            item {
                heading(
                    text = content.sectionTitle,
                    modifier = Modifier.padding(bottom = AppDimens.itemSpacing())
                )
            }
            items(content.multiChoiceCriteria.size) { itemPosition ->
                val rowState = content.multiChoiceCriteria[itemPosition]
                // Reading checkedState through a delegate means only rows whose state changes
                // recompose.
                val checked by rowState.checkedState
                primaryCheckbox(
                    label = rowState.title,
                    checked = checked,
                    onValueChange = {
                        viewModel.onCriterionChecked(rowState, it)
                    })
            }
            item {
                CommunityAudienceSingletons.content(this)
            }
            items(content.singleChoiceCriteria.size) { itemPosition ->
                val rowState = content.singleChoiceCriteria[itemPosition]
                // Rows with useDefaultTitle show the shared default label. Selection compares each
                // row with content.selectedCriterion, so only rows equal to it appear selected.
                PrimaryRadioButton(
                    label = if (rowState.useDefaultTitle) stringResource(Strings.defaultOptionTitle) else rowState.title,
                    selected = content.selectedCriterion == rowState,
                    onValueChange = { viewModel.onCriterionSelected(rowState) })
            }
            item {
                // Triggers the same view model action, with the same label, as the toolbar item,
                // so both entry points behave identically.
                PrimaryButton(
                    text = stringResource(viewModel.actionTitle()),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = AppDimens.buttonHorizontalPadding(),
                            top = AppDimens.verticalSpacing(),
                            end = AppDimens.buttonHorizontalPadding(),
                            bottom = AppDimens.bottomSpacing()
                        ),
                    onClick = viewModel::onActionClicked
                )
            }
        }
    }

    @Composable
    private fun Header() {
        Column {
            Text(
                text = stringResource(Strings.headerTitle),
                modifier = Modifier
                    .padding(
                        start = AppDimens.horizontalPadding(),
                        top = AppDimens.verticalSpacing(),
                        end = AppDimens.horizontalPadding()
                    )
            )

            Text(
                text = stringResource(Strings.headerDescription),
                modifier = Modifier
                    .padding(
                        horizontal = AppDimens.horizontalPadding(),
                        vertical = AppDimens.verticalSpacing()
                    )
            )

            // The user code from config is inserted as the query value, so the opened page depends
            // on the signed-in configuration.
            val annotatedUrl = String.format(
                "https://community.example/community-guidelines?c=%s",
                config.userCode
            )

            // Built as intro text, a space, then the styled link text, so tap offsets past the
            // intro land on the link.
            val annotatedText = buildAnnotatedString {

                append(stringResource(Strings.guidelinesIntro))
                append(" ")
                withStyle(AppTypography.linkStyle().toSpanStyle()) {
                    // The same annotatedUrl is passed here and to handleLinkClick, so the two must
                    // stay in sync if the address changes.
                    appendLink(
                        stringResource(Strings.guidelinesLinkText),
                        annotatedUrl
                    )
                }
            }

            // The analytics event fires on every tap anywhere in this text, before handleLinkClick
            // checks the offset.
            ClickableText(
                text = annotatedText,
                modifier = Modifier
                    .padding(
                        horizontal = AppDimens.horizontalPadding()
                    ),
                style = BrandedThemeAccessor.typography.body().regular().copy(
                    fontSize = AppDimens.secondaryFontSize()
                ),
                onClick = { offset ->
                    Analytics.trackEvent("CommunityGuidelinesTapped")
                    annotatedText.handleLinkClick(
                        annotatedUrl,
                        offset
                    ) {
                        // Opens the guidelines in the in-app web view as a new activity, titled
                        // with the guidelines string.
                        requireContext().startActivity(
                            WebViewFragment.createIntentForUrl(
                                requireContext(),
                                annotatedUrl,
                                getString(Strings.guidelinesPageTitle)
                            )
                        )
                    }
                }
            )
        }
    }

    @Composable
    private fun Dialogs() {
        // Dialog state is collected separately from uiState, so an error snackbar can appear over
        // any screen state.
        val state by viewModel.dialogState().collectAsState()
        when (state) {
            is ChildProfileDialogState.Error -> {
                // Keyed on state, so one snackbar shows per error value rather than per
                // recomposition.
                LaunchedEffect(state) {
                    SnackbarUtils.make(
                        view, NetworkUtils.getGeneralizedErrorMessage(requireContext()), -1
                    ).show()
                }
            }
            else -> {}
        }
    }

    @Composable
    override fun ComposableContent() {
        // Dialogs is composed after the screen so its effects run alongside whichever screen state
        // is showing.
        ChooseAudienceScreen()
        Dialogs()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the write-question screen via the back
        // stack.
        viewModel.onScreenStarted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(Strings.screenTitle)
        // Called on each view creation, so a view recreated after popping the back stack loads
        // content again.
        viewModel.loadContent()
        // The activity acts as MenuHost, but the viewLifecycleOwner binding limits the menu to
        // this fragment's view lifetime.
        addMenu(requireActivity())
        Analytics.trackEvent("CommunityAudienceView")
    }
}
