package app.torrera

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.AppDimens

/** The member's details the wallet account is set up with (the wallet form's name for TorreRaUi). */
typealias AccountSetupState = TorreRaUi

/** The wallet form's account-setup card: the member's coverage and details, as TorreRaDetails shows them. */
@Composable
fun AccountSetup(cardState: AccountSetupState, horizontalPadding: Dp = AppDimens.padding()) =
    TorreRaDetails(uiModel = cardState, horizontalPadding = horizontalPadding)
