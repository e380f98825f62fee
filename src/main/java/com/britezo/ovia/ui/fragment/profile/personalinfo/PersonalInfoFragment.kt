/*
 * Shows and edits a user's personal details in a fragment whose content is built with Compose, and
 * sends the user through email verification when required. The view model's uiState selects what
 * is drawn: a progress indicator, a retry error screen, the form (alone or under a settings
 * dialog), or a one-time navigation side effect. dialogState separately drives a compliance
 * dialog. Each form edit goes back through viewModel.updateField with the field object taken from
 * the current ui model, and Save calls viewModel.save. Every verification launch goes through one
 * result launcher, whose result either finishes the host activity or refreshes the view model.
 */
package com.britezo.ovia.ui.fragment.profile.personalinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppDimens.bodyLineHeight
import com.dordevan.branding.theme.AppDimens.bodyTextSize
import com.dordevan.branding.theme.AppDimens.buttonPadding
import com.dordevan.branding.theme.compactSpacing
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.AppDimens.fieldSpacing
import com.dordevan.branding.theme.AppDimens.horizontalPadding
import com.dordevan.branding.theme.infoBackgroundColor
import com.dordevan.branding.theme.AppDimens.itemSpacing
import com.dordevan.branding.theme.AppDimens.sectionSpacing
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.PersonalInfoStates
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Spacer
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.compliance.LocationInterstitialActivity
import com.britezo.ovia.ui.fragment.settings.EmailIdentityVerificationFragment
import com.britezo.ovia.ui.fragment.settings.common.SettingsActionItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsInputScreen
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputContent
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputDialog
import com.britezo.ovia.ui.view.compose.ComplianceDialogView
import com.britezo.ovia.ui.view.compose.ComplianceViews
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ChildProfileDialogState as DialogState
import com.britezo.ovia.viewmodel.HealthPlanUiState
import contract.EmployerSearchContract
import lifecycle.LifecycleOwnerExternalEventHandler
import resources.R

/**
 * Fragment that adds state and country data and verification-result handling on top of
 * PersonalInfoBaseFragment's Compose hosting.
 */
class PersonalInfoFragment : PersonalInfoBaseFragment() {

    /**
     * Scoped to this fragment through the viewModels delegate, so the same instance survives
     * configuration changes while the fragment exists.
     */
    private val viewModel by viewModels<PersonalInfoViewModel>()

    /**
     * Assigned in onViewCreated and read while composing the compliance views; reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var states: PersonalInfoStates
    /**
     * When true, a finished verification closes the host activity instead of refreshing this
     * screen.
     */
    private var dismissAfterVerification = false

    override val screenName: String
        get() = "PersonalInfoFragment"

    /**
     * Registered in a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires; every verification launch in this fragment uses it.
     */
    private val verificationLauncher = registerForActivityResult(
        EmployerSearchContract()
    ) { activityResult ->
        handleVerificationResult(activityResult)
    }

    /**
     * The dialog layer is composed after the main screen, so the compliance dialog can appear over
     * any uiState, including loading and error.
     */
    @Composable
    override fun renderComposableContent() {
        renderScreen()
        renderDialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.personal_information)

        // Country and state lists come from array resources and are bundled into one
        // PersonalInfoStates for ComplianceViews.
        val countries = resources.getStringArray(R.array.countries)
        val states = resources.getStringArray(R.array.states)
        val vnsGeoStatesCountry = resources.getString(R.string.states_country)

        this.states = PersonalInfoStates(
            countries = countries, states = states, vnsGeoStatesCountry = vnsGeoStatesCountry
        )

        // A missing arguments bundle or a missing key both give false.
        this.dismissAfterVerification =
            arguments?.getBoolean("shouldDismissAfterVerification") ?: false

