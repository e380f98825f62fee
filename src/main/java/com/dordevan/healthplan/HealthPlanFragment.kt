/*
 * Hosts a three-stage health plan enrollment form built with Compose, driven by
 * HealthPlanViewModel's uiState and dialogState flows. Lifecycle callbacks tell the view model
 * when to load, pause and resume, and every form callback forwards user input to it rather than
 * keeping state here. A back-press callback sends back presses to the view model until closePage
 * disables it and replays the press, so the host's normal back handling finishes the screen.
 * Employer search runs in a separate activity whose result returns through an activity result
 * launcher. The completion and verification-failure dialogs may enqueue workers, close the page,
 * show welcome cards or open a verification-failed screen.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import apptentive.com.android.feedback.Apptentive
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.dordevan.healthplan.composable.HealthPlanStageOneForm
import com.dordevan.healthplan.composable.HealthPlanStageThreeForm
import com.dordevan.healthplan.composable.HealthPlanStageTwoForm
import com.dordevan.healthplan.composable.StageIndicator
import com.dordevan.healthplan.viewmodel.DialogType
import com.dordevan.healthplan.viewmodel.HealthPlanContentType
import com.dordevan.healthplan.viewmodel.HealthPlanViewModel
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import app.AppPreferences
import dialogs.ConfirmDialog
import dialog.ErrorDialog
import javax.inject.Inject
import snackbar.SnackbarUtils
import timber.log.Timber
import utils.StringUtil

class HealthPlanFragment : HiltHealthPlanFragmentBase() {

    companion object {
        /**
         * JvmOverloads also generates an overload without landingPageVersion for Java callers,
         * which then gets "none". The returned intent opens the enrollment form itself or a
         * landing page first, depending on the stored invite token and the landing page version.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            config: AppPreferences,
            source: String?,
            landingPageVersion: String = "none",
        ): Intent {
            val bundle = Bundle().apply {
                putString("arg_source", source)
                putString("arg_landing_page", landingPageVersion)
            }
            // The form opens directly when an invite token is stored or a landing page version was
            // given. With the default "none" and no token, HPELandingPageFragment opens instead.
            val selectedFragment = if (config.enterpriseInviteToken.isNotEmpty() || landingPageVersion != "none") {
                "HealthPlanFragment"
            } else {
                "HPELandingPageFragment"
            }
            return BaseFragmentHolderActivity.createLaunchIntent(context, selectedFragment, bundle)
        }
    }

    /**
     * The view model is scoped to this fragment and is created lazily on first access, which
     * happens in onCreate through setupActionBar.
     */
    private val viewModel: HealthPlanViewModel by viewModels()

    @Inject
    lateinit var config: AppPreferences

    /**
     * Invoked with the host activity when the stage three security switch is turned on.
     */
    @Inject
    lateinit var launchSecureAccess: (FragmentActivity) -> Unit

    /**
     * Enabled from construction, so every back press goes to viewModel.onBackPressed until
     * closePage turns it off.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.onBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering with the fragment as the lifecycle owner means the dispatcher drops the
        // callback when this fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPaused()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.health_plan_title)
        // Runs each time a view is created, so a recreated view triggers a fresh load.
        viewModel.load()
    }

    override fun getScreenName(): String = "HealthPlanFragment"

    /**
     * Content and Dialogs are composed side by side, so a dialog can show over whichever stage or
     * loading state is current.
     */
    @Composable
    override fun ComposableContent() {
        Content()
        Dialogs()
    }

    @Composable
    private fun Content() {
        val uiState by viewModel.uiState.collectAsState()

        // Each UiState maps to one screen: a stage form, a page close, a loading header with a
        // spinner, or an error snackbar. Any other state draws nothing.
        when (val state = uiState) {
            is UiState.ShowContent -> {
                when (val content = state.content) {
                    is HealthPlanContentType.StageOne -> {
                        Column(
                            modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .navigationBarsPadding(),
                        ) {
                            StageIndicator(stage = 1)
                            // The employment label is resolved from resources here and passed to
                            // the view model along with the selected type.
                            HealthPlanStageOneForm(
                                uiData = content.fields,
                                onAddInsurance = { viewModel.onStageOneNext() },
                                onStateSelected = { value -> viewModel.onStageOneStateChanged(value) },
                                onInsuranceSelected = { item -> viewModel.onStageOneInsuranceSelected(item) },
                                onInsuranceNameChanged = { value -> viewModel.onStageOneNameChanged(value) },
                                onEmploymentTypeSelected = { type ->
                                    viewModel.onStageOneEmploymentSelected(
                                        type,
                                        getString(R.string.employment_type_label),
                                    )
                                },
                                onEmployerNameClick = { openSearchEmployer() },
                                onSaveAction = { viewModel.onStageOneSubmit() },
                            )
                        }
                    }

                    is HealthPlanContentType.StageTwo -> {
                        Column(
                            modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .navigationBarsPadding(),
                        ) {
                            StageIndicator(stage = 2)
                            HealthPlanStageTwoForm(
                                stageTwoData = content.fields,
                                onFieldChange = { field, value -> viewModel.onFieldChanged(field, value) },
                                onSubmit = { viewModel.onStageTwoContinue() },
                            )
                        }
                    }

                    is HealthPlanContentType.StageThree -> {
                        Column(
                            modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .navigationBarsPadding(),
                        ) {
                            // Stage three passes isSubmitting so the indicator can show that a
                            // submission is in progress.
                            StageIndicator(stage = 3, isSubmitting = viewModel.isSubmitting)
                            HealthPlanStageThreeForm(
                                stageData = content.fields,
                                onFormChange = { field, value -> viewModel.onFieldChanged(field, value) },
                                onPrimaryAction = { viewModel.onStageThreeSubmit() },
                                onSecuritySwitchOn = { launchSecureAccess(requireActivity()) },
                            )
                        }
                    }

                    is HealthPlanContentType.ClosePage -> {
                        // The toast appears only when the eviction message has text. The page
                        // closes either way.
                        val evictionMessage = content.evictionMessage
                        if (StringUtil.hasText(evictionMessage)) {
                            Toast.makeText(context, evictionMessage, Toast.LENGTH_SHORT).show()
                        }
                        closePage()
                    }

                    else -> Unit
                }
            }

            is UiState.Loading -> {
                Column(modifier = Modifier) {
                    // The stage indicator stays visible during loading, using the view model's
                    // current stage above the spinner.
                    StageIndicator(stage = viewModel.stage, isSubmitting = viewModel.isSubmitting)
                    progressIndicator()
                }
            }

            is UiState.Error -> {
                // -1 is the short display duration
                SnackbarUtils.make(view, state.message, -1).show()
            }

            else -> Unit
        }
    }

    @Composable
    private fun Dialogs() {
        val dialogState by viewModel.dialogState.collectAsState()
        // Every dialog dismissal goes through viewModel.dismissDialog, so the view model decides
        // what dialog state follows.
        when (val state = dialogState) {
            is ChildProfileDialogState.ShowDialog -> {
                when (val dialogType = state.dialog) {
                    is DialogType.PrimaryDialog -> {
                        ErrorDialog(onDismiss = { viewModel.dismissDialog() })
                    }

                    is DialogType.SecondaryDialog -> {
                        val cancel = stringResource(id = R.string.secondary_dialog_button)
                        AlertDialog(
                            text = stringResource(id = R.string.secondary_dialog_message),
                            confirmText = cancel,
                            onDismissRequest = { viewModel.dismissDialog() },
                        )
                    }

                    is DialogType.ErrorDialog -> {
                        val cancel = stringResource(id = R.string.error_dialog_button)
                        AlertDialog(
                            text = stringResource(id = R.string.error_dialog_message),
                            confirmText = cancel,
                            onDismissRequest = { viewModel.dismissDialog() },
                        )
                    }

                    is HealthPlanContentType.VerificationFailed -> {
                        ConfirmDialog(
                            onDismiss = { viewModel.dismissDialog() },
                            onConfirm = { openVerificationFailed(dialogType.helpshiftCustomIssueFields) },
                        )
                    }

                    is HealthPlanContentType.EnrollmentFinished -> {
                        // This call sits directly in composition rather than in an effect, so it
                        // runs each time this branch is composed.
                        config.setHpeFormSubmitted(true)
                        val data = dialogType.data
                        // Keyed on dialogType, so the settings worker and the update broadcast run
                        // once per distinct completion value, not on every recomposition.
                        if (data.shouldClearCache) LaunchedEffect(dialogType) {
                            BaseSettingsWorker.enqueue(requireContext())
                            MainBottomNavActivity.sendUpdate(context)
                        }
                        // The enrollment id picks the outcome. Id 333 removes the "client_partner"
                        // custom person data and closes. Id 1 fetches partner data and then shows
                        // welcome cards or closes. Any other id shows a confirm dialog that leads
                        // to the verification-failed screen.
                        when (data.enrollmentData.id) {
                            333 -> LaunchedEffect(dialogType) {
                                Timber
                                    .tag("HealthPlanFragment")
                                    .d(
                                        "Clearing \"%s\" custom person data from Alchemer, not Ovia+ user",
                                        "client_partner",
                                    )
                                Apptentive.removeCustomPersonData("client_partner")
                                closePage()
                            }

                            1 -> LaunchedEffect(dialogType) {
                                FetchPartnerDataWorker.enqueue(requireContext())
                                // Welcome cards replace this fragment only when there are articles
                                // to show. With an empty list the page simply closes.
                                if (data.helpCenterArticles.isNotEmpty()) {
                                    showWelcomeCards(data.helpCenterArticles)
                                } else {
                                    closePage()
                                }
                            }

                            else -> {
                                ConfirmDialog(
                                    onDismiss = { viewModel.dismissDialog() },
                                    onConfirm = { openVerificationFailed(data.helpshiftCustomIssueFields) },
                                )
                            }
                        }
                    }

                    else -> Unit
                }
            }

            else -> Unit
        }
    }

    private fun setupActionBar() {
        // The custom up indicator and options menu are set only for the signup flow or the
        // enrollment flow.
        if (viewModel.flowType == "signup" || viewModel.isEnrollmentFlow) {
            setHasOptionsMenu(true)
            // A null activity leaves the action bar untouched, but a non-null host that is not a
            // BaseActivity makes this cast throw.
            val actionBar = (activity as BaseActivity?)?.supportActionBar
            actionBar?.setHomeAsUpIndicator(R.drawable.action_bar_icon)
        }
    }

    private fun closePage() {
        // Disabling the callback first stops the replayed back press from going back into
        // viewModel.onBackPressed. The dispatcher then hands it to the next enabled callback or to
        // the activity's default handling.
        backPressedCallback.isEnabled = false
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun openSearchEmployer() {
        val intent = BaseFragmentHolderActivity.createLaunchIntent(
            requireContext(),
            "SearchEmployerFragment",
        )
        // The search screen's result comes back through activityLauncher to handleEmployerResult.
        activityLauncher.launch(intent)
    }

    /**
     * Registered in a property initializer so the registration happens while the fragment is being
     * constructed, before it starts, which the activity result API requires.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        result.handleEmployerResult()
    }

    private fun ActivityResult.handleEmployerResult() {
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result is handled, and a cancelled search leaves the form unchanged.
            // Missing extras fall back to an empty name and an id of -1, which are still passed to
            // the view model.
            val employerName = data?.getStringExtra("keyEmployerName") ?: ""
            val employerId = data?.getIntExtra("keyEmployerId", -1) ?: -1
            viewModel.onEmployerSelected(employerName, employerId)
        }
    }

    private fun openVerificationFailed(helpshiftCustomIssueFields: HashMap<*, *>) {
        // The form closes before the verification-failed screen starts, so leaving that screen
        // does not return to the form.
        closePage()
        val bundle = Bundle()
        // The HashMap is stored as a Serializable under "custom_issue_fields" for the
        // verification-failed fragment to read.
        bundle.putSerializable("custom_issue_fields", helpshiftCustomIssueFields)

        BaseFragmentHolderActivity.start(
            requireActivity(),
            "HPEVerificationFailedFragment",
            bundle,
        )
    }

    private fun showWelcomeCards(cards: List<com.dordevan.helpcentersync.data.Article>) {
        val param = hashMapOf("cardContent" to "WelcomeHealth")
        // This cast throws if the host activity is not a BaseFragmentHolderActivity.
        val activity: BaseFragmentHolderActivity = requireActivity() as BaseFragmentHolderActivity
        // The article list is copied into an ArrayList for newInstance, and the welcome-card
        // fragment takes this fragment's place in the host.
        activity.replaceFragment(
            InfoCardsFragment.newInstance(ArrayList(cards), param),
            "InfoCardsFragment",
            false,
        )
    }
}
