package com.dordevan.biometrics

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.BaseApplication
import com.britezo.ovia.ui.activity.BaseActivity

/**
 * The app lock, observing every activity of the app. When an activity resumes while the user has
 * a PIN that was not entered in this session (a new session clears the flag), the app is locked:
 * with biometrics on and a strong sensor enrolled, the biometric prompt unlocks it; otherwise, or
 * when the prompt fails or is cancelled, the PIN screen does. The PIN screen itself is not locked.
 */
class BiometricObserver(private val activity: BaseActivity) : DefaultLifecycleObserver {

    private var prompting = false

    override fun onResume(owner: LifecycleOwner) {
        if (activity is PinActivity || prompting) {
            return
        }
        val preferences = BaseApplication.getInstance().settings
        if (!preferences.hasAccessToken() || !preferences.isPinPendingVerification) {
            return
        }
        if (preferences.isBiometricsEnabled && canUseBiometrics()) {
            showBiometricPrompt()
        } else {
            PinActivity.launch(activity, PinActivity.MODE_UNLOCK)
        }
    }

    private fun canUseBiometrics(): Boolean =
        BiometricManager.from(activity)
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    private fun showBiometricPrompt() {
        prompting = true
        val prompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    prompting = false
                    BaseApplication.getInstance().settings.setPinVerified(true)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    prompting = false
                    PinActivity.launch(activity, PinActivity.MODE_UNLOCK)
                }
            }
        )
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometrics_prompt_title))
            .setNegativeButtonText(activity.getString(R.string.biometrics_use_pin))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        prompt.authenticate(info)
    }
}
