/*
 * Shows the wallet enrollment screen as a fragment whose Compose content follows the view model's
 * UI state: an error screen with retry, a loading indicator, the enrollment form, or a hand-off
 * that finishes the host activity and opens a web app at the given URL. A separate dialog layer
 * collects the view model's dialog state and maps each WalletEnrollmentDialogs case to an alert or
 * success dialog. Its buttons call back into the view model, open a support conversation through
 * startHelpshift, or navigate back. The form reads and writes a CoverageState directly: fund
 * toggles, address fields and terms checkboxes change its fields, and most fields re-validate on
 * edit only once they already show an error. Submitting and fund re-validation go to the view
 * model, and the companion launch starts the fragment inside BaseFragmentHolderActivity with the
 * caller's source string.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dordevan.wallet

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import app.torrera.AccountSetup
import app.torrera.AccountSetupState
import app.torrera.ErrorScreen
import app.AppPreferences
import com.dordevan.branding.theme.BrandTheme
import com.dordevan.branding.theme.AppDimens.borderWidth
import com.dordevan.branding.theme.AppDimens.buttonHorizontalPadding
import com.dordevan.branding.theme.cardCornerRadius
import com.dordevan.branding.theme.checkboxCornerRadius
import com.dordevan.branding.theme.checkboxSpacing
import com.dordevan.branding.theme.checkmarkColor
import com.dordevan.branding.theme.coachingIconSize
import com.dordevan.branding.theme.AppDimens.contentPadding
import com.dordevan.branding.theme.descriptionStartPadding
import com.dordevan.branding.theme.errorColor
import com.dordevan.branding.theme.AppDimens.fieldSpacing
import com.dordevan.branding.theme.footerVerticalPadding
import com.dordevan.branding.theme.AppDimens.formHorizontalPadding
import com.dordevan.branding.theme.headerFontFamily
import com.dordevan.branding.theme.AppDimens.headerFontSize
import com.dordevan.branding.theme.headerTextEndPadding
import com.dordevan.branding.theme.headerVerticalPadding
import com.dordevan.branding.theme.iconSpacing
import com.dordevan.branding.theme.infoBoxPadding
import com.dordevan.branding.theme.mediumFontSize
import com.dordevan.branding.theme.onPrimaryColor
import com.dordevan.branding.theme.primaryColor
import com.dordevan.branding.theme.secondaryBackground
import com.dordevan.branding.theme.secondaryTextColor
import com.dordevan.branding.theme.AppDimens.sectionSpacing
import com.dordevan.branding.theme.smallFontSize
import com.dordevan.branding.theme.AppDimens.smallIconSize
import com.dordevan.branding.theme.AppDimens.spacingSmall
import com.dordevan.branding.theme.textStartPadding
import com.dordevan.branding.theme.touchTargetSize
import com.dordevan.branding.theme.views.BodyText
import com.dordevan.branding.theme.views.CheckIndicator
import com.dordevan.branding.theme.views.ErrorSummaryBox
import com.dordevan.branding.theme.views.ExpandChevron
import com.dordevan.branding.theme.views.ExpandableBox
import com.dordevan.branding.theme.views.ExpandableContent
import com.dordevan.branding.theme.views.LoadingIndicator
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryDropdown
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.SecondaryButton
import com.dordevan.branding.theme.views.SectionDivider
import com.dordevan.branding.theme.views.SectionHeader
import com.dordevan.branding.theme.views.StyledAlertDialog
import com.dordevan.coaching.ui.CoachingActivity
import com.dordevan.helpshiftwrapper.MultilineString
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.HyperlinkText
import com.britezo.ovia.utils.selectedOptionText
import com.britezo.ovia.utils.usStateOptions
import com.britezo.ovia.viewmodel.ChildProfileDialogState as DialogState
import com.britezo.ovia.viewmodel.UiState
import errordialog.createErrorState
import app.format.formatZipCode
import benefits.ui.AddressForm
import benefits.ui.CoverageState
import benefits.ui.ChoiceItem
import benefits.ui.TermsForm
import java.util.Locale
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import app.dialogs.EnrollmentDialog as SuccessDialog

/**
 * Screen and dialog state both come from the view model. This class only renders that state,
 * forwards user actions back to it, and starts the outside activities for the web app, the support
 * conversation and coaching.
 */
class WalletEnrollmentFragment : WalletEnrollmentBaseFragment() {

    /**
     * Created through viewModels(), so it is scoped to this fragment. Every state flow collected
     * below and every action callback goes through this one instance.
     */
    private val viewModel: WalletEnrollmentViewModel by viewModels()

