package com.britezo.ovia.ui.fragment.settings.settingsinput

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.britezo.ovia.viewmodel.FormField

/**
 * A settings form: the fields it registers (the ones validated and sent on save) and whether the
 * last validation found errors. Screens call it a model, a UI model or a form state.
 */
open class SettingsInputModel {

    /** The registered fields, in the order the screen set them. */
    @set:JvmName("assignFields")
    var fields: List<FormField<*>> by mutableStateOf(emptyList())

    fun fields(): List<FormField<*>> = fields

    fun setFields(list: List<FormField<*>>) {
        fields = list
    }

    fun setItems(list: List<FormField<*>>) {
        fields = list
    }

    /** The fields shown now, as the fertility forms name them. */
    var activeFields: List<FormField<*>>
        get() = fields
        set(list) {
            fields = list
        }

    fun activeItems(): List<FormField<*>> = fields

    /** The fields, as the units screen names them. */
    val inputs: List<FormField<*>>
        get() = fields

    fun setInputs(list: List<FormField<*>>) {
        fields = list
    }

    private var errorsFound by mutableStateOf(false)

    fun hasErrors(): Boolean = errorsFound

    val hasErrors: Boolean
        get() = errorsFound

    fun setHasErrors(hasErrors: Boolean) {
        errorsFound = hasErrors
    }
}

typealias SettingsInputUiModel = SettingsInputModel

typealias SettingsInputFormState = SettingsInputModel

typealias UnitsSettings = SettingsInputModel
