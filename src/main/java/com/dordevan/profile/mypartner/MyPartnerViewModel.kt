/*
 * Connects the partner form to the app preferences: initModel builds the model from the stored
 * name and email and registers both fields, validate checks the email, and persistValues writes
 * both values back.
 */
package com.dordevan.profile.mypartner

import app.AppPreferences
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel

class MyPartnerViewModel(
    repository: ProfileRepository,
    private val config: AppPreferences
) : SettingsInputViewModel(repository) {

    override lateinit var model: MyPartnerUiModel

    init {
        initModel()
        // Runs after initModel, so the lateinit model is already assigned.
        notifyModelChanged()
    }

    protected override fun validate(): Boolean {
        model.partnerEmail.validate()
        // The email's validity becomes the saving flag; the name has no validator and is never
        // checked.
        model.isSaving = model.partnerEmail.isValid
        return model.isSaving
    }

    protected override fun persistValues() {
        config.partnerName = model.partnerName.value
        config.partnerEmail = model.partnerEmail.value
    }

    override fun initModel() {
        model = MyPartnerUiModel(config.partnerName, config.partnerEmail)
        model.setFields(listOf(model.partnerName, model.partnerEmail))
    }

}
