/*
 * Presents a Compose form with three password fields and a save button, keeping all input and
 * status in remembered state inside Content. Validation is recomputed on each recomposition, but
 * its errors show only after the first tap on Save. A tap that passes validation calls save(),
 * which runs the server call in the view's lifecycle scope. save() closes the activity with a
 * toast on success and otherwise hands a message back through its callback, which Content shows on
 * the current-password field.
 */
package com.britezo.ovia.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.lifecycle.lifecycleScope
import app.AppPreferences
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.britezo.parenting.R
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.BrandedTheme
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Changes the signed-in user's password: the current password and the new one twice (at least 8
 * characters, both the same). Saving sends them to the server; on success the screen closes,
 * otherwise the server's message shows under the current password.
 */
class ChangePasswordFragment : Hilt_ChangePasswordFragment() {

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var restService: OviaRestService

    override fun getScreenTitle(): String = "ChangePasswordFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                BrandedTheme {
                    this@ChangePasswordFragment.Content()
                }
            }
        }

    override fun onViewCreated(v: View, savedInstance: Bundle?) {
        super.onViewCreated(v, savedInstance)
        activity?.setTitle(R.string.settings_account_security_change_password)
    }

    @Composable
    private fun Content() {
        // remember keeps these across recompositions only; they are not written to the saved
        // instance state.
        var current by remember { mutableStateOf("") }
        var newPassword by remember { mutableStateOf("") }
        var confirm by remember { mutableStateOf("") }
        var serverError by remember { mutableStateOf<String?>(null) }
        var saving by remember { mutableStateOf(false) }
        // Stays false until the first Save tap, so untouched fields don't show errors while the
        // user is still typing.
        var submitted by remember { mutableStateOf(false) }
        // Example: a 7-character new password is tooShort, while 8 characters meets MIN_LENGTH.
        val tooShort = newPassword.length < MIN_LENGTH
        val mismatch = newPassword != confirm
        val passwordKeyboard = KeyboardOptions(keyboardType = KeyboardType.Password)

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppDimens.horizontalPadding)
        ) {
            // A server error wins over the empty check in both isError and errorText, and editing
            // this field clears it.
            PrimaryTextField(
                value = current,
                label = stringResource(R.string.settings_current_password),
                isRequired = true,
                isError = serverError != null || (submitted && current.isEmpty()),
                errorText = serverError ?: stringResource(R.string.login_password_error),
                keyboardOptions = passwordKeyboard,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                onValueChange = {
                    current = it
                    serverError = null
                }
            )
            PrimaryTextField(
                value = newPassword,
                label = stringResource(R.string.settings_new_password),
                isRequired = true,
                isError = submitted && tooShort,
                errorText = stringResource(R.string.password_requirements),
                hint = stringResource(R.string.password_requirements),
                keyboardOptions = passwordKeyboard,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                onValueChange = { newPassword = it }
            )
            PrimaryTextField(
                value = confirm,
                label = stringResource(R.string.settings_confirm_new_password),
                isRequired = true,
                isError = submitted && mismatch,
                errorText = stringResource(R.string.settings_passwords_do_not_match),
                keyboardOptions = passwordKeyboard,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                onValueChange = { confirm = it }
            )
            // submitted is set before validating so a rejected tap still reveals the errors; the
            // saving check ignores taps while a request is running.
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = AppDimens.verticalPadding),
                onClick = {
                    submitted = true
                    if (!saving && current.isNotEmpty() && !tooShort && !mismatch) {
                        saving = true
                        // On failure the callback re-enables Save and shows the message; on
                        // success saving stays true while the activity finishes.
                        save(current, newPassword) { error ->
                            saving = false
                            serverError = error
                        }
                    }
                }
            )
        }
    }

    /** Sends the change; onFailure gets the message to show. On success the screen closes. */
    private fun save(current: String, newPassword: String, onFailure: (String) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                restService.changePassword(current, newPassword)
                Toast.makeText(requireContext(), R.string.settings_password_changed, Toast.LENGTH_SHORT).show()
                activity?.finish()
            } catch (e: CancellationException) {
                // Rethrown so a coroutine cancelled with the view's lifecycle ends quietly instead
                // of reaching the general catch and reporting an error.
                throw e
            } catch (e: HttpException) {
                // An HTTP error status: the message comes from the server's error response as
                // RestError reads it.
                onFailure(RestError.fromUnsuccessfulResponse(e.response()).message.orEmpty())
            } catch (e: Exception) {
                // Any other failure, such as a network error, is wrapped so that RestError
                // supplies the message.
                onFailure(RestError(e).message.orEmpty())
            }
        }
    }

    companion object {
        private const val MIN_LENGTH = 8
    }
}
