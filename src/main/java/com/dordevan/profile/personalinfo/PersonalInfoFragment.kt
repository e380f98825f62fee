/*
 * Shows and drives a Compose form for editing first and last name, email, phone and postal code,
 * with the fragment rendering whatever PersonalInfoViewModel publishes and sending edits, saves
 * and reloads back to it. PersonalInfoScreen picks the view from the UiState: an error screen
 * whose retry saves again, a progress indicator, the form, or the form wrapped by dataSaved after
 * a save. A Start event, or a tap on the verification banner, opens email verification in another
 * activity through verificationLauncher. Its result either finishes the host activity or reloads
 * the data, depending on dismissAfterVerification, which onViewCreated reads from the arguments.
 * Both pressing back and tapping the save button call save.
 */
package com.dordevan.profile.personalinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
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
import com.dordevan.branding.theme.AppDimens.bannerBottomSpacing
import com.dordevan.branding.theme.AppDimens.buttonPadding
import com.dordevan.branding.theme.AppDimens.captionFontSize
import com.dordevan.branding.theme.AppDimens.captionLineHeight
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.AppDimens.fieldSpacing
import com.dordevan.branding.theme.AppDimens.horizontalPadding
import com.dordevan.branding.theme.infoBackgroundColor
import com.dordevan.branding.theme.AppDimens.itemSpacing
import com.dordevan.branding.theme.AppDimens.sectionSpacing
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.ErrorSummaryWithRequester
import com.dordevan.branding.theme.views.LabeledOptions
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.TextRequiredFields
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.ui.fragment.settings.settingsinput.ModelEvent as ContentLoadedEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedEvent
import com.britezo.ovia.viewmodel.UiState
import errormessages.forRestError
import app.torrera.ErrorScreen
import formatting.formatPhoneNumber
import navigation.addBackPressedCallback
import res.R
import ui.settings.common.EmailVerificationBanner
import ui.settings.common.dataSaved
import java.util.Locale

@OptIn(ExperimentalFoundationApi::class)
class PersonalInfoFragment : PersonalInfoBaseFragment() {

    /**
     * Assigned in onViewCreated from two string arrays and a placeholder, so reading it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var options: LabeledOptions
    /**
     * Set in onViewCreated from the "shouldDismissAfterVerification" argument, and false when
     * there are no arguments or the key is absent.
     */
    private var dismissAfterVerification = false

    // Closes the screen after verification when the caller asked for it; otherwise reloads the data.
    private val verificationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { verificationResult ->
            if (verificationResult.resultCode == Activity.RESULT_OK ||
                (
                    verificationResult.resultCode != Activity.RESULT_OK &&
                        verificationResult.data?.getBooleanExtra("verification_failure", false) == true
                    )
            ) {
                // Reached on RESULT_OK, or on any other result whose data carries
                // verification_failure = true. For example, RESULT_CANCELED with no data skips
                // this block and falls through to the reload.
                if (dismissAfterVerification) {
                    // Only a flagged failure is passed on to this activity's caller, as
                    // RESULT_CANCELED with the same extra. On success no result is set here before
                    // finishing.
                    if (verificationResult.resultCode != Activity.RESULT_OK) {
                        activity?.setResult(Activity.RESULT_CANCELED, Intent().apply { putExtra("verification_failure", true) })
                    }
                    activity?.finish()
                    // Returning skips the reload, since the activity is finishing anyway.
                    return@registerForActivityResult
                }
            }
            // Runs when the caller did not ask for dismissal, or when the result was neither OK
            // nor a flagged failure.
            viewModel.reload()
        }

    /**
     * Used by the Start event, and passes false as the first argument to createArguments, whereas
     * the banner tap in Content passes true. Both pass 2.
     */
    private fun startEmailVerification() {
        val intent =
            BaseFragmentHolderActivity.createIntentWithArguments(
                context,
                "EmailIdentityVerificationFragment",
                EmailIdentityVerificationFragment.createArguments(false, 2),
            )
        // Going through the launcher registered at construction sends the outcome to the callback
        // above rather than to onActivityResult.
        verificationLauncher.launch(intent)
    }

    /**
     * Scoped to this fragment and created lazily on first access, so it lives as long as the
     * fragment does, not the activity.
     */
    private val viewModel: PersonalInfoViewModel by viewModels()

