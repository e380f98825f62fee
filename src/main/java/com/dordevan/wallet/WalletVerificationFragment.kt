/*
 * Draws the state collected from the view model's uiState as Compose content: a spinner, an error
 * screen with retry, or one branch per UiContentType. Email verification is started through an
 * activity-result launcher, and only an OK result makes the view model check the status again, so
 * a cancelled verification leaves the screen as it was. A Pending state hands the same source on
 * to the enrollment form and closes this activity. Callers open the screen through launch, which
 * puts the view model's arguments into the holder activity's intent.
 */
package com.dordevan.wallet

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import app.AppPreferences
import app.torrera.ErrorScreen
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import com.dordevan.branding.theme.views.Heading
import com.dordevan.branding.theme.views.ProgressIndicator
import dagger.hilt.android.AndroidEntryPoint
import errordialog.ErrorMessageFactory
import javax.inject.Inject

/**
 * Identity verification for the wallet, opened from the benefits hub. It shows what
 * WalletVerificationViewModel works out: the email to confirm, the code to send, no email on file,
 * the identity verified, or already verified. Verify opens the app's email verification for that
 * email; once it is verified the status is checked again, and a verified new member goes on to
 * the wallet enrollment form.
 */
@AndroidEntryPoint
class WalletVerificationFragment : WalletVerificationBaseFragment() {

    /**
     * Set by WalletVerificationInjector, which writes the field directly.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * Scoped to this fragment by viewModels(), so it outlives configuration changes and the status
     * is not fetched again on rotation.
     */
    private val viewModel: WalletVerificationViewModel by viewModels()

    /**
     * Registered as a property initializer, as the Activity Result API needs registration before
     * the fragment starts. Any result other than RESULT_OK, such as RESULT_CANCELED from a back
     * press, is ignored.
     */
    private val emailVerification = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) viewModel.initialize()
    }

    override fun getScreenName(): String = "WalletVerificationFragment"

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, so the title returns after a configuration change.
        requireActivity().setTitle(R.string.wallet_verification_title)
    }

    @Composable
    override fun ComposableContent() {
        // collectAsState recomposes on every new uiState value. A ShowContent whose type is not a
        // UiContentType draws nothing.
        when (val state = viewModel.uiState.collectAsState().value) {
            is UiState.Error -> ErrorScreen(
                error = ErrorMessageFactory.create(LocalContext.current),
                onRetryClick = { viewModel.initialize() }
            )

            UiState.Loading -> ProgressIndicator()

            is UiState.ShowContent -> (state.type as? UiContentType)?.let { Content(it) }
        }
    }

    @Composable
    private fun Content(content: UiContentType) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The heading is drawn for every branch, including Pending's single frame before the
            // activity closes.
            Heading(text = stringResource(R.string.wallet_verification_title))
            when (content) {
                is UiContentType.ConfirmEmail -> {
                    Text(stringResource(R.string.wallet_verification_confirm_email, content.email))
                    // ConfirmEmail and SendCode differ only in their message. Both verify the same
                    // email through VerifyButton.
                    VerifyButton(content.email)
                }

                is UiContentType.SendCode -> {
                    Text(stringResource(R.string.wallet_verification_send_code, content.email))
                    VerifyButton(content.email)
                }

                // No button is offered here, so verification cannot be started without an email on
                // file.
                UiContentType.NoEmailFound ->
                    Text(stringResource(R.string.wallet_verification_no_email))

                is UiContentType.Pending -> LaunchedEffect(content) {
                    // LaunchedEffect keyed on the content runs this once per Pending value, not on
                    // every recomposition. Finishing after starting the form means that leaving
                    // the form does not come back here.
                    WalletEnrollmentFragment.launch(requireActivity(), content.source)
                    requireActivity().finish()
                }

                UiContentType.AlreadyVerified ->
                    Text(stringResource(R.string.wallet_verification_already_verified))
            }
        }
    }

    @Composable
    private fun VerifyButton(email: String) {
        // Opens EmailIdentityVerificationFragment in the holder activity with the view model's
        // source and this email. Its result comes back to emailVerification.
        Button(
            onClick = {
                emailVerification.launch(BaseFragmentHolderActivity.createIntentWithArguments(requireContext(),
                    "EmailIdentityVerificationFragment",
                    EmailIdentityVerificationFragment.createArguments(true, 2, viewModel.source, email = email)))
            },
            content = VerificationButtonSingletons.verificationButtonLambda
        )
    }

    companion object {
        /**
         * Opens this fragment in `BaseFragmentHolderActivity` for a result with the given request
         * code. The caller's source goes under `arg_source`, the existing-user flag under
         * `arg_is_existing_wallet_user`, where WalletVerificationViewModel reads them.
         */
        fun launch(
            activity: Activity,
            source: String,
            requestCode: Int,
            isExistingUser: Boolean = false
        ) {
            val bundle = Bundle().apply {
                putString("arg_source", source)
                putBoolean("arg_is_existing_wallet_user", isExistingUser)
            }
            // The result goes to the calling activity's onActivityResult under requestCode, not to
            // a fragment.
            activity.startActivityForResult(
                BaseFragmentHolderActivity.createIntentWithArguments(
                    activity,
                    "WalletVerificationFragment",
                    bundle
                ),
                requestCode
            )
        }
    }
}