        // When the network comes back, the view model reloads, which can move the screen out of
        // ErrorState.
        LifecycleOwnerExternalEventHandler.reloadOnNetworkAvailable(requireActivity(), this) {
            viewModel.reload()
        }
    }

    @Composable
    private fun renderScreen() {
        // collectAsState recomposes this block on each new uiState emission.
        when (val currentState = viewModel.uiState.collectAsState().value) {
            is HealthPlanUiState.ContentState -> {
                when (val content = currentState.value) {
                    is SettingsInputContent -> {
                        // content.value must be a PersonalInfoUiModel; the cast throws otherwise.
                        renderContent(content.value as PersonalInfoUiModel)
                    }
                    is SettingsInputDialog -> {
                        // Draws the current settings dialog over the normal form, so the form
                        // stays visible behind it.
                        SettingsInputScreen(
                            currentDialog = content.showDialog,
                            defaultContent = { renderContent(content.value as PersonalInfoUiModel) },
                            activity = requireActivity()
                        )
                    }
                    is Navigate -> {
                        // Keyed on content so the activity launch runs once per Navigate value,
                        // not on every recomposition.
                        LaunchedEffect(content) {
                            val intent = Intent(activity, LocationInterstitialActivity::class.java)
                            intent.putExtra("skipLocation", true)
                            activity?.startActivity(intent)
                            // With forced email verification the activity is left open so the
                            // launcher's result can reach handleVerificationResult; otherwise the
                            // activity finishes right after the interstitial starts.
                            if (content.hasForcedEmailVerification) {
                                launchEmailVerification()
                            } else {
                                activity?.finish()
                            }
                        }
                    }
                    Dismiss -> {
                        // Keyed on the Dismiss object, so verification is launched once while
                        // uiState stays Dismiss.
                        LaunchedEffect(content) {
                            launchEmailVerification()
                        }
                    }
                    else -> Unit
                }
            }
            is HealthPlanUiState.LoadingState -> ProgressIndicator()
            is HealthPlanUiState.ErrorState -> ErrorScreen(
                message = ErrorUtils.getConnectionErrorMessage(LocalContext.current)
            ) {
                // Retry from the error screen uses the same reload as the network callback.
                viewModel.reload()
            }
            else -> Unit
        }
    }

    @Composable
    private fun renderDialogs() {
        val dialogState = viewModel.dialogState.collectAsState().value
        // Any other dialog state draws nothing here.
        if (dialogState is DialogState.ShowingDialogState) {
            // The dialog is cast to PersonalInfoDialog; only the ComplianceDialog subtype is
            // rendered, and other subtypes draw nothing.
            val dialog = dialogState.dialog as PersonalInfoDialog
            if (dialog is PersonalInfoDialog.ComplianceDialog) {
                ComplianceDialogView(dialog.complianceHub) {
                    // Closing the dialog clears the view model's dialog state, which removes it on
                    // the next recomposition.
                    viewModel.dismissDialog()
                }
            }
        }
    }

    @Composable
    private fun renderContent(uiModel: PersonalInfoUiModel) {
        Column(
            modifier = Modifier
                .then(other = Modifier.verticalScroll(rememberScrollState()))
        ) {
            // This entry launches verification with createArguments(true, 2), while
            // launchEmailVerification passes false as the first argument. Both results come back
            // through the same handler.
            if (uiModel.needsEmailVerification) {
                SettingsActionItem {
                    val intent = BaseFragmentHolderActivity.createIntent(
                        context,
                        "EmailIdentityVerificationFragment",
                        EmailIdentityVerificationFragment.createArguments(true, 2)
                    )

                    verificationLauncher.launch(intent)
                }
            }

            // Remembered so it survives recomposition; the same requester is handed to
            // ErrorSummary, and bringIntoView scrolls the enclosing verticalScroll to the element
            // it is attached to.
            val scrollRequester = remember { BringIntoViewRequester() }
            // Runs on first composition and whenever viewModel.countries changes, so a new set of
            // errors after a save scrolls the summary into view.
            LaunchedEffect(viewModel.countries) {
                if (uiModel.hasErrors) {
                    scrollRequester.bringIntoView()
                }
            }

            Column(
                modifier = Modifier.padding(horizontal = horizontalPadding)
            ) {
                renderErrorSummary(uiModel, scrollRequester)

                // Only needsEmailVerification without errors gives sectionSpacing. For example,
                // hasErrors = true and needsEmailVerification = true gives fieldSpacing, because
                // errors are checked first.
                Spacer(
                    modifier = Modifier.padding(
                        top = when {
                            uiModel.hasErrors -> fieldSpacing
                            uiModel.needsEmailVerification -> sectionSpacing
                            else -> fieldSpacing
                        }
                    )
                )
                // Field values are cast to String; the field object itself is passed to
                // updateField so the view model knows which field changed.
                PrimaryTextField(
                    value = uiModel.firstName.value as String,
                    label = stringResource(R.string.first_name),
                    onValueChange = { newValue ->
                        viewModel.updateField(uiModel.firstName, newValue)
                    },
                    isError = uiModel.firstName.hasError,
                    errorMessage = stringResource(uiModel.firstName.errorMessageRes),
                    readOnly = false,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    ),
                    modifier = Modifier.padding(top = fieldSpacing),
                    isRequired = true
                )
                // Optional field: no error state or required marker, unlike first and last name.
                PrimaryTextField(
                    value = uiModel.middleName.value as String,
                    label = stringResource(R.string.middle_name),
                    onValueChange = { newValue ->
                        viewModel.updateField(uiModel.middleName, newValue)
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    ),
                    modifier = Modifier.padding(top = fieldSpacing)
                )
                PrimaryTextField(
                    value = uiModel.lastName.value as String,
                    label = stringResource(R.string.last_name),
                    onValueChange = { newValue ->
                        viewModel.updateField(uiModel.lastName, newValue)
                    },
                    isError = uiModel.lastName.hasError,
                    errorMessage = stringResource(uiModel.lastName.errorMessageRes),
                    readOnly = false,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    ),
                    modifier = Modifier.padding(top = fieldSpacing),
                    isRequired = true
                )
                // Number keyboard for the phone field; Next on the IME keyboard triggers the empty
                // onImeAction handler, so it does nothing here.
                PrimaryTextField(
                    value = uiModel.phoneNumber.value as String,
                    label = stringResource(R.string.phone_number),
                    onValueChange = { newValue ->
                        viewModel.updateField(uiModel.phoneNumber, newValue)
                    },
                    isError = uiModel.phoneNumber.hasError,
                    errorMessage = stringResource(uiModel.phoneNumber.errorMessageRes),
                    readOnly = false,
                    modifier = Modifier.padding(top = fieldSpacing, bottom = fieldSpacing),
                    isRequired = true,
                    supportText = stringResource(R.string.phone_number_hint),
                    showSupportText = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Next
                    ),
                    onImeAction = {}
                )

                // The callback's Boolean picks the target field: true writes the value to
                // uiModel.country, false to uiModel.state.
                ComplianceViews(
                    complianceFields = uiModel.complianceStates,
                    states = states,
                    country = uiModel.country,
                    state = uiModel.state,
                    onComplianceFieldValueChanged = { isClient, value ->
                        if (isClient) {
                            viewModel.updateField(uiModel.country, value)
                        } else {
                            viewModel.updateField(uiModel.state, value)
                        }
                    },
                    onClientStateChanged = { newState ->
                        viewModel.setLoading(newState)
                    }
                )

                // Divider and info box that separate the compliance section from the postal code
                // field.
                Divider(modifier = Modifier.padding(top = itemSpacing, bottom = compactSpacing), color = dividerColor)
                renderPostalCodeDescription()

                // US postal codes are numeric; other countries may use letters
                val keyboardType = when (uiModel.country.value) {
                    "US" -> KeyboardType.Number
                    else -> KeyboardType.Text
                }
                // For example, country "US" gives a number keyboard, and any other value gives a
                // text keyboard; capitalization is Characters in both cases.
                PrimaryTextField(
                    value = uiModel.postalCode.value as String,
                    label = stringResource(R.string.postal_code),
                    onValueChange = { newValue ->
                        viewModel.updateField(uiModel.postalCode, newValue)
                    },
                    isError = uiModel.postalCode.hasError,
                    errorMessage = stringResource(uiModel.postalCode.errorMessageRes),
                    readOnly = false,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                        keyboardType = keyboardType,
                        imeAction = ImeAction.Done
                    ),
                    modifier = Modifier.padding(top = fieldSpacing),
                    onImeAction = {}
                )

                // Save hands the current values to the view model; any validation errors come back
                // in a later ui model through hasErrors.
                PrimaryButton(
                    label = stringResource(R.string.save),
                    onClick = {
                        viewModel.save()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(buttonPadding)
                )
            }
        }
    }

    @Composable
    private fun renderErrorSummary(
        uiModel: PersonalInfoUiModel,
        scrollRequester: BringIntoViewRequester,
    ) {
        // Starts at false so the summary can animate from hidden to shown once the effect below
        // sets the target to true.
        val transitionState = remember { MutableTransitionState(false) }
        // Set to true together with the transition target, asking ErrorSummary to take focus when
        // errors appear.
        val focusRequested = remember { mutableStateOf(false) }

        // Shares its key with the scroll effect in renderContent, so showing, focusing and
        // scrolling all react to the same change in viewModel.countries.
        LaunchedEffect(viewModel.countries) {
            if (uiModel.hasErrors) {
                transitionState.targetState = true
                focusRequested.value = true
            }
        }

        if (uiModel.hasErrors) {
            // Each entry of viewModel.countries is resolved through resources.getString, so the
            // list holds string resource ids, not text.
            ErrorSummary(
                errorTexts = viewModel.countries.map { resources.getString(it) },
                focusRequested = focusRequested,
                transitionState = transitionState,
                scrollRequester = scrollRequester
            )
        }
    }

    @Composable
    private fun renderPostalCodeDescription() {
        // Tinted info row with an icon and the postal code explanation, shown above the postal
        // code field.
        Row(
            modifier = Modifier
                .background(color = infoBackgroundColor)
                .padding(horizontal = horizontalPadding, vertical = fieldSpacing)
        ) {
            Image(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = compactSpacing, end = itemSpacing)
            )

            Text(
                text = stringResource(R.string.postal_code_description),
                fontSize = bodyTextSize,
                lineHeight = bodyLineHeight
            )
        }
    }

    /**
     * Outcomes: RESULT_OK with the flag set finishes the activity; a non-OK result with the
     * "verification_failure" extra and the flag set returns RESULT_CANCELED with that extra, then
     * finishes. Any other case, including either outcome while the flag is false, refreshes the
     * view model.
     */
    private fun handleVerificationResult(activityResult: ActivityResult) {
        val isSuccessVerification = activityResult.resultCode == Activity.RESULT_OK
        val verificationFailure =
            !isSuccessVerification && activityResult.data?.getBooleanExtra(
                "verification_failure", false
            ) == true

        if ((isSuccessVerification || verificationFailure) && dismissAfterVerification) {
            if (verificationFailure) {
                val resultIntent = Intent().apply {
                    putExtra("verification_failure", true)
                }
                // The failure flag is passed on to whoever started the host activity, so that
                // caller can tell a failed verification from a plain cancel.
                activity?.setResult(Activity.RESULT_CANCELED, resultIntent)
            }
            activity?.finish()
        } else {
            viewModel.refresh()
        }
    }

    private fun launchEmailVerification() {
        // Used by the Navigate and Dismiss paths; the result goes to handleVerificationResult like
        // the launch from the form's action item.
        val intent = BaseFragmentHolderActivity.createIntent(
            context,
            "EmailIdentityVerificationFragment",
            EmailIdentityVerificationFragment.createArguments(false, 2)
        )
        verificationLauncher.launch(intent)
    }

    companion object
}
