/*
 * Holds the partner form: a name and an email seeded from the constructor, plus a saving flag in
 * Compose state.
 */
package com.dordevan.profile.mypartner

import validation.EmailValidator
import res.ProfileResIds
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputUiModel
import com.britezo.ovia.viewmodel.FormField

class MyPartnerUiModel(partnerName: String, partnerEmail: String) : SettingsInputUiModel() {

    val partnerName: FormField<String> = FormField(
            partnerName,
            false,
            0,
            0,
            87
        )

    val partnerEmail: FormField<String> = FormField(
            partnerEmail,
            false,
            ProfileResIds.emailLabel,
            0,
            41
        ).apply {
        // An empty email passes, so the partner email is optional; any text entered must satisfy
        // EmailValidator.
        addValidator { value.isEmpty() || EmailValidator().validate(value) }
    }

    private var saving by mutableStateOf(false)

    var isSaving: Boolean
        get() = saving
        /**
         * Gives Java callers the setter name setIsSaving.
         */
        @JvmName("setIsSaving")
        set(value) {
            saving = value
        }

}