    /**
     * Only userFirstName is read from it, to greet the user by name in the two success dialogs.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * A fixed identifier handed to the base fragment. It matches the fragment name string used by
     * launch in the companion object.
     */
    override fun getScreenName(): String {
        return "WalletEnrollmentFragment"
    }

    /**
     * Both are emitted in one composition, so a visible dialog is drawn over whatever Content
     * currently shows, whether that is the form, the loading indicator or the error screen.
     */
    @Composable
    override fun ComposableContent() {
        Content()
        Dialogs()
    }

    @Composable
    private fun Content() {
        // collectAsState turns the view model's flow into Compose state, so every new UiState
        // recomposes this when. The three branches cover error, loading and content.
        when (
            val state = viewModel.uiState
                .collectAsState().value
        ) {
            is UiState.Error -> ErrorScreen(
                error = createErrorState(LocalContext.current),
                onRetryClick = { viewModel.retry() }
            )

            // Loading is matched by value rather than with is, because it is compared as a single
            // object.
            UiState.Loading -> LoadingIndicator()

            is UiState.ShowContent -> {
                // The cast assumes the content inside ShowContent is always a
                // WalletEnrollmentContent. Any other content type would throw ClassCastException
                // here rather than fall through.
                when (val content = state.content as WalletEnrollmentContent) {
                    is WalletEnrollmentContent.Form ->
                        WalletEnrollmentForm(
                            form = content.formState,
                            onFundSelectionChanged = { viewModel.validateFundSelection() },
                            onSubmitClicked = { viewModel.submit() }
                        )

                    is WalletEnrollmentContent.OpenWebApp -> {
                        // Replace this screen with the web app
                        LaunchedEffect(content.url) {
                            // Inside LaunchedEffect keyed on the URL, this runs once per distinct
                            // URL and not on every recomposition. The host activity is asked to
                            // finish before the web app is started, so the web app takes the place
                            // of this screen instead of sitting on top of it.
                            activity?.finish()
                            openWebApp(content.url)
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun Dialogs() {
        // Only the Visible state draws anything; every other dialog state falls to the empty else
        // branch, so no dialog is shown.
        when (val dialogState = viewModel.dialogState.collectAsState().value) {
            is DialogState.Visible -> {
                // As with the content cast above, a Visible dialog that is not a
                // WalletEnrollmentDialogs instance would throw here.
                when (val dialog = dialogState.dialog as WalletEnrollmentDialogs) {
                    is WalletEnrollmentDialogs.EnrollmentFailed -> {
                        // Tags the failure report with the enrollment kind. For example,
                        // isSubsequent = true sends the custom field "wallet_enrollment_failure"
                        // with the value "subsequent", and false sends "first".
                        val enrollmentType = if (dialog.isSubsequent) {
                            "subsequent"
                        } else {
                            "first"
                        }
                        // Report only opens the support conversation and does not touch the view
                        // model, so the dialog stays in its Visible state. Only the dismiss path
                        // clears it through dismissDialog.
                        EnrollmentFailedDialog(
                            onReport = {
                                startHelpshift(hashMapOf<String, Any>("wallet_enrollment_failure" to enrollmentType))
                            },
                            onDismiss = { viewModel.dismissDialog() }
                        )
                    }

                    is WalletEnrollmentDialogs.EmailInUse ->
                        EmailInUseDialog(
                            onOKClicked = { viewModel.onDialogConfirmed() }
                        )

                    is WalletEnrollmentDialogs.EnrollmentSuccess ->
                        EnrollmentSuccessDialog(
                            firstName = config.userFirstName,
                            onClickBack = { viewModel.onDialogConfirmed() }
                        )

                    is WalletEnrollmentDialogs.SubsequentEnrollmentSuccess ->
                        SubsequentEnrollmentSuccessDialog(
                            firstName = config.userFirstName,
                            onResume = { viewModel.onDialogConfirmed() },
                            onCancel = {
                                viewModel.dismissDialog()
                                activity?.onBackPressed()
                            }
                        )

                    is WalletEnrollmentDialogs.InvalidSsoUrl ->
                        GenericWalletError(
                            {
                                // The first lambda opens a support conversation whose custom field
                                // carries the rejected URL, wrapped in MultilineString after
                                // toString.
                                startHelpshift(
                                    hashMapOf<String, Any>(
                                        "invalid_wallet_sso_url" to MultilineString(dialog.url.toString())
                                    )
                                )
                            },
                            {
                                // The dialog state is cleared before navigating back, so the view
                                // model no longer holds a visible dialog if this screen is shown
                                // again.
                                viewModel.dismissDialog()
                                activity?.onBackPressed()
                            }
                        )
                }
            }

            else -> {}
        }
    }

    @Composable
    private fun EmailInUseDialog(onOKClicked: () -> Unit = {}) {
        // The dismiss button and a dismiss request both call onOKClicked. Because clicks outside
        // are disabled, the only ways out are the button or a dismiss request, and both reach the
        // view model's confirm handler.
        val title = stringResource(R.string.wallet_dialog_failed_title)
        StyledAlertDialog(
            message = stringResource(R.string.wallet_dialog_email_in_use_description),
            title = title,
            dismissText = stringResource(R.string.core_common_ok),
            onDismissRequest = onOKClicked,
            onDismiss = onOKClicked,
            dismissOnClickOutside = false
        )
    }

    /**
     * Lists funds that are already enrolled as read-only rows with a check icon. Unlike
     * ExpandableFunds, these rows cannot be toggled or expanded.
     */
    @Composable
    private fun EnrolledFunds(funds: ImmutableList<ChoiceItem>) {
        Text(
            text = stringResource(R.string.wallet_benefits_enrolled_heading),
            modifier = Modifier.padding(top = sectionSpacing)
        )

        // One row per enrolled fund, in the order given. The caller only calls this when the list
        // is non-empty, so the heading never appears on its own.
        funds.forEach {
            Row(
                modifier = Modifier.padding(top = contentPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = iconSpacing)
                        .size(smallIconSize),
                    tint = primaryColor
                )
                Text(
                    text = it.name,
                    color = primaryColor,
                    fontSize = smallFontSize,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }

    @Composable
    private fun EnrollmentFailedDialog(
        onReport: () -> Unit = {},
        onDismiss: () -> Unit = {}
    ) {
        val title = stringResource(R.string.wallet_dialog_failed_title)
        val body = stringResource(R.string.wallet_dialog_generic_error_body)
        // Both button labels are uppercased with the device's default locale, so the casing rules
        // follow the user's language settings.
        val dismiss = stringResource(R.string.core_common_close).uppercase(Locale.getDefault())
        val confirm = stringResource(R.string.wallet_button_report).uppercase(Locale.getDefault())

        StyledAlertDialog(
            message = body,
            title = title,
            dismissText = dismiss,
            confirmText = confirm,
            onDismissRequest = onDismiss,
            onConfirm = onReport,
            onDismiss = onDismiss,
            hasConfirmButton = true,
            dismissOnClickOutside = false
        )
    }

    @Composable
    private fun EnrollmentSuccessDialog(firstName: String, onClickBack: () -> Unit) {
        // The first-time success dialog has a single OK button, which confirms through the view
        // model.
        SuccessDialog(
            firstName = firstName,
            messageRes = R.string.wallet_enrollment_confirmation_header,
            button1Res = R.string.core_common_ok,
            onButton1Click = onClickBack,
            detailRes = R.string.wallet_enrollment_confirmation_body
        )
    }

    @Composable
    private fun SubsequentEnrollmentSuccessDialog(
        firstName: String,
        onResume: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Button one resumes by confirming through the view model. Button two runs onCancel, which
        // at the call site dismisses the dialog and then presses back.
        SuccessDialog(
            firstName = firstName,
            messageRes = R.string.wallet_dialog_subsequent_success_header,
            button1Res = R.string.wallet_button_resume,
            onButton1Click = onResume,
            button2Res = R.string.wallet_button_go_back,
            onButton2Click = onCancel
        )
    }

    /**
     * Builds the scrolling form from one CoverageState. Fund selection and submit are passed up as
     * callbacks, while the address and terms sections write straight into the form objects they
     * receive.
     */
    @Composable
    private fun WalletEnrollmentForm(
        form: CoverageState,
        onFundSelectionChanged: () -> Unit,
        onSubmitClicked: () -> Unit
    ) {
        // This holds one expand flag per fund not yet enrolled, seeded from each item's
        // `isExpanded`. It is keyed on `form.funds`, so a new fund list reseeds the flags from the
        // items instead of keeping the old ones.
        val expandedStates = remember(form.funds) {
            // Enrolled funds are filtered out so that index i here lines up with the i-th entry of
            // the availableFunds partition used by ExpandableFunds. For example, funds [A
            // enrolled, B, C] give two flags, where flag 0 belongs to B and flag 1 to C.
            form.funds.filter { !it.isEnrolled }.map { it.isExpanded }.toMutableStateList()
        }

        // One vertical scroll container holds every section. It is what lets ErrorSummary's
        // bringIntoView scroll the page back up to the error box after a failed submit.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            // The header, the error summary and the fund section are always shown. The wallet
            // setup and address sections depend on the enrollment kind, and the terms and footer
            // always close the page.
            Header()
            ErrorSummary(form)
            SectionDivider(Modifier.padding(horizontal = contentPadding, vertical = spacingSmall))
            FundEnrollmentSection(
                funds = form.funds,
                benefitSummaryUrl = form.benefitSummaryUrl,
                hasError = form.hasFundSelectionError,
                expandedStates = expandedStates,
                onFundSelectionChanged = onFundSelectionChanged
            )

            // A subsequent enrollment skips wallet account setup and the address, leaving only
            // fund selection, terms and submit.
            if (!form.isSubsequentEnrollment) {
                OviaWalletSetup(cardState = form.cardState)
                Address(form = form.addressForm)
            }

            TermsAndConditions(
                form = form.termsForm,
                benefitSummaryUrl = form.benefitSummaryUrl
            )
            // The submit callback is passed through unchanged to the footer's primary button.
            Footer(onSubmitClicked = onSubmitClicked)
        }
    }

    @Composable
    private fun Header() {
        Column {
            // A 1dp strip in the secondary background colour, drawn above the coloured header
            // band.
            Spacer(
                Modifier
                    .size(1.dp)
                    .background(secondaryBackground)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(primaryColor)
                    .padding(horizontal = sectionSpacing, vertical = headerVerticalPadding)
            ) {
                // weight(1f) lets the title take all width left over, so the circle icon at the
                // end keeps its fixed size. The heading semantics let screen readers jump to it.
                Text(
                    text = stringResource(R.string.wallet_header),
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = headerTextEndPadding)
                        .semantics { heading() },
                    style = TextStyle(
                        color = onPrimaryColor,
                        fontSize = headerFontSize,
                        fontFamily = headerFontFamily
                    )
                )
                CircleWithIcon()
            }
        }
    }

    @Composable
    private fun CircleWithIcon() {
        // Clips to a circle before filling the background, so the 78dp square is drawn as a filled
        // white disc with the image centred inside.
        Column(
            modifier = Modifier
                .clip(CircleShape)
                .background(onPrimaryColor)
                .size(78.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.wallet_header_image),
                contentDescription = null,
                modifier = Modifier.size(touchTargetSize)
            )
        }
    }

    /**
     * Shows the list of form errors in an animated box and scrolls it into view. The errors come
     * from form.errors as string resource ids.
     */
    @Composable
    private fun ErrorSummary(form: CoverageState) {
        // visibleState drives the show and hide animation, and expanded controls whether the list
        // inside the box is open. Both are remembered, so they survive recomposition while the
        // errors change.
        val visibleState = remember {
            MutableTransitionState(false)
        }
        val expanded = remember {
            mutableStateOf(false)
        }
        val bringIntoViewRequester = remember {
            BringIntoViewRequester()
        }

        // Reveal the summary and scroll to it whenever validation errors appear
        LaunchedEffect(form.errors) {
            // The effect is keyed on form.errors, so it reruns whenever the error list changes.
            // For example, going from empty to two errors opens the list, shows the box and
            // scrolls to it. Going back to empty only hides the box, and expanded is left true.
            if (form.errors.isNotEmpty()) {
                expanded.value = true
                visibleState.targetState = true
                bringIntoViewRequester.bringIntoView()
            } else {
                visibleState.targetState = false
            }
        }

        Column {
            // This tiny spacer is the target for bringIntoView. Because it sits just above the
            // box, the scroll lands at the top of the summary.
            Spacer(
                Modifier
                    .size(borderWidth)
                    .bringIntoViewRequester(bringIntoViewRequester)
            )
            // The resource ids are resolved here during composition, so the messages follow the
            // current configuration.
            val errorMessages = form.errors.map { stringResource(it) }
            ErrorSummaryBox(
                errors = errorMessages,
                expanded = expanded,
                visibleState = visibleState,
                modifier = Modifier.padding(start = contentPadding, top = spacingSmall, end = contentPadding)
            )
        }
    }

    /**
     * Shows the benefits heading, the instruction text, an optional selection error, the benefit
     * summary link, then the selectable funds followed by the enrolled ones.
     */
    @Composable
    private fun FundEnrollmentSection(
        funds: ImmutableList<ChoiceItem>,
        benefitSummaryUrl: String,
        hasError: Boolean,
        expandedStates: SnapshotStateList<Boolean>,
        onFundSelectionChanged: () -> Unit
    ) {
        Column {
            SectionHeader(
                txt = stringResource(R.string.wallet_section_benefits_title),
                modifier = Modifier,
                color = secondaryBackground,
                textColor = primaryColor
            )
            Column(
                modifier = Modifier.padding(start = contentPadding, top = contentPadding, end = contentPadding)
            ) {
                // The instruction text itself turns to the error colour and medium weight while a
                // fund selection error is active, and the separate error row below adds an icon
                // and a message.
                BodyText(
                    text = stringResource(R.string.wallet_enrollment_benefits_body),
                    style = BrandTheme.typography.body.regular.copy(
                        color = if (hasError) errorColor else secondaryTextColor,
                        fontWeight = if (hasError) FontWeight.Medium else FontWeight.Light
                    )
                )

                if (hasError) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(R.drawable.ic_error),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = iconSpacing)
                                .size(smallIconSize),
                            tint = errorColor
                        )
                        Text(
                            text = stringResource(R.string.wallet_benefit_selection_error),
                            color = errorColor,
                            fontSize = smallFontSize,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                // The info box links to the same benefit summary URL as the third terms checkbox,
                // but reports a different analytics label.
                BenefitSummaryInfoBox(benefitSummaryUrl)

                // partition keeps the original order in both lists. This is what keeps
                // availableFunds aligned with expandedStates, which was built from the same
                // non-enrolled filter.
                val (enrolledFunds, availableFunds) = funds.partition { it.isEnrolled }
                // expandedStates must hold one flag per available fund, in the same order.
                // ExpandableFunds reads it by index.
                ExpandableFunds(
                    hasError = hasError,
                    funds = availableFunds.toImmutableList(),
                    expandedStates = expandedStates,
                    onFundSelectionChanged = onFundSelectionChanged
                )

                // The enrolled list is shown after the selectable funds and only when it has at
                // least one entry.
                if (enrolledFunds.isNotEmpty()) {
                    EnrolledFunds(funds = enrolledFunds.toImmutableList())
                }
            }
        }
    }

    /**
     * Draws one toggleable card per available fund with a checkbox, a name and a chevron, followed
     * by the fund's collapsible description.
     */
    @Composable
    private fun ExpandableFunds(
        hasError: Boolean,
        funds: ImmutableList<ChoiceItem>,
        expandedStates: SnapshotStateList<Boolean>,
        onFundSelectionChanged: () -> Unit
    ) {
        // i indexes expandedStates directly, so the list must have at least as many flags as
        // funds. WalletEnrollmentForm builds both from the same non-enrolled filter to keep that
        // true.
        funds.forEachIndexed { i, f ->
            val isExpanded = expandedStates[i]

            // The whole card is toggleable and writes the new value straight into f.isSelected.
            // The view model is asked to re-validate only while an error is already shown, so the
            // error can clear as soon as the user fixes the selection, but does not appear on the
            // first tap.
            Row(
                modifier = Modifier
                    .padding(top = spacingSmall)
                    .background(secondaryBackground, RoundedCornerShape(cardCornerRadius))
                    .clip(RoundedCornerShape(cardCornerRadius))
                    .heightIn(min = touchTargetSize)
                    .fillMaxWidth()
                    .toggleable(
                        value = f.isSelected,
                        role = Role.DropdownList,
                        onValueChange = {
                            f.isSelected = it
                            if (hasError) {
                                // Called only in the error case, and only after f.isSelected has
                                // been updated, so the re-validation sees the new selection.
                                onFundSelectionChanged()
                            }
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The Surface adds the rounded primary-colour border around the indicator,
                    // which draws the checked fill and the checkmark itself.
                    Surface(
                        modifier = Modifier.padding(start = contentPadding),
                        shape = RoundedCornerShape(checkboxCornerRadius),
                        border = BorderStroke(borderWidth, primaryColor)
                    ) {
                        CheckIndicator(
                            checked = f.isSelected,
                            size = sectionSpacing,
                            checkedColor = primaryColor,
                            checkmarkColor = checkmarkColor,
                            borderColor = onPrimaryColor
                        )
                    }
                    Text(
                        text = f.name,
                        modifier = Modifier.padding(start = textStartPadding),
                        color = primaryColor,
                        fontSize = mediumFontSize,
                        fontWeight = FontWeight.Medium
                    )
                }

                // The chevron area has the size of a touch target and its own click handler for
                // expanding, next to the card's selection toggle.
                ExpandableBox(
                    Modifier.size(touchTargetSize),
                    f.isExpanded,
                    {
                        // Flips the flag in the state list, which drives ExpandableContent below,
                        // and then copies it into the item. Both stay equal; for example, false
                        // becomes true in both. The item's value is also what seeds the flags
                        // again if the fund list is rebuilt.
                        expandedStates[i] = !isExpanded
                        f.isExpanded = expandedStates[i]
                    },
                    PaddingValues(end = contentPadding)
                ) {
                    ExpandChevron(
                        primaryColor,
                        Modifier
                            .align(Alignment.CenterEnd)
                            .semantics {
                                // The fund name is used as the chevron's content description, so
                                // screen readers announce which fund's details it opens.
                                contentDescription = f.name
                            },
                        f.isExpanded
                    )
                }
            }

            // Driven by the state-list flag read at the top of the loop, so flipping
            // expandedStates[i] recomposes this block and shows or hides the fund's description.
            ExpandableContent(isExpanded) {
                Text(
                    text = f.description,
                    modifier = Modifier.padding(
                        start = descriptionStartPadding,
                        top = contentPadding,
                        end = contentPadding,
                        bottom = contentPadding
                    )
                )
            }
        }
    }

    /**
     * The submit button, followed by a disclaimer band with a button that opens coaching chat.
     */
    @Composable
    private fun Footer(onSubmitClicked: () -> Unit) {
        Column {
            // Submitting runs the callback from Content, which calls viewModel.submit().
            // Validation and the resulting dialogs or error state come back through the view
            // model's flows.
            PrimaryButton(
                text = stringResource(R.string.wallet_button_submit),
                modifier = Modifier
                    .padding(horizontal = buttonHorizontalPadding, vertical = footerVerticalPadding)
                    .fillMaxWidth(),
                onClick = { onSubmitClicked.invoke() }
            )
            Column(
                modifier = Modifier
                    .background(secondaryBackground)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Marked as a heading so screen readers treat the disclaimer as the start of its
                // own section.
                Text(
                    text = stringResource(R.string.wallet_enrollment_disclaimer),
                    modifier = Modifier
                        .padding(top = sectionSpacing)
                        .semantics { heading() },
                    color = primaryColor,
                    fontSize = headerFontSize,
                    fontFamily = headerFontFamily
                )
                // Records a tracking event and then opens CoachingActivity at the
                // "CoachingInboxFragment" destination. requireActivity throws if the fragment is
                // no longer attached when the button is pressed.
                SecondaryButton(
                    text = stringResource(R.string.coaching_fab_text),
                    onClick = {
                        viewModel.trackEvent("WalletFormChatCareAdvocate")
                        requireActivity().startActivity(
                            CoachingActivity.createIntent(
                                requireActivity(),
                                "CoachingInboxFragment"
                            )
                        )
                    },
                    modifier = Modifier.padding(top = sectionSpacing, bottom = footerVerticalPadding),
                    iconSize = coachingIconSize
                )
            }
        }
    }

    /**
     * The mailing address block. Each field writes into its own AddressForm entry, and the
     * required ones re-validate on edit only while they already show an error, so the error clears
     * as soon as the input becomes valid.
     */
    @Composable
    private fun Address(form: AddressForm) {
        Column {
            SectionHeader(
                txt = stringResource(R.string.wallet_address_title),
                modifier = Modifier,
                color = secondaryBackground,
                textColor = primaryColor
            )

            Column(modifier = Modifier.padding(horizontal = formHorizontalPadding)) {
                Text(
                    text = stringResource(R.string.wallet_address_description),
                    modifier = Modifier.padding(top = contentPadding, bottom = spacingSmall)
                )

                // The first address line is required and limited to 100 characters. Its label
                // reuses the section title string.
                PrimaryTextField(
                    value = form.lineOne.value,
                    label = stringResource(R.string.wallet_address_title),
                    modifier = Modifier.fillMaxWidth(),
                    isRequired = true,
                    isError = form.lineOne.hasError,
                    errorText = stringResource(form.lineOne.errorRes),
                    onValueChange = {
                        form.lineOne.value = it
                        if (form.lineOne.hasError) {
                            form.lineOne.validate()
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    ),
                    maxLength = 100,
                    singleLine = true,
                    trailingIcon = null
                )

                // The second line is optional and has no validation, so edits only store the
                // value.
                PrimaryTextField(
                    value = form.lineTwo.value,
                    label = stringResource(R.string.wallet_address_line_2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = fieldSpacing),
                    isOptional = true,
                    onValueChange = { form.lineTwo.value = it },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Next
                    ),
                    maxLength = 100,
                    singleLine = true,
                    trailingIcon = null
                )

                // The city is required and limited to 100 characters. The keyboard options are
                // left at their defaults.
                PrimaryTextField(
                    value = form.city.value,
                    label = stringResource(R.string.wallet_address_city),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = fieldSpacing),
                    isRequired = true,
                    isError = form.city.hasError,
                    errorText = stringResource(form.city.errorRes),
                    onValueChange = {
                        form.city.value = it
                        if (form.city.hasError) {
                            form.city.validate()
                        }
                    },
                    maxLength = 100,
                    singleLine = true,
                    trailingIcon = null
                )

                // Read from the composition's Context so that the fallback list of US state
                // options can be built from string resources.
                val resources = LocalContext.current.resources
                // Options given by the form take priority; without them the US state list is used.
                val states = form.stateOptions ?: usStateOptions(resources)
                // Maps the stored value to its display text. When nothing matches, for example on
                // a fresh form, the placeholder string is shown instead.
                val selectedState = selectedOptionText(form.state.value, states)
                    ?: stringResource(R.string.wallet_address_state_placeholder)
                PrimaryDropdown(
                    items = states,
                    text = selectedState,
                    label = stringResource(R.string.wallet_address_state),
                    modifier = Modifier.padding(top = fieldSpacing),
                    hasError = form.state.hasError,
                    errorString = stringResource(form.state.errorRes),
                    isRequired = true,
                    onNewItemSelected = { selectedItem ->
                        form.state.value = states.first {
                            // The stored value is the matching option's text. The selected item
                            // must equal some option's text, because first throws
                            // NoSuchElementException when none matches.
                            it.text == selectedItem
                        }.text
                        if (form.state.hasError) {
                            form.state.validate()
                        }
                    }
                )

                // The ZIP field uses a numeric keyboard, runs each input through formatZipCode,
                // and is capped at 10 characters. ImeAction.Done makes it the last field of the
                // keyboard's Next chain that starts at the first address line.
                PrimaryTextField(
                    value = form.zip.value,
                    label = stringResource(R.string.wallet_address_zip),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = fieldSpacing),
                    isRequired = true,
                    isError = form.zip.hasError,
                    errorText = stringResource(form.zip.errorRes),
                    onValueChange = {
                        form.zip.value = it
                        if (form.zip.hasError) {
                            form.zip.validate()
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    maxLength = 10,
                    singleLine = true,
                    inputFilter = { formatZipCode(it) },
                    trailingIcon = null
                )
            }
        }
    }

    @Composable
    private fun OviaWalletSetup(cardState: AccountSetupState) {
        Column {
            SectionHeader(
                txt = stringResource(R.string.wallet_account_title),
                modifier = Modifier.padding(top = sectionSpacing),
                color = secondaryBackground,
                textColor = primaryColor
            )
            Text(
                text = stringResource(R.string.wallet_account_description),
                modifier = Modifier.padding(
                    start = contentPadding,
                    top = contentPadding,
                    end = contentPadding,
                    bottom = spacingSmall
                )
            )

            AccountSetup(
                cardState = cardState,
                horizontalPadding = 0.dp
            )
            // The gap left before the address section that follows.
            Spacer(Modifier.size(sectionSpacing))
        }
    }

    @Composable
    private fun TermsAndConditions(form: TermsForm, benefitSummaryUrl: String) {
        Column {
            SectionHeader(
                txt = stringResource(R.string.wallet_section_terms_title),
                modifier = Modifier.padding(top = sectionSpacing),
                color = secondaryBackground,
                textColor = primaryColor
            )

            // The first checkbox records acceptance of the privacy policy and terms, with two
            // links whose URLs come from string resources.
            HyperlinkText(R.string.wallet_terms_accept_checkbox_1)
                .withLink(
                    "privacy",
                    HyperlinkText.Link(
                        textRes = R.string.wallet_terms_privacy_policy,
                        url = stringResource(R.string.wallet_terms_privacy_policy_url),
                        onClick = {
                            viewModel.trackEvent("WalletFormClickLink", mapOf("link" to "pp"))
                        }
                    )
                )
                .withLink(
                    "terms",
                    HyperlinkText.Link(
                        textRes = R.string.wallet_terms_conditions,
                        url = stringResource(R.string.wallet_terms_conditions_url),
                        onClick = {
                            viewModel.trackEvent("WalletFormClickLink", mapOf("link" to "tou"))
                        }
                    )
                )
                .Checkbox(
                    checked = form.getTermsAccepted().value,
                    onCheckedChange = {
                        form.getTermsAccepted().value = it
                        if (form.getTermsAccepted().hasError) {
                            form.getTermsAccepted().validate()
                        }
                    },
                    modifier = Modifier.padding(
                        start = contentPadding,
                        top = sectionSpacing,
                        end = contentPadding,
                        bottom = checkboxSpacing
                    ),
                    enabled = true,
                    hasError = form.getTermsAccepted().hasError,
                    errorText = stringResource(form.getTermsAccepted().errorRes),
                    hasLinks = true
                )

            // The second checkbox records the data-sharing attestation and links to an explanation
            // page.
            HyperlinkText(R.string.wallet_terms_attest_checkbox)
                .withLink(
                    "ask_for_this",
                    HyperlinkText.Link(
                        textRes = R.string.wallet_terms_ask_for_this,
                        url = "https://help.example/guide/255768/why-do-we-ask-for-this",
                        onClick = {
                            viewModel.trackEvent("WalletFormClickLink", mapOf("link" to "share_data"))
                        }
                    )
                )
                .Checkbox(
                    checked = form.shareDataAttested.value,
                    onCheckedChange = {
                        form.shareDataAttested.value = it
                        if (form.shareDataAttested.hasError) {
                            form.shareDataAttested.validate()
                        }
                    },
                    modifier = Modifier.padding(
                        start = contentPadding,
                        top = checkboxSpacing,
                        end = contentPadding,
                        bottom = checkboxSpacing
                    ),
                    enabled = true,
                    hasError = form.shareDataAttested.hasError,
                    errorText = stringResource(form.shareDataAttested.errorRes),
                    hasLinks = true
                )

            // The third checkbox reuses the benefit summary URL from the form state. It uses
            // textStartPadding at the start and no bottom padding, since it is the last item in
            // the section.
            HyperlinkText(R.string.wallet_terms_benefits_checkbox)
                .withLink(
                    "benefits_summary",
                    HyperlinkText.Link(
                        textRes = R.string.wallet_terms_benefits_summary,
                        url = benefitSummaryUrl,
                        onClick = {
                            viewModel.trackEvent(
                                "WalletFormClickLink",
                                mapOf("link" to "benefit_summary_attestation")
                            )
                        }
                    )
                )
                .Checkbox(
                    checked = form.benefitSummaryAttested.value,
                    onCheckedChange = {
                        form.benefitSummaryAttested.value = it
                        if (form.benefitSummaryAttested.hasError) {
                            form.benefitSummaryAttested.validate()
                        }
                    },
                    modifier = Modifier.padding(
                        start = textStartPadding,
                        top = checkboxSpacing,
                        end = contentPadding
                    ),
                    enabled = true,
                    hasError = form.benefitSummaryAttested.hasError,
                    errorText = stringResource(form.benefitSummaryAttested.errorRes),
                    hasLinks = true
                )
        }
    }

    @Composable
    private fun BenefitSummaryInfoBox(benefitSummaryUrl: String) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = contentPadding)
                .clip(RoundedCornerShape(infoBoxPadding))
                .background(secondaryBackground)
                .padding(horizontal = infoBoxPadding, vertical = contentPadding)
        ) {
            // Pushed down by iconSpacing so the small icon lines up with the first line of the
            // text next to it.
            Icon(
                painter = painterResource(R.drawable.ic_info),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = iconSpacing)
                    .size(spacingSmall),
                tint = primaryColor
            )
            HyperlinkText(R.string.wallet_benefit_summary_text)
                .withLink(
                    "benefit_summary",
                    HyperlinkText.Link(
                        textRes = R.string.wallet_benefit_summary_link,
                        url = benefitSummaryUrl,
                        onClick = {
                            viewModel.trackEvent(
                                "WalletFormClickLink",
                                mapOf("link" to "benefit_summary_top")
                            )
                        }
                    )
                )
                .Content(
                    modifier = Modifier.padding(start = infoBoxPadding),
                    style = BrandTheme.typography.body.regular.copy(fontSize = smallFontSize)
                )
        }
    }

    /**
     * super runs first, then the view model is notified that the view is gone. The view model
     * itself outlives the view and is not cleared at this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
    }

    /**
     * Opens the web app in FirstDollarWebAppActivity. It uses requireActivity, so it relies on the
     * fragment still being attached when the LaunchedEffect in Content calls it.
     */
    private fun openWebApp(url: String) {
        FirstDollarWebAppActivity.launch(requireActivity(), url)
    }

    /**
     * Opens HelpshiftHolderActivity at the "helpshift_conversation" destination and passes the
     * given custom issue fields, for example the enrollment kind or the invalid URL.
     */
    private fun startHelpshift(helpshiftCustomIssueFields: HashMap<String, Any>) {
        startActivity(
            HelpshiftHolderActivity.createIntent(
                requireActivity(),
                "helpshift_conversation",
                helpshiftCustomIssueFields
            )
        )
    }

    /**
     * Sets the host activity's title from a string resource once the view exists. The Compose
     * content is provided separately through ComposableContent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.title = getString(R.string.wallet_title)
    }

    companion object {
        /**
         * Puts the source string under "arg_source" and asks BaseFragmentHolderActivity to host
         * this fragment by name. The name matches the one returned by getScreenName.
         */
        fun launch(context: Context, source: String) {
            val bundle = Bundle().apply {
                putString("arg_source", source)
            }
            BaseFragmentHolderActivity.launchFragment(
                context,
                "WalletEnrollmentFragment",
                bundle
            )
        }
    }
}
