package com.dordevan.profile.personalinfo

import app.AppPreferences
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.R
import java.time.format.DateTimeFormatter

/**
 * The personal-info form: first and last name, email, phone and postal code, read from and saved
 * to the user's settings; save sends the keyed fields as properties (the birth date, key 38, as
 * yyyy-MM-dd). A save that changed the email ends in Start, which opens email verification.
 */
class PersonalInfoViewModel(
    repository: OviaRepository,
    private val config: AppPreferences,
) : SettingsInputViewModel(repository) {

    override lateinit var model: PersonalInfoUiModel

    init {
        loadModel()
    }

    /** Builds the form from the stored settings (unsaved edits are dropped) and shows it. */
    fun loadModel() {
        val dob = config.getUserBirthDate()?.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) ?: ""
        model = PersonalInfoUiModel(
            config.getUserFirstName().orEmpty(),
            config.getUserLastName().orEmpty(),
            config.getUserEmail().orEmpty(),
            dob,
            config.getCountryOfResidenceCode().orEmpty(),
            config.getAreaOfResidence().orEmpty(),
            config.getZipCode().orEmpty(),
        )
        model.phone.value = config.getUserPhone().orEmpty()
        // The screen shows each field's error text, which these fields are not built with.
        model.firstName.setErrorMessage(R.string.settings_first_name_error)
        model.lastName.setErrorMessage(R.string.settings_last_name_error)
        model.email.setErrorMessage(R.string.settings_email_error)
        model.phone.setErrorMessage(R.string.settings_phone_error)
        model.postalCode.setErrorMessage(R.string.settings_postal_code_error)
        model.needsEmailVerification = !config.isEmailVerified()
        // The fields this form shows; they are the ones validated and sent.
        model.setFields(listOf(model.firstName, model.lastName, model.email, model.phone, model.postalCode))
        notifyModelChanged()
    }

    fun reload() = loadModel()

    override fun validateModel(): Boolean {
        val fields = model.fields
        // Every field is validated, so each shows its own error.
        fields.forEach { it.validate() }
        model.setHasErrors(fields.any { it.hasError() })
        return !model.hasErrors
    }

    override fun convertValue(key: String, value: Any): Any? = when (key) {
        "38" -> (value as String).takeIf { it.isNotEmpty() }?.let {
            java.time.LocalDate.parse(it, DateTimeFormatter.ofPattern("MM/dd/yyyy")).toString()
        }
        else -> value
    }

    private var emailChanged = false

    override fun persistFields() {
        emailChanged = config.getUserEmail() != model.email.value
        config.setUserFirstName(model.firstName.value)
        config.setUserLastName(model.lastName.value)
        config.setUserEmail(model.email.value)
        config.setUserPhone(model.phone.value)
        config.setZipCode(model.postalCode.value)
        if (emailChanged) {
            config.setEmailChanged(true)
        }
    }

    override fun dataSaved(isSuccess: Boolean) {
        if (isSuccess && emailChanged) {
            uiState().value = UiState.ShowContent(Start)
        } else {
            super.dataSaved(isSuccess)
        }
    }
}
