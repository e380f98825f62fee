/*
 * Holds the track-pregnancy form as FormFields, each built from a start value, a flag, a label, a
 * hint and a number, plus a pregnancy flag kept in Compose state. Every validator is attached in
 * an apply block during construction, so each field has its rule before any caller can validate
 * it. The first, second and third field getters return the same height, weight and nickname
 * objects, so a write through either name reaches one field.
 */
package com.dordevan.profile.fertility.trackpregnancy

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import validation.NicknameValidator
import com.dordevan.profile.TrackPregnancyStrings
import com.britezo.ovia.data.model.enums.DueDateMethod
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputUiModel
import com.britezo.ovia.viewmodel.FormField

class TrackPregnancyModel(private val heightUnits: Units, private val weightUnits: Units) : SettingsInputUiModel() {
    val height: FormField<Float> = FormField(
            -1f,
            false,
            TrackPregnancyStrings.heightLabel,
            TrackPregnancyStrings.heightHint,
            86
        ).apply {
        // -1f marks a height not yet entered, so a fresh model fails here until a real value such
        // as 165f replaces it.
        addValidator { value != -1f }
    }

    val weight: FormField<Float> = FormField(
            -1f,
            false,
            TrackPregnancyStrings.weightLabel,
            TrackPregnancyStrings.weightHint,
            85
        ).apply {
        addValidator { value != -1f }
    }

    val dueDateMethod: FormField<DueDateMethod?> = FormField<DueDateMethod?>(
            null,
            false,
            TrackPregnancyStrings.dueDateMethodLabel,
            TrackPregnancyStrings.dueDateMethodHint,
            0
        ).apply {
        // The field starts as null, so it fails until any method is chosen.
        addValidator { value != null }
    }

    val dueDate: FormField<String> = FormField(
            "",
            false,
            TrackPregnancyStrings.dueDateLabel,
            TrackPregnancyStrings.dueDateHint,
            0
        ).apply {
        // A due date that is not required always passes, even when empty; once isRequired is true,
        // "" fails and any non-empty text passes.
        addValidator { !isRequired || value.isNotEmpty() }
    }

    /**
     * The date the chosen method counts from (last period, conception or embryo transfer) as a
     * LocalDate; displayText shows it as the user reads it. Null until a date is picked or loaded.
     */
    val lmpDateField: FormField<Any?> = FormField<Any?>(null)

    val nickname: FormField<String> = FormField(
            "",
            false,
            TrackPregnancyStrings.nicknameLabel,
            TrackPregnancyStrings.nicknameHint,
            88
        ).apply {
        addValidator { NicknameValidator("").validate(value) }
    }

    /**
     * Compose state, so a composable that reads isPregnant recomposes when the flag changes.
     */
    private var pregnant by mutableStateOf(false)

    var isPregnant: Boolean
        get() = pregnant
         /**
          * Gives Java callers the setter name setIsPregnant instead of the default setPregnant.
          */
         @JvmName("setIsPregnant")
         set(pregnant) {
            this.pregnant = pregnant
        }

    /**
     * False when no method is chosen, because the safe call yields null, which never equals the
     * number.
     */
    val isDueDateMethodSet: Boolean
        get() = dueDateMethod.value?.value == 296

    /** The fields under the names the profile repository fills them by (keys 86, 85, 88). */
    val firstField: FormField<Float>
        get() = height
    val secondField: FormField<Float>
        get() = weight
    val thirdField: FormField<String>
        get() = nickname

}
