/*
 * Holds the personal-info form as FormFields, plus Compose-state flags for loading, submitting and
 * email verification. Several validators trim the value and store it back, so running validation
 * also rewrites what the field holds. The date-of-birth and postal-code validators also copy the
 * validator's formatted value onto the field. The postal-code rule reads the residence country
 * when it runs, so changing the country changes which postal format passes.
 */
package com.dordevan.profile.personalinfo

import validation.DateOfBirthValidator
import validation.EmailValidator
import validation.PostalCodeValidator
import res.ProfileResIds
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dordevan.branding.theme.views.PersonalInfoStates as CountryList
import utils.isValidName
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputUiModel
import com.britezo.ovia.viewmodel.FormField

class PersonalInfoUiModel(
    firstName: String,
    lastName: String,
    email: String,
    dateOfBirth: String,
    countryOfResidence: String,
    areaOfResidence: String,
    postalCode: String
) : SettingsInputUiModel() {
    val firstName: FormField<String> = FormField(
            firstName,
            false,
            ProfileResIds.firstNameLabel,
            ProfileResIds.firstNameHint,
            69
        ).apply {
        addValidator {
            // The trimmed text is written back before the check, so surrounding spaces leave the
            // field even when the name then fails isValidName.
            value = value.trim()
            isValidName(value)
        }
    }

    val lastName: FormField<String> = FormField(
            lastName,
            false,
            0,
            0,
            70
        ).apply {
        addValidator {
            value = value.trim()
            // Unlike the first name, an empty last name passes; any other text must satisfy
            // isValidName.
            value.isEmpty() || isValidName(value)
        }
    }

    val email: FormField<String> = FormField(
            email,
            false,
            ProfileResIds.emailLabel,
            ProfileResIds.emailHint,
            47
        ).apply {
        addValidator {
            value = value.trim()
            EmailValidator().validate(value)
        }
    }

    val dateOfBirth: FormField<String> = FormField(
            dateOfBirth,
            false,
            ProfileResIds.dateOfBirthLabel,
            ProfileResIds.dateOfBirthHint,
            38
        ).apply {
        addValidator {
            val validator = DateOfBirthValidator("")
            val result = validator.validate(value)
            // The formatted value is copied whether the date passed or failed.
            formattedValue = validator.formattedValue
            result
        }
    }

    val residenceCountry: FormField<String> = FormField(
            countryOfResidence,
            false,
            ProfileResIds.countryLabel,
            ProfileResIds.countryHint,
            316
        ).apply {
        addValidator {
            // Any two-character code passes, such as "US"; the characters themselves are not
            // checked.
            value.length == 2
        }
    }

    /**
     * The flag is computed once from the starting country, so a later change to residenceCountry
     * leaves it as it was; "US" gives true and any other code gives false.
     */
    val areaOfResidence: FormField<String> = FormField(
            areaOfResidence,
            residenceCountry.value == "US",
            ProfileResIds.areaLabel,
            ProfileResIds.areaHint,
            317
        )

    val postalCode: FormField<String> = FormField(
            postalCode,
            false,
            ProfileResIds.postalCodeLabel,
            ProfileResIds.postalCodeLabel,
            50
        ).apply {
        addValidator {
            value = value.trim()
            // A new validator is built on each run with the country read at that moment, so the
            // same code can pass for one country and fail for another.
            val validator = PostalCodeValidator(
                null,
                this@PersonalInfoUiModel.residenceCountry.value,
                true,
                null
            )
            val result = validator.validate(value)
            formattedValue = validator.formattedValue
            result
        }
    }

    lateinit var countries: CountryList

    /** The phone number (kept in the app's settings; it has no property key, so it is not sent). */
    val phone: FormField<String> = FormField("", false, 0, 0, 0)

    /** The residence country's code, which decides the postal code's keyboard. */
    val countryCode: String
        get() = residenceCountry.value

    /** Whether the user's email still has to be verified (shows the verification banner). */
    var needsEmailVerification by mutableStateOf(false)

    /**
     * Compose state behind isLoading; the public property only forwards to it and gives Java
     * callers the setter name setIsLoading.
     */
    private var loading by mutableStateOf(false)

    var isLoading: Boolean
        get() = loading
        @JvmName("setIsLoading")
        set(value) {
            loading = value
        }

    private var submitting by mutableStateOf(false)

    var isSubmitting: Boolean
        get() = submitting
        @JvmName("setIsSubmitting")
        set(value) {
            submitting = value
        }

}
