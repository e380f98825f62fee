/*
 * Shows a settings screen with a PIN-unlock switch, an optional biometrics switch and a change-PIN
 * button, all backed by the view model's preferences. When the view is created, the fragment
 * checks for strong biometric support. If a PIN is stored, it first launches PinActivity for a
 * result and backs out on anything but RESULT_OK. On every resume it re-reads whether a PIN is
 * stored and passes biometric availability to the view model, whose UI state decides which rows
 * SecureAccessScreen draws. Two MutableState fields hold the switch positions so that toggle
 * handlers and onResume can change them outside composition.
 */
package com.dordevan.biometrics

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.views.HorizontalSwitch
import com.dordevan.branding.theme.views.primarySwitchColors
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.BrandedThemeAccessor
import com.dordevan.branding.theme.AppDimens
import com.britezo.ovia.viewmodel.UiState

class SecureAccessFragment : HiltSecureFragmentBase() {

    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * Activity Result API requires. Only the PIN check in onViewCreated uses it.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A canceled or failed PIN check triggers a back press, leaving this screen.
        if (it.resultCode != Activity.RESULT_OK) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Written in onViewCreated and read in onResume, which the fragment lifecycle always runs
     * later. It stays false until then.
     */
    private var biometricsAvailable = false
    /**
     * These are fields rather than composable-local state so that onResume and the toggle handlers
     * can write them. The composables attach to them through remember.
     */
    private val pinUnlockShown = mutableStateOf(false)
    private val biometricsShown = mutableStateOf(false)
    private lateinit var biometricManager: BiometricManager
    private val viewModel by viewModels<SecureAccessViewModel>()

    @Composable
    private fun SecureAccessScreen() {
        val uiState by viewModel.uiState().collectAsState()
        // Only the content type picks the layout. The biometrics row is drawn for
        // VerificationScreen alone, and any other type draws nothing.
        when ((uiState as UiState.ShowContent).type) {
            is ChildSelectorContent -> {
                Column {
                    Subtitle()
                    PinUnlockRow()

                    ChangePinButton()
                }
            }
            is VerificationScreen -> {
                Column {
                    Subtitle()
                    PinUnlockRow()
                    BiometricsRow()

                    ChangePinButton()
                }
            }
            else -> {
            }
        }
    }

    @Composable
    private fun Subtitle() {
        Text(
            modifier = Modifier
                .padding(horizontal = AppDimens.contentHorizontalPadding(), vertical = AppDimens.subtitleVerticalPadding())
                .fillMaxWidth(),
            text = stringResource(R.string.secure_access_subtitle),
            style = BrandedThemeAccessor.typography.bodyMedium
        )
    }