    @Composable
    private fun PersonalInfoScreen() {
        // collectAsState subscribes to the flow, and each new emission recomposes this function
        // with the latest state.
        val screenUiState = viewModel.uiState.collectAsState().value

        when (screenUiState) {
            is UiState.Error -> {
                ErrorScreen(forRestError(LocalContext.current)) {
                    // Retrying from the error screen calls save rather than reload.
                    viewModel.save()
                }
            }

            is UiState.Loading -> progressIndicator()
            is UiState.ShowContent -> {
                // The casts below assume the event's model is a PersonalInfoUiModel; any other
                // type throws ClassCastException during composition.
                when (val content = screenUiState.type) {
                    is ContentLoadedEvent -> Content(uiModel = content.model as PersonalInfoUiModel)

                    is DataSavedEvent -> {
                        // Called directly in composition, so it runs again on every recomposition
                        // while DataSavedEvent is the state, not just once per save.
                        MainBottomNavActivity.sendUpdate(activity)
                        dataSaved(content.isSaved, requireActivity()) {
                            Content(uiModel = content.model as PersonalInfoUiModel)
                        }
                    }

                    // Keying the effect on the event makes the launch happen once per Start value,
                    // even if the screen recomposes. An unequal new value launches it again.
                    Start -> LaunchedEffect(content) { startEmailVerification() }

                    else -> {}
                }
            }
        }
    }

    @Composable
    private fun Content(uiModel: PersonalInfoUiModel) {
        // Scrolling plus imePadding keeps the lower fields and the save button reachable while the
        // keyboard is open.
        Column(
            modifier =
                Modifier
                    .verticalScroll(rememberScrollState())
                    .imePadding(),
        ) {
            if (uiModel.needsEmailVerification) {
                // Unlike startEmailVerification, this path passes true as the first argument to
                // createArguments.
                EmailVerificationBanner({
                    val intent =
                        BaseFragmentHolderActivity.createIntentWithArguments(
                            context,
                            "EmailIdentityVerificationFragment",
                            EmailIdentityVerificationFragment.createArguments(true, 2),
                        )
                    verificationLauncher.launch(intent)
                })
            }

            // remember keeps one requester across recompositions, so the summary that registers
            // with it is the same one brought into view.
            val errorsBringIntoViewRequester = remember { BringIntoViewRequester() }
            val errors = viewModel.errors()

            // LaunchedEffect compares keys with equals. A save that produces an equal error list
            // does not scroll again, while a changed list scrolls to the summary when the model
            // has errors.
            LaunchedEffect(errors) {
                if (uiModel.hasErrors) {
                    errorsBringIntoViewRequester.bringIntoView()
                }
            }

            Column(modifier = Modifier.padding(horizontal = horizontalPadding)) {
                PersonalInfoErrorSummary(uiModel, errorsBringIntoViewRequester)

                // The banner spacing applies only when the banner is shown and no error summary
                // sits between it and this text; otherwise the field spacing is used.
                TextRequiredFields(
                    modifier =
                        Modifier
                            .padding(
                                top = if (!uiModel.hasErrors && uiModel.needsEmailVerification) bannerBottomSpacing else fieldSpacing,
                            ),
                )

                // The field shows uiModel's value, and each keystroke goes to the view model with
                // the field object. Typed text therefore appears only once the view model
                // publishes an updated model.
                PrimaryTextField(
                    modifier = Modifier.padding(top = fieldSpacing),
                    value = uiModel.firstName.value,
                    label = stringResource(R.string.first_name),
                    isRequired = true,
                    isError = uiModel.firstName.isError,
                    errorText = stringResource(uiModel.firstName.errorRes),
                    readOnly = false,
                    keyboardOptions =
                        KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            imeAction = ImeAction.Next,
                        ),
                    onValueChange = { viewModel.updateField(uiModel.firstName, it) },
                )

                // No isRequired or readOnly is passed, so this field uses PrimaryTextField's
                // defaults for both.
                PrimaryTextField(
                    modifier = Modifier.padding(top = fieldSpacing),
                    value = uiModel.lastName.value,
                    label = stringResource(R.string.last_name),
                    isError = uiModel.lastName.isError,
                    errorText = stringResource(uiModel.lastName.errorRes),
                    keyboardOptions =
                        KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            imeAction = ImeAction.Next,
                        ),
                    onValueChange = { viewModel.updateField(uiModel.lastName, it) },
                )

                PrimaryTextField(
                    modifier = Modifier.padding(top = fieldSpacing),
                    value = uiModel.email.value,
                    label = stringResource(R.string.email),
                    isRequired = true,
                    isError = uiModel.email.isError,
                    errorText = stringResource(uiModel.email.errorRes),
                    readOnly = false,
                    keyboardOptions =
                        KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Next,
                        ),
                    onValueChange = { viewModel.updateField(uiModel.email, it) },
                )

