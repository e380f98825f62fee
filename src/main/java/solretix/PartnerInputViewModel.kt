/*
 * Loads the partner's name and e-mail from preferences into a PartnerInputModel as soon as the
 * view model is created, and save writes both values back.
 */
package solretix

import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import app.AppPreferences

class PartnerInputViewModel(
    repository: ProfileRepository,
    private val config: AppPreferences
) : SettingsInputViewModel(repository) {

    override lateinit var model: PartnerInputModel

    init {
        initialize()
        notifyModelChanged()
    }

    fun initialize() {
        val partnerName = config.userPartnerName
        val partnerEmail = config.userPartnerEmail
        model = PartnerInputModel(partnerName, partnerEmail)
        model.setFields(listOf(model.nameInput, model.emailInput));
    }

    override fun save() {
        config.userPartnerName = model.nameInput.value
        config.userPartnerEmail = model.emailInput.value
    }

    /**
     * Only the e-mail is validated; the result is also stored in validState so Compose observers
     * update, and true is returned when validation fails.
     */
    override fun hasErrors(): Boolean {
        val hm: PartnerInputModel = this.model
        hm.emailInput.validate();
        hm.validState = hm.emailInput.isValid;
        return !hm.validState
    }

}
