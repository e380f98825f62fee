/*
 * Shows a Compose screen where the user sees their email address, types a numeric code of up to
 * six digits, can resend the code or restart, and can reach support.
 * EmailIdentityVerificationScreen reads the view model's uiState and shows a progress indicator,
 * the form, or the form under a general error dialog. Dialogs reads a separate dialogs flow and
 * shows either the verification failure dialog or the help dialog. Every form section reads the
 * same EmailVerificationDialogState from viewModel.dialogState, and onViewCreated and onDestroy
 * read it as well. On completion the host activity is finished, and a failure sets a cancelled
 * result that carries a failure flag.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandTheme
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.TextRequiredFields
import com.dordevan.branding.theme.views.WhatsThisInfoTextLink
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import app.AppEnvironment
import app.AppPreferences
import app.resources.DrawableResources
import app.resources.StringResources
import errordialog.GeneralizedErrorDialog
import analytics.Analytics
import alertdialog.ErrorAlertDialog
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailVerificationEvent as EmailIdentityVerificationDialogs
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import javax.inject.Inject
import kotlinx.coroutines.delay

internal class EmailIdentityVerificationFragment : EmailVerificationFragmentBase() {

    /**
     * Injected factory that takes a context and a result code. It is used only on completion, and
     * only when the launch source is FROM_MAIN_ACTIVITY.
     */
    @Inject
    lateinit var getMainActivityIntent: (Context?, Int) -> Intent

    /**
     * Its logOut is called only from onDestroy, when a code send is still marked as in progress.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * Scoped to this fragment through viewModels, so the view model and its dialogState outlive
     * configuration changes that recreate the view.
     */
    private val viewModel by viewModels<EmailIdentityVerificationViewModel>()

    override fun getScreenName(): String? = "EmailIdentityVerificationFragment"

    /**
     * Built with enabled set to true, so while it is registered it consumes back presses and the
     * activity does not go back. onViewCreated registers it only for cancelable states.
     */
    class VerificationBackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Purposefully empty. Do not do anything on pressing back.
        }
    }

    @Composable
    override fun ComposableContent() {
        // Dialogs is composed next to the screen and reads its own flow, so a dialog can show
        // whatever uiState is current.
        EmailIdentityVerificationScreen()
        Dialogs()
    }

    @Composable
    private fun Dialogs() {
        // Reading value from collectAsState recomposes this function on every new dialog state.
        val dialogState = viewModel.dialogs.collectAsState().value
        if (dialogState is ChildProfileDialogState.ShowContent) {
            // The payload is cast to EmailVerificationEvent (imported under a different name). Any
            // other type throws ClassCastException instead of being skipped.
            when (val dialog = dialogState.type as EmailIdentityVerificationDialogs) {
                is EmailIdentityVerificationDialogs.VerificationError -> {
                    // These calls sit directly in the composable body, not in an effect, so they
                    // run again on each recomposition while this dialog state holds.
                    Analytics.logEvent("EmailVerificationFailure")
                    setVerificationFailedResult()
                    ShowVerificationErrorDialog(
                        dialog.dialogTextRes,
                        dialog.showContactSupportButton,
                    )
                }
                is EmailIdentityVerificationDialogs.HelpDialog -> ShowHelpDialog({
                    // Dismissing help resets the dialog state, so the branch above stops matching
                    // and the dialog leaves composition.
                    viewModel.resetDialogState()
                })
            }
        }
    }

    @Composable
    private fun VerificationForm(uiModel: EmailVerificationDialogState) {
        // Remembered so the same requester stays attached to the code field across recompositions.
        val inLineErrorRequester = remember { FocusRequester() }
        val keyboard = LocalSoftwareKeyboardController.current
        // Keyed on isError, so the effect restarts only when the flag changes. Focus is requested
        // when the flag turns true, not on every recomposition.
        LaunchedEffect(uiModel.isError) {
            if (uiModel.isError) {
                // Show the keyboard first, then move focus to the code field after a short delay.
                keyboard?.show()
                // Short pause between showing the keyboard and asking for focus.
                delay(100)
                inLineErrorRequester.requestFocus()
            }
        }
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            AccentPaleHeading(
                text = stringResource(uiModel.messageRes),
                backgroundColor = if (AppEnvironment.getInstance().useAccentHeadingColor()) {
                    ThemeColors.accent()
                } else {
                    BrandTheme.colors.primary
                },
            )
            TextRequiredFields(
                modifier = Modifier.padding(
                    start = AppDimens.pagePadding,
                    top = AppDimens.spacingMedium,
                ),
            )
            // Sections are stacked in this order inside one scrolling column: email, code entry,
            // then footer.
            EmailSection(uiModel)
            VerifyCodeSection(uiModel, inLineErrorRequester)
            Footer(uiModel)
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun Footer(uiModel: EmailVerificationDialogState) {
        Column(
            Modifier
                .padding(horizontal = AppDimens.pagePadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Divider(
                color = ThemeColors.divider(),
                modifier = Modifier.padding(
                    top = AppDimens.spacingLarge,
                    bottom = AppDimens.spacingSmall,
                ),
            )
            // FlowRow lets the restart button wrap under its description on narrow widths.
            FlowRow(horizontalArrangement = Arrangement.Center) {
                Text(
                    text = stringResource(id = StringResources.email_verification_restart_description),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    fontSize = AppDimens.bodyTextSize,
                    textAlign = TextAlign.Center,
                )
                Button(
                    onClick = { viewModel.onFooterActionClicked() },
                    modifier = Modifier.align(Alignment.CenterVertically),
                ) {
                    RestartButtonContent()
                }
            }
            // The support link appears only when the model sets isShowContactLink. It sends the
            // model's args as Helpshift custom issue fields.
            if (uiModel.isShowContactLink) {
                Text(
                    text = stringResource(id = StringResources.contact_support),
                    modifier = Modifier
                        .padding(bottom = AppDimens.spacingXLarge)
                        .align(Alignment.CenterHorizontally)
                        .clickable {
                            openHelpshift(uiModel.args)
                        },
                    fontSize = AppDimens.bodyTextSize,
                    textAlign = TextAlign.Center,
                    style = AppTypography.caption,
                )
            }
            Divider(
                color = ThemeColors.divider(),
                modifier = Modifier.padding(top = AppDimens.spacingSmall),
            )
        }
    }

    /**
     * requireActivity throws if the fragment is not attached when this runs. The fields map goes
     * into the intent together with the conversation constant.
     */
    private fun openHelpshift(customIssueFields: HashMap<String, String>) {
        startActivity(
            HelpshiftHolderActivity.createIntent(
                requireActivity(),
                HELPSHIFT_EMAIL_CONVERSATION,
                customIssueFields,
            ),
        )
    }

    @Composable
    private fun EmailSection(uiModel: EmailVerificationDialogState) {
        Column(
            Modifier
                .padding(horizontal = AppDimens.pagePadding),
        ) {
            Divider(
                color = ThemeColors.divider(),
                modifier = Modifier.padding(top = AppDimens.spacingMedium),
            )
            Text(
                text = stringResource(StringResources.email_identity_header),
                color = ThemeColors.textPrimary(),
                fontSize = AppDimens.titleTextSize,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(vertical = AppDimens.spacingMedium),
            )
            Row(
                Modifier.padding(bottom = AppDimens.spacingMedium),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(DrawableResources.ic_email),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = AppDimens.spacingXSmall, end = AppDimens.spacingXSmall)
                        .size(AppDimens.spacingLarge),
                    tint = ThemeColors.textPrimary(),
                )
                // The address is shown exactly as the model holds it, with no formatting.
                Text(
                    text = uiModel.email,
                    color = ThemeColors.textPrimary(),
                    fontWeight = FontWeight.Bold,
                )
            }
            // The help row appears only when isShowHelp is set. Tapping it calls the activity's
            // onBackPressed, which goes through the back dispatcher and any callbacks registered
            // there.
            if (uiModel.isShowHelp) {
                Row(
                    modifier = Modifier
                        .padding(bottom = AppDimens.spacingMedium)
                        .clickable(
                            role = Role.Button,
                            onClick = { activity?.onBackPressed() },
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(DrawableResources.ic_back),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = AppDimens.spacingSmall)
                            .size(AppDimens.pagePadding),
                        tint = ThemeColors.secondary(),
                    )
                    Text(
                        text = stringResource(id = StringResources.email_verification_help_cta),
                        fontSize = AppDimens.bodyTextSize,
                        style = AppTypography.caption,
                    )
                }
            }

            Divider(
                color = ThemeColors.divider(),
                modifier = Modifier.padding(bottom = AppDimens.spacingMedium),
            )
        }
    }

    @Composable
    private fun EmailIdentityVerificationScreen() {
        val viewState = viewModel.uiState.collectAsState().value

        when (viewState) {
            is UiState.Loading -> ProgressIndicator()
            is UiState.ShowContent -> {
                // The form is shown for every ShowContent state. Completed adds one-time side
                // effects on top of it, and Failed adds nothing.
                VerificationForm(viewModel.dialogState)
                when (val type = viewState.type as EmailIdentityVerificationContent) {
                    is EmailIdentityVerificationContent.Completed -> LaunchedEffect(type) {
                        // These side effects run once, when this branch enters composition.
                        Analytics.logEvent("EmailVerificationCompleted")
                        Toast.makeText(
                            context,
                            StringResources.personal_info_identification_success_message,
                            Toast.LENGTH_SHORT,
                        ).show()
                        // Cleared before the activity finishes, so onDestroy does not see a send
                        // in progress and does not log out.
                        viewModel.dialogState.isSending = false
                        // getInt returns 0 when the key is missing. For example, a bundle without
                        // EXTRA_SOURCE gives 0, which is not 6, so the result branch runs.
                        if (arguments?.getInt(EXTRA_SOURCE) == FROM_MAIN_ACTIVITY) {
                            // Passes RESULT_OK as the result code argument of the injected intent
                            // factory.
                            startActivity(getMainActivityIntent(requireContext(), Activity.RESULT_OK))
                        } else {
                            // The caller gets RESULT_OK with source set to FROM_EMAIL_VERIFICATION
                            // (5), so it can tell where the result came from.
                            requireActivity().setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra(
                                    EXTRA_SOURCE,
                                    FROM_EMAIL_VERIFICATION,
                                ),
                            )
                        }
                        // Runs in both branches, so the host activity closes after either starting
                        // the main activity or setting its result.
                        requireActivity().finish()
                    }
                    is EmailIdentityVerificationContent.Failed -> {}
                }
            }
            is UiState.Error -> {
                // The form stays visible under the general error dialog. Dismissing that dialog
                // resets the dialog state through the view model.
                VerificationForm(viewModel.dialogState)
                GeneralizedErrorDialog(viewModel::resetDialogState)
            }
        }
    }

    @Composable
    private fun ShowVerificationErrorDialog(
        @StringRes titleRes: Int,
        showContactSupportButton: Boolean,
    ) {
        // The contact label is null when showContactSupportButton is false. The support action
        // opens Helpshift with the shared dialogState args, not with fields from the dialog event.
        ErrorAlertDialog(
            title = stringResource(StringResources.line_error_title),
            message = stringResource(id = titleRes),
            onDismiss = { viewModel.resetDialogState() },
            contactLabel = if (showContactSupportButton) {
                stringResource(id = StringResources.contact_support)
            } else {
                null
            },
            contactMessage = "",
            onContactSupport = {
                openHelpshift(viewModel.dialogState.args)
            },
        )
    }

    @Composable
    private fun VerifyCodeSection(uiModel: EmailVerificationDialogState, focusRequester: FocusRequester) {
        Column(
            Modifier
                .padding(horizontal = AppDimens.pagePadding),
        ) {
            Column(
                modifier = Modifier
                    .background(
                        color = ThemeColors.cardBackground(),
                        shape = RoundedCornerShape(AppDimens.cornerRadius),
                    )
                    .padding(AppDimens.spacingMedium),
            ) {
                // A change is passed to codeChanged only if the whole new text is digits. For
                // example, typing "a" after "12" gives "12a", which is dropped, so the field stays
                // "12". maxLength also limits the input to six characters, and the number keyboard
                // type only suggests the input.
                PrimaryTextField(
                    value = uiModel.code,
                    label = stringResource(StringResources.email_verification_input_label),
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxWidth(),
                    singleLine = true,
                    isError = uiModel.isError,
                    hint = stringResource(StringResources.email_verification_code_supporting_text),
                    onValueChange = {
                        if (TextUtils.isDigitsOnly(it)) {
                            uiModel.codeChanged(it)
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    maxLength = 6,
                    trailingIcon = null,
                )
                // The "what's this" link, which calls onHelpClicked, appears only when
                // isDismissible is set. Otherwise a spacer of the same size keeps the card's
                // bottom spacing.
                if (uiModel.isDismissible) {
                    WhatsThisInfoTextLink(
                        Modifier.padding(start = AppDimens.spacingMedium),
                        text = stringResource(StringResources.email_verification_code_whats_this),
                        fontSize = AppDimens.bodyTextSize,
                        onClick = viewModel::onHelpClicked,
                    )
                } else {
                    Spacer(modifier = Modifier.height(AppDimens.spacingMedium))
                }
            }
            // Resend is always shown, whatever the error or dismissible state, and leaves the
            // request to the view model.
            PrimaryButton(
                text = stringResource(StringResources.email_verification_resend_code_label),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.pagePadding,
                        top = AppDimens.spacingLarge,
                        end = AppDimens.pagePadding,
                    ),
                onClick = { viewModel.onResendCodeClicked() },
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs out when a send is still in progress and the destruction is not a configuration
        // change. A null activity also passes the check, because null != true is true. A rotation
        // during sending skips the logout.
        if (viewModel.dialogState.isSending && activity?.isChangingConfigurations != true) {
            config.logOut()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title comes from dialogState, which is already set up when the view is created.
        requireActivity().setTitle(viewModel.dialogState.titleRes)
        // For cancelable states the up arrow is hidden and the blocking back callback is added.
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        if (viewModel.dialogState.isCancelable) {
            (activity as? BaseActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
            activity?.onBackPressedDispatcher
                ?.addCallback(viewLifecycleOwner, VerificationBackCallback())
        }
        Analytics.logEvent("EmailVerificationDisplayed")
    }

    /**
     * Sets RESULT_CANCELED with the failure flag set to true. The safe call skips this when the
     * fragment has no activity.
     */
    private fun setVerificationFailedResult() {
        activity?.setResult(
            Activity.RESULT_CANCELED,
            Intent().putExtra(ARG_VERIFICATION_FAILURE, true),
        )
    }

    /**
     * Argument and extra keys for the bundle, plus the source and mode values that callers compare
     * against.
     */
    companion object {
        private const val ARG_EMAIL = "email"
        private const val ARG_MODE = "mode"
        private const val EXTRA_SOURCE = "source"
        /**
         * Public so that callers can read the source value from the returned result intent.
         */
        const val FROM_EMAIL_VERIFICATION = 5
        const val FROM_MAIN_ACTIVITY = 6
        const val MODE_IDENTITY = 1
        private const val ARG_REQUEST_VERIFICATION_CODE = "request_verification_code"
        private const val ARG_WALLET_SOURCE = "wallet_source"
        private const val ARG_VERIFICATION_FAILURE = "verification_failure"
        private const val HELPSHIFT_EMAIL_CONVERSATION = "helpshift_conversation"

        /**
         * Creates the arguments bundle for this fragment.
         */
        @Suppress("LongParameterList") // We have default arguments
        fun createArguments(
            requestVerificationCode: Boolean,
            verificationSource: Int,
            walletSource: String? = null,
            mode: Int = MODE_IDENTITY,
            email: String? = null,
        ): Bundle = Bundle().apply {
            // A null walletSource or email is stored as a null entry under its key. mode defaults
            // to MODE_IDENTITY (1).
            putBoolean(ARG_REQUEST_VERIFICATION_CODE, requestVerificationCode)
            // EXTRA_SOURCE is the key read back when verification completes, to choose between
            // starting the main activity and setting a result.
            putInt(EXTRA_SOURCE, verificationSource)
            putString(ARG_WALLET_SOURCE, walletSource)
            putInt(ARG_MODE, mode)
            putString(ARG_EMAIL, email)
        }
    }
}
