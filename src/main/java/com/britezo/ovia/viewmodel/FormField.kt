package com.britezo.ovia.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * One input of a form, held in Compose state: its value, its validators and whether the last
 * validation failed. Callers name the field's string ids in several ways (title, hint, label,
 * error); every one is optional and 0 means none.
 */
class FormField<T>(
    value: T,
    val inputTitle: Int = 0,
    val hint: Int = 0,
    val nameId: Int = 0,
    val errorMessageId: Int = 0,
    val primaryLabelStringRes: Int = 0,
    val labelResId: Int = 0,
    val hintId: Int = 0,
    val hintRes: Int = 0,
    errorRes: Int = 0,
    val errorId: Int = 0,
    val error: Int = 0,
    val errorMsgResId: Int = 0,
    val errorMsgStringRes: Int = 0,
    errorMessage: Int = 0,
    val stringResValid: Int = 0,
    val stringResInvalid: Int = 0,
    val messageId: Any? = null,
    val key: Int = 0,
    val fieldKey: Int = 0,
    val id: Int = 0,
    val data: Any? = null,
    val unitDescriptor: Any? = null,
) {
    /** A field given as (value, required, label, hint, key), the order the profile forms use. */
    constructor(value: T, isRequired: Boolean, labelResId: Int, hintRes: Int, key: Int) :
        this(value, labelResId = labelResId, hintRes = hintRes, key = key) {
        this.isRequired = isRequired
    }

    /** Whether the form needs a value in this field. */
    var isRequired: Boolean = false

    /** The value as a validator formatted it for sending; null until a validator sets it. */
    var formattedValue: String? = null

    val initialValue: T = value

    private var state by mutableStateOf(value)

    @get:JvmName("value")
    @set:JvmName("value")
    var value: T
        get() = state
        set(newValue) {
            state = newValue
        }

    /** The value, as the unit settings read the chosen unit. */
    val selectedValue: T
        get() = state

    /** The value, as older callers read it. */
    val mValue: T
        get() = state

    fun getValue(): T = state

    fun setValue(newValue: T) {
        state = newValue
    }

    /** Sets a check box field's value. */
    fun setChecked(checked: T) = setValue(checked)

    /** The label's string resource. */
    val labelRes: Int get() = labelResId

    private val validators = mutableListOf<(FormField<T>) -> Boolean>()

    /** The single validator; setting it replaces all validators added before. */
    @get:JvmName("validator")
    @set:JvmName("validator")
    var validator: ((FormField<T>) -> Boolean)?
        get() = validators.firstOrNull()
        set(newValidator) {
            validators.clear()
            if (newValidator != null) validators.add(newValidator)
        }

    fun setValidator(newValidator: (FormField<T>) -> Boolean) {
        validator = newValidator
    }

    fun addValidator(newValidator: (FormField<T>) -> Boolean) {
        validators.add(newValidator)
    }

    private var errorShown by mutableStateOf(false)

    /** The string id of the error shown now; setCurrentErrorId changes it. */
    var errorRes by mutableIntStateOf(
        listOf(errorRes, errorId, error, errorMessageId, errorMsgResId, errorMsgStringRes, errorMessage)
            .firstOrNull { it != 0 } ?: 0
    )

    val errorResId: Int
        get() = errorRes

    fun setCurrentErrorId(id: Int) {
        errorRes = id
    }

    fun setErrorMessage(id: Int) {
        errorRes = id
    }

    /** The string id of the error shown now, as the health plan form reads it. */
    @JvmName("errorMessageRes")
    fun getErrorMessage(): Int = errorRes

    /** Sets the value, as the health plan form's switches do (through a FormField<*>). */
    @Suppress("UNCHECKED_CAST")
    fun updateValue(newValue: Any?) {
        state = newValue as T
    }

    /** Whether a switch on this field shows its attribution text (attributionTextRes). */
    var showAttribution: Boolean = false

    /** The attribution text a switch on this field shows when showAttribution is set. */
    var attributionTextRes: Int = com.britezo.parenting.R.string.form_field_attribution

    /** Message text set by a validator, where one gives text rather than an id. */
    var errorMessage: String? by mutableStateOf(null)

    @get:JvmName("hasErrorState")
    @set:JvmName("hasErrorState")
    var hasError: Boolean
        get() = errorShown
        set(shown) {
            errorShown = shown
        }

    fun hasError(): Boolean = errorShown

    val isError: Boolean
        get() = errorShown

    fun showError(show: Boolean) {
        errorShown = show
    }

    /** True when every validator passes; the shown error is not changed. */
    @get:JvmName("isValidState")
    val isValid: Boolean
        get() = isValid()

    fun isValid(): Boolean = validators.all { it(this) }

    fun isInvalid(): Boolean = !isValid()

    /** Runs the validators, shows the error when one fails and returns whether all passed. */
    fun validate(): Boolean {
        val valid = isValid()
        errorShown = !valid
        return valid
    }

    /** Marks the field touched: from now on its error shows whenever a validator fails. */
    fun markTouched() {
        validate()
    }

    /** Sets a text field's value (the date fields' formatted text). */
    fun setText(text: T) = setValue(text)

    private var pickerDate: java.time.LocalDate? = null

    /** The date a date field's picker opens on; null until one is set. */
    val date: java.time.LocalDate?
        get() = pickerDate

    fun setDate(newDate: java.time.LocalDate?) {
        pickerDate = newDate
    }

    /** A mark the form sets on the field, e.g. a due date already given. */
    var flag: Boolean = false

    /** Whether the field is shown; a field being removed animates out first (e.g. a poll answer). */
    var isVisible: Boolean by mutableStateOf(true)

    /** The value as the screen shows it, where that differs from the value (a picked date). */
    var displayText: String by mutableStateOf("")

    /** The show/hide animation state a screen keeps on the field, if any. */
    var transitionState: Any? = null

    /** The string id of the error shown now, as the form view models collect it. */
    fun errorMessage(): Int = errorRes

    /** The string id of the message a form's own validation chose for this field (0 for none). */
    var messageRes by mutableIntStateOf(0)

    /** Puts back the first value and hides the error. */
    fun reset() {
        state = initialValue
        errorShown = false
    }

    /** The code a form puts in its error list for this field: the id of its error message. */
    val errorCode: Int
        get() = errorRes

    /** Whether the form checks this field when it reports errors. */
    var shouldValidate: Boolean = true

    /** True when a validator fails; the shown error is not changed. */
    val hasInvalidField: Boolean
        get() = !isValid()

    /** Whether the user can change the field. */
    var enabled: Boolean by mutableStateOf(true)
}
