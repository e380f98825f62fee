package app.torrera

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.AppDimens

/** The member's details the wallet account is set up with (the wallet form's name for CoverageUi). */
typealias AccountSetupState = CoverageUi

/** The wallet form's account-setup card: the member's coverage and details, as CoverageDetails shows them. */
@Composable
fun AccountSetup(cardState: AccountSetupState, horizontalPadding: Dp = AppDimens.padding()) =
    CoverageDetails(uiModel = cardState, horizontalPadding = horizontalPadding)
