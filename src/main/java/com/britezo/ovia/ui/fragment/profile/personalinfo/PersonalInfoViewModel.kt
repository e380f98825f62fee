/*
 * Backs the personal-info settings screen by filling a PersonalInfoUiModel from stored
 * preferences, loading country and state options over the network and writing edited values back
 * to the preferences. Construction builds the model first and then starts the country request,
 * whose callback sets the location options and re-validates the form. The validation result drives
 * updateSubmitState, which picks privacy-consent content, first-time submit content or the plain
 * input form. Birth dates are shown as MM/dd/yyyy and stored as yyyy-MM-dd.
 */
package com.britezo.ovia.ui.fragment.profile.personalinfo

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dordevan.branding.theme.views.PersonalInfoStates
import app.AppPreferences as AppConfig
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyConsentStates
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputContent
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState as DialogState
import com.britezo.ovia.viewmodel.HealthPlanUiState
import java.time.format.DateTimeFormatter
import util.DateTimeUtils

class PersonalInfoViewModel(
    repository: OviaRepository,
    private val restService: OviaRestService,
    private val config: AppConfig
) : SettingsInputViewModel(repository) {

    override lateinit var model: PersonalInfoUiModel

    var countries: List<String> by mutableStateOf(listOf())

    init {
        // The model must exist before the country request runs, since its callback reads the
        // lateinit model and an earlier read would throw UninitializedPropertyAccessException.
        loadModel()
        fetchListOfCountries()
    }

    private fun fetchListOfCountries() {
        viewModelScope.launchRequest {
            val (codes, states) = restService.getListOfCountries()
            model.setLocationOptions(PersonalInfoStates(codes, states))
            validateForm()
        }
    }

    fun loadModel() {
        // A missing birth date becomes an empty string, so the form shows an empty field instead
        // of null.
        val date = config.getUserBirthDate()?.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        val dob = date ?: ""
        model = PersonalInfoUiModel(
            config.getUserFirstName(),
            config.getUserLastName(),
            config.getUserEmail(),
            dob,
            config.getCountryOfResidenceCode(),
            config.getAreaOfResidence(),
            config.getZipCode()
        )
        // The order of this list is the order in which validateModel visits the fields.
        model.setFields(
            listOf(
                model.firstName(),
                model.lastName(),
                model.email(),
                model.birthDate(),
                model.country(),
                model.state(),
                model.zipCode()
            )
        )
        model.setFirstTimeUser(config.isFirstTimeUser())
    }

    fun setLoading(isLoading: Boolean) {
        // The compliance dialog is shown whether isLoading is true or false; only its loading flag
        // changes.
        dialogState().value = DialogState.ShowingDialogState(PersonalInfoDialog.ComplianceDialog(isLoading))
    }

    /**
     * Rebuilds the model from preferences, so any unsaved edits are discarded before the options
     * are fetched again.
     */
    fun reload() {
        loadModel()
        fetchListOfCountries()
    }

    override fun updateSubmitState(valid: Boolean) {
        val firstTime = config.isFirstTimeUser()
        uiState().value = HealthPlanUiState.ContentState(
            when {
                // Privacy consent wins over first-time submission: a valid first-time user who
                // also needs consent gets PrivacyConsentContent, and an invalid form always gets
                // SettingsInputContent.
                valid && requiresPrivacyConsent() -> PrivacyConsentContent(firstTime)
                valid && firstTime -> FirstTimeSubmitContent
                else -> SettingsInputContent(model, valid)
            }
        )
    }

    private fun requiresPrivacyConsent(): Boolean {
        val model = this.model
        return with (config) {
            // For example, with no stored consent, country "US", a starting state that is not
            // supported and a newly chosen state that is supported, this returns true.
            !hasPrivacyConsent()
                    && model.country().value() == "US" // Country is US
                    && model.state().value() != model.state().initialValue() // State has changed
                    && !PrivacyConsentStates.isSupported(model.state().initialValue()) // Original state isn't supported
                    && PrivacyConsentStates.isSupported(model.state().value()) // New state is supported
        }
    }

    /**
     * For the key "38", "03/14/1990" becomes "1990-03-14"; every other key uses the parent
     * conversion.
     */
    override fun convertValue(key: String, value: Any): Any? {
        return when (key) {
            "38" -> DateTimeUtils.reformat(
                value as String,
                "MM/dd/yyyy",
                "yyyy-MM-dd"
            )
            else -> super.convertValue(key, value)
        }
    }

    override fun persistFields() {
        config.setUserFirstName(model.firstName().value())
        config.setUserLastName(model.lastName().value())
        config.setUserEmail(model.email().value())
        config.setUserBirthDate(
            DateTimeUtils.reformat(
                model.birthDate().value(),
                "MM/dd/yyyy",
                "yyyy-MM-dd"
            )
        )
        config.setCountryOfResidenceCode(model.country().value())
        config.setAreaOfResidence(model.state().value())
        config.setZipCode(model.zipCode().value())
        // The flag is set only when the email really changed and is never cleared here.
        if (model.email().initialValue() != model.email().value()) {
            config.setEmailChanged(true)
        }
    }

    override fun validateModel(): Boolean {
        model.apply {
            val fields = fields()
            // Every field is validated before any error is checked, so all invalid fields get
            // their error state, not just the first one.
            for (field in fields) {
                field.validate()
            }
            setHasErrors(
                fields.any { it.hasError() }
            )
            if (hasErrors()) {
                val field = fields.filter { it.hasError() }
                countries = field.map { it.label() }
            }
            return !hasErrors()
        }
    }
}
