/*
 * Runs a three-stage health plan enrollment flow as Compose UI driven by NewHealthPlanViewModel.
 * ComposableContent draws the screen and the dialogs from two separate view-model state flows.
 * Form callbacks send each user edit to the view model, which decides the next stage, loading,
 * error or dialog state to publish. The flow can hand off in four ways: employer search through an
 * activity result, the verification-failed screen, info cards, or exitFlow, which steps out of the
 * flow. Back presses go to the view model until exitFlow turns that off, onViewCreated starts
 * loading, and resume and pause are reported to the view model.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import apptentive.com.android.feedback.Apptentive
import com.britezo.ovia.ui.fragment.BaseFragment
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.healthplan.composable.HealthPlanStageOneForm
import com.dordevan.healthplan.composable.HealthPlanStageThreeForm
import com.dordevan.healthplan.composable.HealthPlanStageTwoForm
import com.dordevan.healthplan.composable.StageHeader
import com.dordevan.healthplan.dialogs.HealthPlanWhatsThisDialog
import com.dordevan.healthplan.dialogs.VerificationFailedDialog
import com.dordevan.healthplan.viewmodel.HealthPlanContentType
import com.dordevan.healthplan.viewmodel.NewHealthPlanViewModel
import app.AppPreferences as AppConfig
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.viewmodel.ChildProfileDialogState as DialogState
import com.britezo.ovia.viewmodel.UiState
import contract.EmployerSearchContract
import dagger.Lazy
import health.NativeHealthDataSource
import javax.inject.Inject
import snackbar.SnackbarUtils as SnackbarFactory
import timber.log.Timber

class NewHealthPlanFragment : BaseFragment() {

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var nativeHealthDataSource: Lazy<NativeHealthDataSource>

    @Inject
    lateinit var launchSecureAccess: (FragmentActivity) -> Unit

    /**
     * viewModels() scopes the view model to this fragment, so its state outlives view and
     * configuration recreation.
     */
    private val viewModelDelegate: NewHealthPlanViewModel by viewModels()

    /**
     * Enabled from creation, so while it stays enabled every back press goes to the view model
     * instead of the default back navigation.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModelDelegate.onBackPressed()
        }
    }

    /**
     * Activity results must be registered before the fragment reaches STARTED, and a property
     * initialiser meets that rule.
     */
    private val employerSearchLauncher = registerForActivityResult(EmployerSearchContract()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val employerName = result.data?.getStringExtra("keyEmployerName").orEmpty()
            // Both a null result Intent and a missing extra give -1. A result with no data reaches
            // the view model as ("", -1).
            val employerId = result.data?.getIntExtra("keyEmployerId", -1) ?: -1
            viewModelDelegate.onEmployerSelected(employerName, employerId)
        }
    }

    @SuppressWarnings("LongMethod", "CyclomaticComplexMethod")
    @Composable
    private fun Content() {
        // collectAsState recomposes on each new UI state, and a null state draws nothing. The Exit
        // branch calls exitFlow from composition, so it runs on any recomposition while that state
        // is current.
        viewModelDelegate.uiState.collectAsState().value?.let { state ->
            when (state) {
                is UiState.ShowContent -> state.type.let { contentType ->
                    when (contentType) {
                        is HealthPlanContentType.StageOne -> {
                            Column(
                                modifier = Modifier.verticalScroll(rememberScrollState()),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                StageHeader(stage = 1)
                                // The paid-by callback also sends the localized employment label,
                                // so the view model gets display text it does not load itself.
                                HealthPlanStageOneForm(
                                    state = contentType.formState,
                                    onSelectHoh = { viewModelDelegate.onSelectHoh() },
                                    onChange = viewModelDelegate::onStateSelected,
                                    onEmploymentChange = viewModelDelegate::onInsuranceSelected,
                                    onEmployerChange = viewModelDelegate::onEmployerNameChanged,
                                    onHealthPlanPaidByChange = { value ->
                                        viewModelDelegate.onHealthPlanPaidByChanged(
                                            value,
                                            getString(R.string.health_plan_employment_label)
                                        )
                                    },
                                    onEmployerSearch = { openEmployerSearch() },
                                    onNext = viewModelDelegate::onStageOneNext
                                )
                            }
                        }
                        is HealthPlanContentType.StageTwo -> {
                            // All three stages share one scrolling column layout, and the header
                            // number matches the stage shown.
                            Column(
                                modifier = Modifier.verticalScroll(rememberScrollState()),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                StageHeader(stage = 2)
                                HealthPlanStageTwoForm(
                                    state = contentType.formState,
                                    onChangeHealthPlan = viewModelDelegate::onChangeHealthPlan,
                                    onChange = viewModelDelegate::onFieldChanged,
                                    onNext = viewModelDelegate::onStageTwoNext
                                )
                            }
                        }
                        is HealthPlanContentType.StageThree -> {
                            Column(
                                modifier = Modifier.verticalScroll(rememberScrollState()),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                StageHeader(stage = 3)
                                // Contact support does not go through the view model. It calls the
                                // injected launcher with the host activity.
                                HealthPlanStageThreeForm(
                                    state = contentType.formState,
                                    onChange = viewModelDelegate::onFieldChanged,
                                    onNext = viewModelDelegate::onStageThreeNext,
                                    onContactSupport = { launchSecureAccess(requireActivity()) },
                                    onEditStageTwoForm = viewModelDelegate::onEditStageTwoForm
                                )
                            }
                        }
                        is HealthPlanContentType.Exit -> exitFlow()
                        else -> {}
                    }
                }
                is UiState.Loading -> {
                    // Loading shows no form. It shows only the header for the view model's current
                    // stage and a spinner, without scrolling.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        StageHeader(stage = viewModelDelegate.currentStage)
                        ProgressIndicator()
                    }
                }
                is UiState.Error -> {
                    // The snackbar is built during composition, so a new one appears each time
                    // this branch recomposes while the error state holds.
                    SnackbarFactory.make(view, state.message, -1).show()
                }
                else -> {}
            }
        }
    }

    override fun getScreenName() = "NewHealthPlanFragment"

    @Composable
    override fun ComposableContent() {
        // Dialogs reads its own state flow, so a dialog can show on top of any content state,
        // including loading.
        Content()
        Dialogs()
    }

    private fun exitFlow() {
        // The callback must be disabled first. Otherwise the next call would be handled by it
        // again and sent to the view model, and the fragment would never leave.
        backPressCallback.isEnabled = false
        // If the fragment is detached, activity is null and nothing happens.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun openEmployerSearch() {
        // Opens a holder activity that hosts the fragment named by the string. The result comes
        // back through employerSearchLauncher.
        val intent = BaseFragmentHolderActivity.createLaunchIntent(requireContext(), "SearchEmployerFragment")
        employerSearchLauncher.launch(intent)
    }

    private fun showVerificationFailed(validationFields: HashMap<String, Any>) {
        // The flow is exited before the failure screen starts, and that screen receives the fields
        // that failed validation.
        exitFlow()
        val args = Bundle().apply {
            // HashMap implements Serializable, so the map can go straight into the Bundle.
            putSerializable("custom_issue_fields", validationFields)
        }
        BaseFragmentHolderActivity.startWithFragment(
            requireActivity(),
            "HPEVerificationFailedFragment",
            args
        )
    }

    private fun showInfoCards(cards: List<Parcelable>) {
        // Fixed extra data passed to InfoCardsFragment with the cards.
        val evtData = hashMapOf<String, Any>(
            "cardContent" to "WelcomeHealth"
        )
        // newInstance takes an ArrayList, so the list is copied into one. The cast that follows
        // throws if the host activity is not a BaseFragmentHolderActivity.
        val args = InfoCardsFragment
            .newInstance(ArrayList(cards), evtData)

        (requireActivity() as BaseFragmentHolderActivity).replaceFragment(
            args,
            "InfoCardsFragment",
            false
        )
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    @Composable
    private fun Dialogs() {
        // Only ShowingDialogState draws a dialog; null or any other dialog state shows none.
        viewModelDelegate.dialogState.collectAsState().value?.let { dialogState ->
            if (dialogState is DialogState.ShowingDialogState) {
                when (val contentType = dialogState.dialogContent) {
                    is HealthPlanContentType.WhatsThis -> {
                        HealthPlanWhatsThisDialog {
                            // Every dialog here closes through dismissDialog, which leaves it to
                            // the view model to clear dialogState.
                            viewModelDelegate.dismissDialog()
                        }
                    }
                    is HealthPlanContentType.Alert -> {
                        AlertDialog(
                            title = stringResource(R.string.health_plan_alert_title),
                            message = stringResource(R.string.health_plan_alert_message),
                            dismissCallback = { viewModelDelegate.dismissDialog() }
                        )
                    }
                    is HealthPlanContentType.Notice -> {
                        AlertDialog(
                            title = stringResource(R.string.health_plan_notice_title),
                            message = stringResource(R.string.health_plan_notice_message),
                            dismissCallback = { viewModelDelegate.dismissDialog() }
                        )
                    }
                    is HealthPlanContentType.VerificationFailed -> {
                        // Confirming leaves the flow and opens the failure screen with the fields
                        // from this dialog state.
                        VerificationFailedDialog(
                            onDismiss = { viewModelDelegate.dismissDialog() },
                            onConfirm = { showVerificationFailed(contentType.customIssueFields) }
                        )
                    }
                    is HealthPlanContentType.EnrollmentFinished -> {
                        val data = contentType.result
                        // Keyed on contentType, so this block runs once for each new
                        // EnrollmentFinished value, not on every recomposition.
                        LaunchedEffect(contentType) {
                            nativeHealthDataSource.get().update("")
                            config.setEnrolledInHealthPlan(true)
                            // The main activity restarts only when the enrollment result asks for
                            // it.
                            if (data.shouldRestart) {
                                MainBottomNavActivity.restart(context)
                            }
                        }
                        // The status picks the outcome. Status 1 with two cards opens the info
                        // cards, status 1 with no cards exits, and any other status except 333,
                        // such as 5, shows the failure dialog.
                        when (data.status.value) {
                            // This effect shares its key with the one above, and both are launched
                            // when the result first appears.
                            1 -> LaunchedEffect(contentType) {
                                // The partner data fetch is queued before navigating, so it
                                // happens on both the cards path and the exit path.
                                FetchPartnerDataWorker.enqueue(requireContext())
                                val cards = data.cards

                                if (cards.isNotEmpty()) {
                                    showInfoCards(cards)
                                } else {
                                    exitFlow()
                                }
                            }
                            // 333: the user is not a partner client
                            333 -> LaunchedEffect(contentType) {
                                Timber.tag("NewHealthPlanFragment").d(
                                    "Clearing \"%s\" custom person data from Alchemer, not Nova+ user",
                                    "client_partner"
                                )

                                // The custom person key is removed before leaving, so it happens
                                // even if the fragment exits at once.
                                Apptentive.removeCustomPersonData("client_partner")
                                exitFlow()
                            }
                            else -> {
                                // Unlike the VerificationFailed branch, this one takes the issue
                                // fields from the enrollment result.
                                VerificationFailedDialog(
                                    onDismiss = { viewModelDelegate.dismissDialog() },
                                    onConfirm = { showVerificationFailed(data.customIssueFields) }
                                )
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so it is active only while the
        // fragment is started and is removed when it is destroyed. In this class it is turned off
        // only in exitFlow.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onResume() {
        super.onResume()
        // Resume and pause are reported in matching pairs, letting the view model track whether
        // the screen is visible.
        viewModelDelegate.onScreenResumed()
    }

    override fun onPause() {
        super.onPause()
        viewModelDelegate.onScreenPaused()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.health_plan_title)
        // The title is set before loading starts. Loading runs on every view creation, including
        // when a view is rebuilt from the back stack.
        viewModelDelegate.loadContent()
    }

    companion object
}
