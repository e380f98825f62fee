package com.dordevan.wallet

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.BaseApplication
import benefits.ui.CoverageState
import com.britezo.ovia.utils.usStateOptions
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList

/**
 * The wallet enrollment form: loads the form, checks the chosen funds, the address (first
 * enrollment only) and the three agreements, sends the enrollment and shows how it ended. After a
 * success the member goes on to the wallet web app through its sign-on URL.
 */
class WalletEnrollmentViewModel @Inject constructor(
    private val repository: WalletRepository,
    args: SavedStateHandle,
) : AbstractViewModel() {

    /** Where the form was opened from, sent with every event. */
    private val source: String = args.get<String>("arg_source") ?: ""

    private var form: CoverageState? = null

    init {
        load()
    }

    /** The error screen's retry. */
    fun retry() {
        load()
    }

    private fun load() {
        viewModelScope.launchInScope {
            val response = repository.fetchEnrollmentForm()
            val state = CoverageState(
                eligible = true,
                funds = response.funds.toImmutableList(),
                attestationArticleUrl = response.benefitSummaryUrl,
                coverageUi = response.member,
            )
            state.isSubsequentEnrollment = response.isSubsequentEnrollment
            state.addressForm.stateOptions = usStateOptions(BaseApplication.getInstance().resources)
            // The agreements carry their label only; their error is the same "required" text.
            state.termsForm.getFields().forEach { it.setCurrentErrorId(WalletStrings.agreementRequired) }
            form = state
            _uiState.value = UiState.ShowContent(WalletEnrollmentContent.Form(state))
        }
    }

    /** At least one fund not yet enrolled must be chosen. */
    fun validateFundSelection(): Boolean {
        val state = form ?: return false
        state.hasFundSelectionError = state.funds.none { it.isSelected && !it.isEnrolled }
        return !state.hasFundSelectionError
    }

    /** Checks the whole form; when valid, sends it and shows the result's dialog. */
    fun submit() {
        val state = form ?: return
        val errors = mutableListOf<Int>()
        if (!validateFundSelection()) {
            errors.add(R.string.wallet_benefit_selection_error)
        }
        if (!state.isSubsequentEnrollment) {
            val address = state.addressForm
            listOf(address.lineOne, address.city, address.state, address.zip).forEach {
                if (!it.validate()) errors.add(it.errorRes)
            }
        }
        val terms = state.termsForm
        listOf(terms.getTermsAccepted(), terms.shareDataAttested, terms.benefitSummaryAttested).forEach {
            if (!it.validate()) errors.add(it.errorRes)
        }
        state.errors = errors.distinct()
        if (errors.isNotEmpty()) {
            return
        }
        state.submitting = true
        launchWithErrorHandler(viewModelScope, { _, _ -> onEnrollmentResult(EnrollmentResult.EnrollmentFailed(state.isSubsequentEnrollment)) }) {
            val address = state.addressForm
            val result = repository.enroll(
                WalletEnrollment(
                    fundIds = state.funds.filter { it.isSelected && !it.isEnrolled }.map { it.id },
                    isSubsequentEnrollment = state.isSubsequentEnrollment,
                    street = address.lineOne.value,
                    unit = address.lineTwo.value,
                    city = address.city.value,
                    state = address.state.value,
                    zip = address.zip.value,
                )
            )
            onEnrollmentResult(result)
        }
    }

    private fun onEnrollmentResult(result: EnrollmentResult) {
        form?.submitting = false
        val dialog = when (result) {
            EnrollmentResult.EnrollmentSuccess -> WalletEnrollmentDialogs.EnrollmentSuccess
            EnrollmentResult.SubsequentEnrollmentSuccess -> WalletEnrollmentDialogs.SubsequentEnrollmentSuccess
            EnrollmentResult.EmailInUseError -> WalletEnrollmentDialogs.EmailInUse
            is EnrollmentResult.EnrollmentFailed -> WalletEnrollmentDialogs.EnrollmentFailed(result.isExistingUser)
            is EnrollmentResult.InvalidFirstDollarSsoUrl -> WalletEnrollmentDialogs.InvalidSsoUrl(result.invalidSsoUrl)
        }
        _dialogState.value = ChildProfileDialogState.Visible(dialog)
    }

    /**
     * The OK of a dialog: after a success the wallet web app opens through its sign-on URL (an
     * unusable URL shows InvalidSsoUrl); otherwise the dialog closes.
     */
    fun onDialogConfirmed() {
        val dialog = (_dialogState.value as? ChildProfileDialogState.WithDialog)?.dialog
        dismissDialog()
        if (dialog == WalletEnrollmentDialogs.EnrollmentSuccess || dialog == WalletEnrollmentDialogs.SubsequentEnrollmentSuccess) {
            launchWithErrorHandler(viewModelScope, { _, _ -> onEnrollmentResult(EnrollmentResult.InvalidFirstDollarSsoUrl(null)) }) {
                val url = repository.fetchSsoUrl()
                if (url.isNullOrBlank() || !url.startsWith("https://")) {
                    onEnrollmentResult(EnrollmentResult.InvalidFirstDollarSsoUrl(url))
                } else {
                    _uiState.value = UiState.ShowContent(WalletEnrollmentContent.OpenWebApp(url))
                }
            }
        }
    }

    /** Tracks an event of the form, with the screen's source. */
    fun trackEvent(name: String, params: Map<String, String> = emptyMap()) {
        Analytics.logEventWithParams(name, params + ("source" to source))
    }

    /**
     * The screen's view is gone. The form and any dialog are kept here, so a new view (after a
     * configuration change) shows them again; nothing else needs the view.
     */
    fun onViewDestroyed() {
    }
}