    @Composable
    private fun PinUnlockRow() {
        // This is seeded from whether a PIN is stored and re-read from preferences on every resume.
        val pinUnlockState = remember { pinUnlockShown.apply { value = viewModel.preferences().pin.isNotEmpty() } }
        val coloredCheckBoxColors = primarySwitchColors()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = AppDimens.contentHorizontalPadding(),
                    vertical = AppDimens.rowVerticalPadding()
                )
                .semantics(mergeDescendants = true) {}
                .toggleable(
                    value = pinUnlockState.readPinUnlockState(),
                    onValueChange = { pinUnlockState.onPinUnlockToggled() },
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(text = stringResource(R.string.pin_unlock_title), fontWeight = FontWeight.SemiBold)
                Text(text = stringResource(R.string.pin_unlock_description), fontSize = AppDimens.captionFontSize())
            }
            Spacer(Modifier.weight(1f))
            Switch(
                checked = pinUnlockState.readPinUnlockState(),
                onCheckedChange = { pinUnlockState.onPinSwitchToggled() },
                modifier = Modifier.clearAndSetSemantics {},
                enabled = !viewModel.preferences().isPinLoginRequired(),
                colors = coloredCheckBoxColors
            )
        }
    }

    private fun MutableState<Boolean>.readPinUnlockState() = value

    private fun MutableState<Boolean>.setPinUnlockState(value: Boolean) = this.apply { this.value = value }

    /**
     * Row taps pass through this guard; the Switch calls onPinSwitchToggled directly and relies on
     * its enabled flag instead.
     */
    private fun MutableState<Boolean>.onPinUnlockToggled() {
        if (viewModel.preferences().isPinLoginRequired() && viewModel.preferences().pin.isNotEmpty()) {
            // the row does not toggle while a PIN is required and already set
        } else {
            onPinSwitchToggled()
        }
    }

    /**
     * Trace, switch on with a PIN stored: the PIN and biometrics are cleared, the state flips to
     * false, and the biometrics switch turns off. Trace, switch off with no PIN: PinActivity is
     * launched, and the state flips to true.
     */
    private fun MutableState<Boolean>.onPinSwitchToggled() {
        if (!readPinUnlockState()) {
            if (viewModel.preferences().pin.isEmpty()) {
                PinActivity.launch(requireContext(), 0)
            } else {
                // Switch shows off yet a PIN is stored, for example before onResume refreshed it.
                // Clearing is the same as for the on position.
                viewModel.preferences().setPin("")
                // A cleared PIN always takes biometrics with it.
                viewModel.preferences().setBiometricsEnabled(false)
            }
        } else {
            viewModel.preferences().setPin("")
            viewModel.preferences().setBiometricsEnabled(false)
        }
        // The flip happens in every branch without waiting for PinActivity. If setup ends with no
        // PIN stored, onResume reads the empty PIN and turns the switch back off.
        setPinUnlockState(!readPinUnlockState())
        // This keeps the biometrics switch in step with the biometrics flag that the clearing
        // branches may have just reset.
        biometricsShown.value = viewModel.preferences().isBiometricsEnabled()
    }

    @Composable
    private fun BiometricsRow() {
        // This is seeded from the stored flag, like the PIN row, and re-read when the PIN row changes it.
        val biometricsState = remember { biometricsShown.apply { value = viewModel.preferences().isBiometricsEnabled() } }
        val coloredCheckBoxColors = primarySwitchColors()

        Row(
            modifier = Modifier
                .padding(horizontal = AppDimens.contentHorizontalPadding(), vertical = AppDimens.rowVerticalPadding())
                .semantics(mergeDescendants = true) {}
                .toggleable(
                    value = biometricsState.readBiometricsState(),
                    onValueChange = { biometricsState.onBiometricsToggled() },
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(text = stringResource(R.string.biometrics_title), fontWeight = FontWeight.SemiBold)
                Text(text = stringResource(R.string.biometrics_description), fontSize = AppDimens.captionFontSize())
            }
            Spacer(Modifier.weight(1f))
            Switch(
                checked = biometricsState.readBiometricsState(),
                onCheckedChange = { biometricsState.onBiometricsSwitchToggled() },
                modifier = Modifier.clearAndSetSemantics {},
                colors = coloredCheckBoxColors
            )
        }
    }

    @Composable
    private fun ChangePinButton() {
        InverseButton(
            modifier = Modifier
                .padding(
                    horizontal = AppDimens.contentHorizontalPadding(),
                    vertical = AppDimens.buttonVerticalPadding(),
                )
                .fillMaxWidth(),
            text = stringResource(R.string.change_pin),
            onClick = { openPinSetup() },
        )
    }

    private fun openPinSetup() {
        // Launched without a result callback. Any PIN change shows up when onResume re-reads
        // preferences.
        PinActivity.launch(requireContext(), 2)
    }

    private fun MutableState<Boolean>.readBiometricsState() = value

    private fun MutableState<Boolean>.setBiometricsState(value: Boolean) = this.apply { this.value = value }

    /**
     * The state flips first, and then the new value is persisted, so the switch and the stored
     * flag stay equal. onBiometricsSwitchToggled does the same for taps on the Switch itself.
     */
    private fun MutableState<Boolean>.onBiometricsToggled() {
        setBiometricsState(!readBiometricsState())
        viewModel.preferences().setBiometricsEnabled(readBiometricsState())
    }

    private fun MutableState<Boolean>.onBiometricsSwitchToggled() {
        setBiometricsState(!readBiometricsState())
        viewModel.preferences().setBiometricsEnabled(readBiometricsState())
    }

    @Composable
    override fun ComposableContent() {
        SecureAccessScreen()
    }

    override fun getScreenName(): String = "SecureAccessFragment"

    override fun onResume() {
        super.onResume()

        // This runs after returning from PinActivity, so a PIN set or abandoned there is
        // reflected. biometricsShown is not refreshed here.
        pinUnlockShown.value = viewModel.preferences().pin.isNotEmpty()
        // The view model rebuilds the UI state from availability, which in turn selects the layout
        // in SecureAccessScreen.
        viewModel.updateContent(biometricsAvailable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        biometricManager = BiometricManager.from(requireContext())
        // Only BIOMETRIC_SUCCESS counts. Any other status, such as no hardware or nothing
        // enrolled, leaves availability false.
        biometricsAvailable = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        ) == BiometricManager.BIOMETRIC_SUCCESS

        requireActivity().setTitle(R.string.secure_access_title)
        // With no stored PIN, the screen opens without a check.
        if (viewModel.preferences().pin.isNotEmpty()) {
            activityLauncher.launch(
                PinActivity.createIntent(requireContext(), 4)
            )
        }
    }

    companion object
}
