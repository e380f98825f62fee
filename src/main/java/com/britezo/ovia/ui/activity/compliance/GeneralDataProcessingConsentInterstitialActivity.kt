/*
 * Shows a full-screen Compose consent screen for general data processing that the back button
 * cannot dismiss. The activity collects the view model's state flow and shows an error screen, a
 * progress indicator, or, for content, either the pending consent form or a one-time completion
 * effect. The consent switch reads and writes the view model's consentState, and both the primary
 * button and the error screen's retry call submitConsent, which leads to the next state. When
 * Saved arrives, the application is notified, an analytics event is sent and the activity
 * finishes.
 */
package com.britezo.ovia.ui.activity.compliance

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.BaseApplication
import resources.R
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import theme.AppTheme
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.LogoHeader as logoHeader
import com.dordevan.branding.theme.views.ProgressIndicator as progressIndicator
import com.dordevan.branding.theme.views.TextRequiredFields as textRequiredFields
import com.britezo.ovia.utils.PhraseLinkifierCompose
import com.britezo.ovia.viewmodel.UiState
import errordialog.ErrorMessageFactory
import app.torrera.ErrorScreen
import analytics.Analytics
import loader.ActivityLoader
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

class GeneralDataProcessingConsentInterstitialActivity :
    GeneralDataProcessingConsentInterstitialBaseActivity() {

    /**
     * Obtained through viewModels(), so one instance per activity survives configuration changes
     * and backs both the state flow and the consent switch.
     */
    private val consentViewModel: GeneralDataProcessingConsentInterstitialViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this activity as lifecycle owner and enabled from construction, so back
        // presses go to the empty handler below instead of closing the screen.
        onBackPressedDispatcher.addCallback(this, BackPressedCallback())
        ActivityLoader.load(this)
        setContent {
            AppTheme {
                Content()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sent from onStart rather than onCreate, so a view is counted each time the activity
        // becomes visible again, including after returning from the background.
        Analytics.trackEvent("GeneralDataProcessingInterstitialViews")
    }

    @Composable
    private fun Content() {
        // collectAsState recomposes Content whenever the flow emits. The delegated value is copied
        // into uiState below because a delegated property cannot be smart cast inside the when
        // branches.
        val state by consentViewModel.stateFlow().collectAsState()
        when (val uiState = state) {
            is UiState.Error -> ErrorScreen(ErrorMessageFactory.create(LocalContext.current)) {
                // Retrying from the error screen submits consent again instead of reloading the
                // screen, so a failed save is repeated with the current switch state.
                consentViewModel.submitConsent()
            }

            is UiState.Loading -> progressIndicator()
            is UiState.ShowContent -> {
                // ShowContent must carry a GeneralDataProcessingConsentInterstitialState here. Any
                // other type makes this cast throw, and because the sealed-style when has no else
                // branch, both Pending and Saved must be handled.
                when (uiState.type as GeneralDataProcessingConsentInterstitialState) {
                    GeneralDataProcessingConsentInterstitialState.Pending -> InterstitialScreen()

                    // Reached after consent is saved: the application is notified, the save is
                    // tracked, and the activity closes itself from a one-time effect.
                    GeneralDataProcessingConsentInterstitialState.Saved -> {
                        // Keyed on Unit, the block runs once each time the Saved branch enters
                        // composition and is not rerun by later recompositions. The application is
                        // told before finish is called.
                        LaunchedEffect(Unit) {
                            BaseApplication.getInstance().onGeneralDataProcessingConsentSaved()
                            Analytics.trackEvent("GeneralDataProcessingInterstitialSaved")
                            finish()
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun InterstitialScreen(modifier: Modifier = Modifier) {
        // fillMaxHeight combined with verticalScroll lets the whole form, including the button at
        // the bottom, stay reachable on short screens or with large fonts.
        Column(
            modifier = modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            logoHeader()
            MainContent()
            SecurityPrompt()
            ButtonSection()
        }
    }

    @Composable
    private fun SecurityPrompt() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier,
        ) {
            // Modifier order matters here: the first padding is the outer margin around the card,
            // the background then paints the rounded card, and the second padding insets the icon
            // and text inside it.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .padding(horizontal = AppDimens.paddingHorizontal(), vertical = AppDimens.paddingMedium())
                    .background(
                        color = ThemeColors.cardBackground(),
                        shape = RoundedCornerShape(AppDimens.cornerRadius())
                    )
                    .padding(AppDimens.paddingMedium())
            ) { // security text
                Icon(
                    painter = painterResource(id = R.drawable.ic_security),
                    contentDescription = null,
                    tint = ThemeColors.iconTint(),
                    modifier = Modifier
                        .size(AppDimens.iconSize())
                )
                // weight(1f) gives the text all width left after the fixed-size icon, so long
                // security text wraps inside the card instead of pushing the icon out.
                Text(
                    text = stringResource(R.string.security_prompt),
                    lineHeight = AppDimens.bodyLineHeight(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = AppDimens.paddingMedium()),
                )
            }
        }
    }

    @Composable
    private fun ButtonSection() {
        val buttonText = stringResource(R.string.consent_button)
        // navigationBarsPadding keeps the button above the system navigation bar when the content
        // draws edge to edge.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(bottom = AppDimens.paddingExtraLarge())
                .navigationBarsPadding(),
        ) {
            val buttonModifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = AppDimens.paddingMedium(),
                    top = AppDimens.paddingLarge(),
                    end = AppDimens.paddingMedium(),
                )
            // The click only asks the view model to submit. The screen changes only when the state
            // flow later emits Loading, Error or Saved.
            PrimaryButton(
                text = buttonText,
                modifier = buttonModifier,
                onClick = {
                    consentViewModel.submitConsent()
                },
            )
        }
    }

    @Composable
    private fun MainContent() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier,
        ) {
            // card title
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.padding(
                    horizontal = AppDimens.paddingHorizontal(),
                    vertical = AppDimens.paddingMedium()
                )
            ) {
                // The weighted title takes the free width so the round consent icon stays pinned
                // at the end of the row.
                Text(
                    text = stringResource(R.string.consent_title),
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = AppDimens.paddingMedium(), start = AppDimens.paddingSmall())
                )
                // clip comes before background so the fill is drawn as a circle, and size fixes
                // the badge at 60 dp. The Column centers the icon inside it.
                Column(
                    modifier = Modifier
                        .padding(end = AppDimens.paddingSmall())
                        .clip(CircleShape)
                        .background(ThemeColors.iconBackground())
                        .size(60.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_consent),
                        contentDescription = null,
                        tint = ThemeColors.iconTint(),
                    )
                }
            }

            // text
            textRequiredFields(
                modifier = Modifier.padding(start = AppDimens.paddingHorizontal())
            )
            // terms
            val emailAddressRes = R.string.contact_email
            // Resolved here because the same resource serves as the visible link text and,
            // prefixed with mailto:, as the link target.
            val email = stringResource(emailAddressRes)
            // Each addLink pairs a key with a text resource and a target URL. The privacy link
            // takes its URL from a string resource and the email link opens a mail client.
            val linkedTitle = PhraseLinkifierCompose(R.string.consent_terms)
                .addLink(
                    key = "privacy",
                    linkData = PhraseLinkifierCompose.ComposeLinkData(
                        R.string.privacy_policy,
                        stringResource(R.string.privacy_policy_url)
                    )
                )
                .addLink(
                    key = "email",
                    linkData = PhraseLinkifierCompose.ComposeLinkData(
                        emailAddressRes,
                        "mailto:$email"
                    )
                )

            // Every argument is read from consentState on each recomposition, so the checked
            // value, enabled flag, label and error text follow the view model. User toggles are
            // routed back through setChecked rather than held locally.
            linkedTitle.SwitchWithLinkedClickableText(
                checked = consentViewModel.consentState.value,
                onCheckChanged = { consentViewModel.consentState.setChecked(it) },
                alignment = Alignment.CenterVertically,
                enabled = consentViewModel.consentState.enabled,
                label = stringResource(consentViewModel.consentState.labelRes),
                isError = consentViewModel.consentState.hasError(),
                errorText = stringResource(consentViewModel.consentState.errorRes),
                modifier = Modifier.padding(
                    start = AppDimens.paddingExtraLarge(),
                    top = AppDimens.paddingMedium(),
                    end = AppDimens.paddingHorizontal()
                ),
            )
        }
    }

    /**
     * Passing true enables the callback immediately. While it is registered, every back press is
     * consumed with no effect, so the screen closes only through finish in the Saved effect.
     */
    class BackPressedCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // do not allow back button press on this screen
        }
    }

    companion object
}
