/*
 * Shows an invitation-code entry screen in Compose and reacts to the state of
 * OnboardingInvitationViewModel. onCreateView collects uiState: loading shows a progress
 * indicator, an error or non-success content shows the form, and a SuccessfulInvitation passes its
 * details to the hosting InvitationActivity and opens the child list. The form's field starts from
 * the "invite_code" argument that newInstance(inviteCode) stores. submit writes error text and the
 * isSubmitting flag into the view model before calling its submit, and the fragment assumes its
 * activity is an InvitationActivity.
 */
package com.britezo.parenting.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import analytics.Analytics
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import theme.AppTheme

class InvitationFragment : InvitationFragmentBase() {

	private val viewModel: OnboardingInvitationViewModel by viewModels()

	@Composable
	@Suppress("LongMethod")
	private fun InvitationScreen(isSubmitting: Boolean, modifier: Modifier = Modifier) {
		// remember keeps the field across recompositions; its first value is the "invite_code"
		// argument, or empty when there is no argument or no bundle.
		var fieldValue by remember {
			mutableStateOf(TextFieldValue(arguments?.getString("invite_code").orEmpty()))
		}
		// Read on each recomposition, so the button's click lambda submits the text currently
		// shown.
		val invitedCode = fieldValue.text
		Column(
			modifier = modifier
		) {
			val labelText = stringResource(id = R.string.invitation_code)
			val description = stringResource(id = R.string.invitation_code_description)
			Text(
				text = description,
				modifier = Modifier
					.fillMaxWidth()
					.background(ThemeColors.descriptionBackgroundColor())
					.padding(
						horizontal = AppDimens.horizontalPadding(),
						vertical = AppDimens.descriptionVerticalPadding()
					),
				color = ThemeColors.descriptionTextColor(),
				fontSize = AppDimens.descriptionTextSize()
			)
			Text(
				text = stringResource(id = R.string.required_fields),
				modifier = Modifier
					.semantics {
						// Screen readers announce the required-field description rather than the
						// visible text.
						applyRequiredSemantics()
					}
					.padding(
						horizontal = AppDimens.horizontalPadding(),
						vertical = AppDimens.requiredFieldsVerticalPadding()
					)
					.background(ThemeColors.requiredFieldsBackgroundColor())
					.fillMaxWidth(),
				color = ThemeColors.requiredFieldsTextColor(),
				fontSize = AppDimens.requiredFieldsTextSize()
			)
			// The error text comes from the view model, where submit or the Error branch of
			// onCreateView sets it.
			val error = viewModel.invitationCode
			// Each change rebuilds the value with the cursor at the end; typing "AB" gives a
			// selection at offset 2.
			PrimaryTextField(
				value = invitedCode,
				label = labelText,
				modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding()),
				isError = isSubmitting,
				errorText = error,
				onValueChange = { text ->
					fieldValue = TextFieldValue(
						text = text,
						selection = TextRange(text.length)
					)
				}
			)
			PrimaryButton(
				stringResource(id = R.string.submit),
				Modifier
					.fillMaxWidth()
					.padding(
						horizontal = AppDimens.buttonPadding(),
						vertical = AppDimens.buttonPadding()
					),
				onClick = {
					submit(invitedCode)
				}
			)
		}
	}

	private fun submit(invitedCode: String) {
		AppUtils.hideKeyboard(activity)
		// An empty code sets the error text and flag; in both branches viewModel.submit is still
		// called afterwards.
		if (invitedCode.isEmpty()) {
			viewModel.invitationCode = getString(R.string.invitation_code_error)
			viewModel.isSubmitting = true
		} else {
			// For a non-empty code the activity's handleBack runs first; when it returns false,
			// "next_view" is set to false, which does nothing if the arguments bundle is null.
			val result = (activity as InvitationActivity).handleBack()
			if (!result) {
				arguments?.putBoolean("next_view", false)
			}
		}
		viewModel.submit(invitedCode)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): ComposeView {
		return content {
			AppTheme {
				// Runs on each recomposition of this block, so isSubmitting is reset to false
				// before the non-error form reads it.
				viewModel.isSubmitting = false
				val viewData = viewModel.uiState.collectAsState().value
				if (viewData is UiState.ShowContent) {
					when (val content = viewData.type) {
						is SuccessfulInvitation -> {
							val activity = (requireActivity() as InvitationActivity)
							// Throws if a successful result carries null details.
							val invitationDetails = content.details!!
							activity.setInvitationDetails(invitationDetails)
							toolbarHost.showFragment(InvitationChildListFragment.newInstance(), "ChildListFragment")
						}
						else -> InvitationScreen(viewModel.isSubmitting)
					}
				} else if (viewData is UiState.Error) {
					// On error the flag is set back to true after the reset above, so the form
					// receives true along with the error text.
					viewModel.invitationCode = getString(R.string.invitation_code_error)
					viewModel.isSubmitting = true
					InvitationScreen(viewModel.isSubmitting)
				} else {
					// should show progress
					ProgressIndicator()
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Sent on every resume, not only on first display.
		Analytics.trackEvent("EnterInviteView")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setToolbarTitle(R.string.invitation)
	}

	override fun getScreenName(): String {
		return "InvitationCodeFragment"
	}

	private fun SemanticsPropertyReceiver.applyRequiredSemantics() {
		contentDescription = getString(R.string.red_asterisk_required_field)
	}

	companion object {

		/**
		 * Without arguments the code field starts empty.
		 */
		fun newInstance() = InvitationFragment()

		/**
		 * Creates the fragment with the given invite code in its arguments.
		 */
		fun newInstance(inviteCode: String): InvitationFragment {
			return InvitationFragment().apply {
				arguments = Bundle().apply {
					// The key must match the one read when the field is first created.
					putString("invite_code", inviteCode)
				}
			}
		}
	}
}
