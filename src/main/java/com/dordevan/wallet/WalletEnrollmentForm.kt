package com.dordevan.wallet

import app.torrera.CoverageUi
import benefits.ui.ChoiceItem

/**
 * The wallet enrollment form as the backend offers it: the funds (an enrolled fund is not
 * enabled), the benefit summary's URL, whether the member already has a wallet (a later
 * enrollment only adds funds) and the member's details.
 */
class WalletEnrollmentForm(
    val funds: List<ChoiceItem>,
    val benefitSummaryUrl: String,
    val isSubsequentEnrollment: Boolean,
    val member: CoverageUi,
)

/** What an enrollment sends: the chosen funds and, on a first enrollment, the address. */
class WalletEnrollment(
    val fundIds: List<String>,
    val isSubsequentEnrollment: Boolean,
    val street: String,
    val unit: String,
    val city: String,
    val state: String,
    val zip: String,
)

/** What the wallet enrollment screen shows: the form, or the wallet web app at url. */
sealed interface WalletEnrollmentContent : com.britezo.ovia.viewmodel.ViewModelEvent {
    class Form(val formState: benefits.ui.CoverageState) : WalletEnrollmentContent

    class OpenWebApp(val url: String) : WalletEnrollmentContent
}

/** The dialogs of the wallet enrollment screen. */
sealed interface WalletEnrollmentDialogs {
    class EnrollmentFailed(val isSubsequent: Boolean) : WalletEnrollmentDialogs

    data object EmailInUse : WalletEnrollmentDialogs

    data object EnrollmentSuccess : WalletEnrollmentDialogs

    data object SubsequentEnrollmentSuccess : WalletEnrollmentDialogs

    /** The sign-on URL the backend gave could not be opened. */
    class InvalidSsoUrl(val url: String?) : WalletEnrollmentDialogs
}
