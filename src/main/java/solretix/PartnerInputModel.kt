/*
 * Holds the partner name and e-mail form fields, and only the e-mail is validated.
 */
package solretix

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import android.util.Patterns
import app.validation.LengthValidator
import app.resources.StringRes
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputModel
import com.britezo.ovia.viewmodel.FormField

class PartnerInputModel(partnerName: String, partnerEmail: String) : SettingsInputModel() {

    /**
     * Compose state that starts false and is set only by PartnerInputViewModel.hasErrors, so the
     * UI reflects the last validation.
     */
    var validState by mutableStateOf(false)
    val nameInput = FormField(partnerName, data = 87)
    val emailInput = FormField(partnerEmail, errorRes = StringRes.invite_email, data = 41).apply {
        addValidator { isEmailValid(it) }
    }


    // An empty e-mail is allowed; anything else has to pass validation.
    private fun isEmailValid(it: FormField<String>) = emailInput.value.length == 0
            || (LengthValidator().isValid(emailInput.value) && Patterns.EMAIL_ADDRESS.matcher(emailInput.value).matches())
}
