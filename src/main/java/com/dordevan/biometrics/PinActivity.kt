/*
 * A PIN screen built with Compose, driven by one step value. The step picks the prompt text, and
 * onContinue uses it to decide what a full four-digit entry does. onCreate reads the mode and
 * picks the first step: checking the current PIN, or entering a new one. checkCurrent either moves
 * on to the new-PIN step or finishes the screen, and it counts down attempts on every miss. The
 * new-PIN and confirm steps go back and forth until both entries match, and then the PIN is
 * stored.
 */
package com.dordevan.biometrics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.AppPreferences
import app.BaseApplication

/**
 * Sets, changes and checks the app's PIN. The mode says which:
 * - MODE_CREATE (0, secure access switched on) and MODE_REQUIRED (3, the account requires a PIN
 *   and none is stored): enter a new PIN twice; Back leaves MODE_CREATE without a PIN, while
 *   MODE_REQUIRED can only be left by setting one (Back closes the app).
 * - MODE_CHANGE (2): enter the current PIN, then the new one twice.
 * - MODE_UNLOCK (1, the app lock): enter the PIN to go on; Back closes the app.
 * - MODE_VERIFY (4, opened for a result): enter the PIN; RESULT_OK when it matched.
 * A PIN is 4 digits. Each wrong PIN uses one of the stored attempts; when none are left the user
 * is logged out.
 */
class PinActivity : HiltPinActivityBase() {

    /**
     * This is read only by onContinue and checkCurrent. As a lateinit it must be assigned before
     * the first Continue tap.
     */
    lateinit var preferences: AppPreferences

    /**
     * This default applies when the intent has no mode extra.
     */
    private var mode = MODE_VERIFY

    /**
     * Holds STEP_CURRENT, STEP_NEW or STEP_CONFIRM. It is Compose state, so the prompt text
     * updates when it changes.
     */
    private var step by mutableIntStateOf(STEP_CURRENT)
    /**
     * Holds the first entry of a new PIN until the confirm entry is compared with it. It is not
     * Compose state because nothing displays it.
     */
    private var newPin = ""
    private var input by mutableStateOf("")
    /**
     * A non-null value puts the field in its error state and is shown under it.
     */
    private var errorText by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mode = intent.getIntExtra(EXTRA_MODE, MODE_VERIFY)
        // Create and required modes have no PIN to check yet, so they start at the new-PIN step.
        // Change, unlock and verify start by checking the current PIN.
        step = when (mode) {
            MODE_CREATE, MODE_REQUIRED -> STEP_NEW
            else -> STEP_CURRENT
        }
        setTitle(R.string.pin_title)
        // The callback is tied to this activity's lifecycle and replaces the default Back
        // behaviour while the activity lives.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (mode) {
                    // Locked: leaving the PIN screen leaves the app.
                    MODE_UNLOCK, MODE_REQUIRED -> finishAffinity()
                    else -> {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            }
        })
        setContent {
            MaterialTheme {
                PinScreen()
            }
        }
    }

    @Composable
    private fun PinScreen() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = stringResource(
                    when (step) {
                        STEP_NEW -> R.string.pin_enter_new
                        STEP_CONFIRM -> R.string.pin_confirm_new
                        else -> R.string.pin_enter_current
                    }
                ),
                style = MaterialTheme.typography.titleMedium
            )
            OutlinedTextField(
                value = input,
                onValueChange = { value ->
                    if (value.length <= PIN_LENGTH && value.all { it.isDigit() }) {
                        input = value
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("pinInput"),
                label = { Text(stringResource(R.string.pin_label)) },
                singleLine = true,
                isError = errorText != null,
                supportingText = errorText?.let { { Text(it) } },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )
            // The button enables only at exactly four digits, so onContinue always receives a full
            // PIN.
            Button(
                onClick = ::onContinue,
                enabled = input.length == PIN_LENGTH,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("pinContinue")
            ) {
                Text(stringResource(R.string.pin_continue))
            }
        }
    }

    private fun onContinue() {
        val pin = input
        // The field is cleared before acting, so every step, including a retry after a wrong
        // entry, starts empty.
        input = ""
        when (step) {
            STEP_CURRENT -> checkCurrent(pin)
            STEP_NEW -> {
                newPin = pin
                errorText = null
                step = STEP_CONFIRM
            }
            STEP_CONFIRM -> {
                // Example: 1234 then 1234 stores the PIN, marks it verified, refills the attempts
                // and finishes with RESULT_OK. 1234 then 1243 drops the first entry and goes back
                // to the new-PIN step with the mismatch error.
                if (pin == newPin) {
                    preferences.setPin(pin)
                    preferences.setPinVerified(true)
                    preferences.resetPinAttempts()
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // Start over with the new PIN.
                    newPin = ""
                    errorText = getString(R.string.pin_mismatch)
                    step = STEP_NEW
                }
            }
        }
    }

    private fun checkCurrent(pin: String) {
        // A match refills the attempts and marks the PIN verified. In change mode it goes on to
        // the new-PIN step; every other mode finishes here with RESULT_OK.
        if (pin == preferences.pin) {
            preferences.resetPinAttempts()
            preferences.setPinVerified(true)
            errorText = null
            if (mode == MODE_CHANGE) {
                step = STEP_NEW
            } else {
                setResult(Activity.RESULT_OK)
                finish()
            }
            return
        }
        // Example: with 3 attempts stored, a wrong PIN stores 2 and shows 2 in the error. Once the
        // count drops to 0 or below, the attempts are refilled, the user is logged out and the
        // whole task is closed.
        val attempts = preferences.pinAttemptsRemaining - 1
        preferences.setPinAttemptsRemaining(attempts)
        if (attempts <= 0) {
            preferences.resetPinAttempts()
            BaseApplication.getInstance().logout("pinAttempts")
            finishAffinity()
        } else {
            errorText = getString(R.string.pin_wrong, attempts)
        }
    }

    companion object {
        const val MODE_CREATE = 0
        const val MODE_UNLOCK = 1
        const val MODE_CHANGE = 2
        const val MODE_REQUIRED = 3
        const val MODE_VERIFY = 4

        private const val EXTRA_MODE = "pin_mode"
        /**
         * This limit is used both by the field's input filter and by the button's enabled check.
         */
        private const val PIN_LENGTH = 4

        private const val STEP_CURRENT = 0
        private const val STEP_NEW = 1
        private const val STEP_CONFIRM = 2

        @JvmStatic
        fun createIntent(context: Context, mode: Int): Intent =
            Intent(context, PinActivity::class.java).putExtra(EXTRA_MODE, mode)

        @JvmStatic
        fun launch(context: Context, mode: Int) {
            // This adds no FLAG_ACTIVITY_NEW_TASK, so it is meant for an activity context. start
            // covers contexts that are not activities.
            context.startActivity(createIntent(context, mode))
        }

        /** Starts the PIN screen from outside an activity (a service or the application). */
        @JvmStatic
        fun start(context: Context, mode: Int) {
            context.startActivity(createIntent(context, mode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