                // formatPhoneNumber rewrites the entered text as it is typed. hideHintOnError =
                // false keeps the format hint visible next to an error.
                PrimaryTextField(
                    modifier = Modifier.padding(top = fieldSpacing, bottom = fieldSpacing),
                    value = uiModel.phone.value,
                    label = stringResource(R.string.phone_number),
                    isRequired = true,
                    isError = uiModel.phone.isError,
                    hint = stringResource(R.string.phone_number_hint),
                    errorText = stringResource(uiModel.phone.errorRes),
                    readOnly = false,
                    hideHintOnError = false,
                    keyboardOptions =
                        KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Next,
                        ),
                    onValueChange = { viewModel.updateField(uiModel.phone, it) },
                    inputFilter = { formatPhoneNumber(it) },
                )

                Divider(
                    modifier =
                        Modifier.padding(
                            top = itemSpacing,
                            bottom = sectionSpacing,
                        ),
                    color = dividerColor,
                )

                PostalCodeDescription()

                // Only the exact code "US" gets a numeric keyboard; every other country code gets
                // a text keyboard, since postal codes may contain letters.
                val postalCodeKeyboardType = if (uiModel.countryCode == "US") KeyboardType.Number else KeyboardType.Text
                // Locale.ROOT keeps uppercasing independent of the device language, so, for
                // example, a Turkish locale does not turn "i" into a dotted capital.
                PrimaryTextField(
                    modifier = Modifier.padding(top = fieldSpacing),
                    value = uiModel.postalCode.value,
                    label = stringResource(R.string.postal_code),
                    isError = uiModel.postalCode.isError,
                    errorText = stringResource(uiModel.postalCode.errorRes),
                    readOnly = false,
                    keyboardOptions =
                        KeyboardOptions(
                            capitalization = KeyboardCapitalization.Characters,
                            keyboardType = postalCodeKeyboardType,
                            imeAction = ImeAction.Done,
                        ),
                    onValueChange = { viewModel.updateField(uiModel.postalCode, it) },
                    inputFilter = { it.uppercase(Locale.ROOT) },
                )

                // The button calls the same save as the back-press callback registered in
                // onViewCreated.
                PrimaryButton(
                    text = stringResource(R.string.save),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(buttonPadding),
                    onClick = { viewModel.save() },
                )
            }
        }
    }

    /**
     * Both states are remembered across recompositions, and this code only ever sets them to true,
     * when the model first reports errors. That makes the summary slide in, and
     * ErrorSummaryWithRequester is told focus was requested.
     */
    @Composable
    private fun PersonalInfoErrorSummary(
        uiModel: PersonalInfoUiModel,
        errorsBringIntoViewRequester: BringIntoViewRequester,
    ) {
        val transitionState = remember { MutableTransitionState(false) }
        val hasFocusRequested = remember { mutableStateOf(false) }
        // The errors are string resource ids, and they are resolved to text through the fragment's
        // resources just below.
        val errors = viewModel.errors()

        LaunchedEffect(errors) {
            if (uiModel.hasErrors) {
                transitionState.targetState = true
                hasFocusRequested.value = true
            }
        }

        // The summary is left out of the composition entirely when there are no errors, which
        // removes its space from the layout.
        if (uiModel.hasErrors) {
            ErrorSummaryWithRequester(
                errors = viewModel.errors().map { resources.getString(it) },
                errorsReceivedFocus = hasFocusRequested,
                slideAnimTransitionState = transitionState,
                errorsBringIntoViewRequester = errorsBringIntoViewRequester,
            )
        }
    }

    /**
     * Draws a shaded info row with an icon and a caption explaining the postal code field. The
     * icon has a null contentDescription, so accessibility services skip it.
     */
    @Composable
    private fun PostalCodeDescription() {
        Row(
            modifier =
                Modifier
                    .background(infoBackgroundColor)
                    .padding(
                        vertical = fieldSpacing,
                        horizontal = horizontalPadding,
                    ),
        ) {
            Image(
                painter = painterResource(R.drawable.ic_postal_code_info),
                contentDescription = null,
                modifier = Modifier.padding(end = itemSpacing, top = sectionSpacing),
            )
            Text(
                text = stringResource(R.string.postal_code_description),
                fontSize = captionFontSize,
                lineHeight = captionLineHeight,
            )
        }
    }

    /**
     * A fixed name returned to the base class, independent of any localized title.
     */
    override fun getScreenName(): String = "PersonalInfoFragment"

    /**
     * Entry point the base class calls to compose this screen.
     */
    @Composable
    override fun ComposableContent() {
        PersonalInfoScreen()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the host activity's title; nothing is set if the fragment is not attached.
        activity?.title = getString(R.string.personal_info_title)
        options =
            LabeledOptions(
                resources.getStringArray(R.array.option_labels).toList(),
                resources.getStringArray(R.array.option_values).toList(),
                resources.getString(R.string.option_placeholder),
            )
        // getBoolean returns false when the key is absent, and the elvis operator covers the case
        // where there are no arguments at all.
        dismissAfterVerification = arguments?.getBoolean("shouldDismissAfterVerification") ?: false
        // Pressing back saves the form through the view model, with the callback tied to this
        // fragment's lifecycle.
        addBackPressedCallback(requireActivity(), this) { viewModel.save() }
    }

    companion object
}
