package com.britezo.ovia.ui.fragment.settings.settingsinput

import androidx.lifecycle.viewModelScope
import app.units.UnitDescriptor
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState

/**
 * Base of the settings forms. save() validates the form, sends every registered field that has a
 * numeric key as a property (key -> value after the value hooks), stores the values locally and
 * publishes DataSavedEvent; a failed request publishes DataSavedEvent(false). The forms override
 * the hooks under the names they use; every hook has a default that changes nothing.
 */
abstract class SettingsInputViewModel(repository: OviaRepository) : AbstractViewModel() {

    private val settingsRepository = repository

    abstract val model: SettingsInputModel

    // Screen actions

    /** Validates, then sends and stores the form; an invalid form is drawn again with its errors. */
    open fun save() {
        if (!isFormValid()) {
            updateSubmitState(false)
            return
        }
        viewModelScope.doJob(onError = { _, _ -> dataSaved(false) }) {
            saveProperties(collectProperties())
            saveLocally()
            persistFields()
            persistValues()
            saveValues()
            applyDefaults()
            dataSaved(true)
        }
    }

    fun onSubmit() = save()

    /** Writes a field's new value and validates the form again. */
    @Suppress("UNCHECKED_CAST")
    fun updateField(field: FormField<*>, value: Any?) {
        (field as FormField<Any?>).value = value
        validateForm()
    }

    fun onFieldChanged(field: FormField<*>, value: Any?) = updateField(field, value)

    /** The error string ids of the fields that failed the last validation. */
    fun errors(): List<Int> = model.fields.filter { it.hasError() }.map { it.errorRes }

    open fun loadData() {
        notifyModelChanged()
    }

    // Model and state

    open fun initModel() {}

    open fun setModel() {}

    open fun setupModel() {}

    fun notifyModelChanged() {
        uiState().value = UiState.ShowContent(ModelEvent(model))
    }

    fun onModelCreated() = notifyModelChanged()

    fun onModelReady() = notifyModelChanged()

    fun validateForm() {
        updateSubmitState(isFormValid())
    }

    /** Called with the result of a validation; draws the form again. */
    open fun updateSubmitState(valid: Boolean) {
        notifyModelChanged()
    }

    open fun dataSaved(isSuccess: Boolean) {
        uiState().value = UiState.ShowContent(DataSavedEvent(isSuccess, model))
    }

    // Validation hooks: hasErrors is true on errors, the others are true when the form is valid.

    open fun hasErrors(): Boolean = false

    open fun validateInput(): Boolean = true

    protected open fun validate(): Boolean = true

    open fun validateModel(): Boolean = true

    open fun refreshFields(): Boolean = true

    open fun updateFieldVisibility(): Boolean = true

    private fun isFormValid(): Boolean =
        !hasErrors() && validateInput() && validate() && validateModel() && refreshFields() &&
            updateFieldVisibility()

    // Value hooks: the value sent for a property key; each default passes the value on.

    open fun getValueForKey(key: String, value: Any?): Any? = value

    open fun prepareValue(key: String, value: Any?): Any? = value

    open fun resolveValue(key: String, value: Any?): Any? = value

    open fun getFieldValue(key: String, value: Any?): Any? = value

    open fun convertValue(key: String, value: Any): Any? = value

    /** The value sent for a property key as the units form gives it (a unit's code). */
    open fun formatValue(key: String, value: Any?): Any? = value

    // Display hooks

    open fun formatData(data: Any?): String? = data?.toString()

    open fun formatWrapper(data: Any?): String = data?.toString() ?: ""

    // Saving hooks

    /** Sends the properties; by default as one update of the user's properties. */
    open suspend fun saveProperties(properties: Map<String, *>) {
        sendUpdate(properties)
    }

    @Suppress("UNCHECKED_CAST")
    open suspend fun sendUpdate(properties: Map<String, Any?>): Any {
        settingsRepository.updateProperties(properties.filterValues { it != null } as Map<String, Any>)
        return Unit
    }

    open fun saveLocally() {}

    open fun persistFields() {}

    protected open fun persistValues() {}

    open fun saveValues() {}

    open fun applyDefaults() {}

    /** A field's property key: given as key, fieldKey or id, as its data, or by its unit descriptor. */
    private fun fieldKey(field: FormField<*>): Int =
        listOf(field.key, field.fieldKey, field.id, field.data as? Int ?: 0, (field.data as? UnitDescriptor)?.key ?: 0)
            .firstOrNull { it != 0 } ?: 0

    private fun collectProperties(): Map<String, Any?> =
        model.fields.filter { fieldKey(it) != 0 }.associate { field ->
            val key = fieldKey(field).toString()
            var value: Any? = field.value
            value = getValueForKey(key, value)
            value = prepareValue(key, value)
            value = resolveValue(key, value)
            value = getFieldValue(key, value)
            value = formatValue(key, value)
            key to value?.let { convertValue(key, it) }
        }
}
