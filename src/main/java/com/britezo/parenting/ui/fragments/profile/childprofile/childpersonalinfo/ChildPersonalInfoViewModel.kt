/*
 * Drives the child personal-info edit screen. It reads a ChildProfile from saved state, builds the
 * form model from it, validates the fields and converts each field into the value the repository
 * saves. Dates are converted from yyyy-MM-dd into the form's MM/dd/yyyy for display and back again
 * for saving. With no profile, the UI state becomes an error and model stays uninitialized, and
 * validateInput returns false before touching it.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo

import androidx.lifecycle.SavedStateHandle

import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.services.network.ParentingRepository
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.onboarding.enums.Gender
import com.britezo.parenting.ui.onboarding.enums.SkinTone

import dates.DateUtils2
import utils.sanitizeName

import timber.log.Timber

class ChildPersonalInfoViewModel(
    savedStateHandle: SavedStateHandle,
    private val parentingRepository: ParentingRepository
) : SettingsInputViewModel(parentingRepository) {

    /**
     * ChildProfile.EMPTY is the fallback, and both initialize and validateInput compare against
     * it.
     */
    private val childProfile: ChildProfile =
        savedStateHandle.get<ChildProfile>("child_profile")
            ?: ChildProfile.EMPTY

    fun childName() = childProfile.name

    /** The screen's title: the child's name. */
    val title: String
        get() = childName()

    override lateinit var model: ChildPersonalInfoModel

    init {
        // Runs at construction, so model is assigned only when a profile was found.
        initialize()
    }

    fun initialize() {
        if (childProfile != ChildProfile.EMPTY) {
            model = ChildPersonalInfoModel(
                name = childProfile.name,
                dateOfBirth = DateUtils2.reformatDate(
                    childProfile.birthdayString,
                    "yyyy-MM-dd",
                    "MM/dd/yyyy"
                ),
                gender = Gender.fromValue(childProfile.gender),
                relation = childProfile.relation,
                skinTone = SkinTone.fromValue(childProfile.details?.childSkinColor)
            )
            // This order sets the order of errorMessageIds and validatedFields.
            model.fields = listOf(model.nameField , model.birthdayField, model.genderField, model.relationField, model.skinToneField)
            onModelReady()
        } else {
            uiState.value = UiState.Error()
            Timber.e("ChildProfile is empty")
        }
    }

    override fun loadData() {}

    override fun validateInput(): Boolean {
        if (childProfile == ChildProfile.EMPTY) {
            return false
        }
        val fields = model.fields
        fields.forEach {
            it.validate()
        }

        // allValid ends up true when at least one field failed, and the method returns its
        // negation; for example, a blank name makes allValid true and validateInput false.
        model.allValid = fields.any { it.hasError() }
        if (model.allValid) {
            // Refreshed only on failure, so a later passing run keeps the previous list.
            model.validatedFields = fields.filter {
                it.hasError()
            }.map {
                it.errorMessage()
            }
        }
        return !model.allValid
    }

    override fun prepareValue(key: String, value: Any?): Any? {
        // Keys are field ids as strings; a non-numeric key gives null and falls to the base
        // implementation.
        return when (key.toIntOrNull()) {
            229 -> {
                // This reads the model field directly, not the passed value.
                sanitizeName((model.nameField.value as String))
            }

            230 -> {
                DateUtils2.reformatDate(
                    (model.birthdayField.value as String),
                    "MM/dd/yyyy",
                    "yyyy-MM-dd"
                )
            }

            231 -> {
                (model.genderField.value as Gender).value
            }

            234 -> {
                (model.skinToneField.value as SkinTone).value
            }

            // The relation is saved inside an access update that also carries the profile's child
            // id, its access level and its content preference, with -1 when details is null.
            1097 -> {
                val details = childProfile.details
                parentingRepository.buildChildAccessUpdate(
                    childProfile.childIdCopy,
                    childProfile.accessLevel,
                    details?.contentPreference ?: -1,
                    (model.relationField.value as Int)
                )
            }

            else -> {
                super.prepareValue(key, value)
            }
        }
    }

    override suspend fun saveProperties(properties: Map<String, *>) {
        // Saves under childIdCopy from the loaded profile.
        parentingRepository.updateChildProfile(childProfile.childIdCopy, properties)
    }
}
