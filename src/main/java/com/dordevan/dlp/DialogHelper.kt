/*
 * Opens the app's branded dialogs on the given FragmentManager and hands each confirmed value to a
 * caller's callback. The number, value and text entries each build a BrandedTextEntryDialog and
 * attach validators and the callback. Each is then shown under the shared tag
 * "BrandedManualEntryDialog". Durations use a two-number picker, times a branded time picker, and
 * option lists a plain AlertDialog. Initial values become text through formatValue.
 */
package com.dordevan.dlp

import android.content.Context
import android.content.res.Resources
import android.text.InputType

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import app.dialogs.BrandedTextEntryDialog
import app.dialogs.BrandedTimePickerDialog
import app.dialogs.TwoNumberPickerFragment

import change.ValueChange

import app.resources.R

import validation.ValidationRules as CompositeValidator
import app.validation.MinValueValidator
import app.validation.NotEmptyValidator
import app.validation.NumberPickerConfig
import app.validation.RequiredValidator
import app.validation.SimpleMinValidator
import app.validation.Validator

import com.britezo.ovia.utils.AppUtils

import java.util.concurrent.TimeUnit

class DialogHelper(
    private val fragmentManger: FragmentManager,
    private val context: Context,
) {
    private val resources: Resources = context.resources

    /**
     * Numbers go through ValueChange.format with an empty first argument, and a null result there
     * throws. Any other value uses toString.
     */
    private fun formatValue(v: Any): String {
        return if (v is Number) {
            ValueChange.format("", v)!!
        } else {
            v.toString()
        }
    }
    
    /**
     * The callback gets the picker's left and right numbers unchanged, so the caller must
     * recombine hours and minutes itself.
     */
    fun showDurationPicker(initialValue: Int?, title: String, onValueSetListener: (Int, Int) -> Unit) {
        val valueSetListener = object : TwoNumberPickerFragment.OnNumbersSelectedListener {
            override fun onNumbersSelected(left: Int, right: Int) {
                onValueSetListener(left, right)
            }
        }

        val fragment = TwoNumberPickerFragment.Builder()
            .setListener(valueSetListener)
            .build()

        fragment.setTitle(title)

        val hours: Int
        val minutes: Int

        // The initial value is given in minutes and split into hours and minutes.
        if (initialValue != null) {
            // For 135 minutes this gives 2 hours, rounded down, and 135 % 60 = 15 minutes.
            hours = TimeUnit.MINUTES.toHours(initialValue.toLong()).toInt()
            minutes = initialValue % 60
            fragment.setInitialLeftValue(hours)
            fragment.setInitialRightValue(minutes)

        } else {
            fragment.setInitialLeftValue(0)
            fragment.setInitialRightValue(0)
        }


        fragment.showIfNotAdded(fragmentManger)
    }

    /**
     * The validators depend on decimalPlaces and on the bounds given. onNumberSet gets whatever
     * the dialog reports.
     */
    fun showNumberEntry(
        initialValue: Any?,
        title: String,
        decimalPlaces: Int,
        minValue: Int?,
        maxValue: Int?,
        onNumberSet: (Any?) -> Unit
    ) {
        val validators: MutableList<Validator<*>> = ArrayList()
        val inputType: Int
        val checkedDecimalPlaces: Int
        // Positive decimalPlaces allows a decimal point and requires a value. Zero or less gives
        // integer-only input with a non-empty check, and the decimal places are set to -1.
        if (decimalPlaces > 0) {
            val errorMessage = resources.getString(
                R.string.requiredError
            )
            validators.add(RequiredValidator(errorMessage))
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            checkedDecimalPlaces = decimalPlaces
        } else {
            val errorMessage = resources.getString(R.string.emptyError)
            validators.add(NotEmptyValidator(errorMessage))
            inputType = InputType.TYPE_CLASS_NUMBER
            checkedDecimalPlaces = -1
        }

        // A null initial value starts the field empty.
        val value = if (initialValue != null) AppUtils.stripNonNumeric(formatValue(initialValue)) else ""

        val fraction = checkedDecimalPlaces > 0
        // Both bounds add a NumberPickerConfig range check, and only a minimum adds
        // MinValueValidator. A maximum without a minimum adds no range check.
        if (minValue != null) {
            if (maxValue != null) {
                validators.add(NumberPickerConfig(resources, minValue, maxValue, fraction))
            } else {
                validators.add(MinValueValidator(resources, minValue, fraction))
            }
        }

        val confirmLabel = context.getString(R.string.confirmLabel)

        val fragment = BrandedTextEntryDialog.TextEntryDialogBuilder(confirmLabel, null, title, inputType, value)
            .setDecimalPlaces(checkedDecimalPlaces)
            .build()
   
        // The dialog always has at least the required or the non-empty check.
        fragment.setValidator(CompositeValidator(validators))
        fragment.setOnValueEntered(onNumberSet)
        fragment.show(fragmentManger, "BrandedManualEntryDialog")
    }

    /**
     * Plain-text entry whose only check is SimpleMinValidator. A decimalPlaces of -1 leaves the
     * dialog with no validator at all.
     */
    fun showValueEntry(
        initialValue: Any?,
        title: String,
        decimalPlaces: Int,
        onValueSet: (Any?) -> Unit
    ) {
        var validator: Validator<String>? = null

        if (decimalPlaces != -1) {
            validator = SimpleMinValidator(resources, decimalPlaces)
        }

        val value = if (initialValue != null) {
            formatValue(initialValue)
        } else {
            ""
        }

        val confirmLabel = resources.getString(R.string.confirmLabel)
        val builder = BrandedTextEntryDialog.TextEntryDialogBuilder(
            confirmLabel,
            null,
            title,
            InputType.TYPE_CLASS_TEXT,
            value
        )
        builder.setDecimalPlaces(decimalPlaces)
        val allowedValue = builder.build()

        allowedValue.setValidator(validator)
        allowedValue.setOnValueEntered(onValueSet)
        allowedValue.show(fragmentManger, "BrandedManualEntryDialog")
    }

    /**
     * onTimeSet is passed straight through as the listener, and the theme is resolved from the
     * context.
     */
    fun showTimePicker(title: String, initialHour: Int, initialMinute: Int, onTimeSet: (Int, Int) -> Unit) {
        val dialog = BrandedTimePickerDialog(
            titleRes = null,
            title = title,
            style = BrandedTimePickerDialog.resolveTheme(context),
            initialHourOfDay = initialHour,
            initialMinuteOfHour = initialMinute,
            listener = onTimeSet
        ).create()

        dialog.show(fragmentManger, "BrandedTimePickerDialog")
    }

    /** Text typed as inputType, starting at value, at most maxLength characters (-1: no limit). */
    fun showTextInputDialog(
        title: String,
        value: String,
        inputType: Int,
        onConfirm: (String) -> Unit,
        maxLength: Int = -1,
    ) {
        val confirmLabel = resources.getString(R.string.confirmLabel)
        val dialog = BrandedTextEntryDialog.TextEntryDialogBuilder(confirmLabel, null, title, inputType, value)
            .setMaxLength(maxLength)
            .build()
        dialog.setOnValueEntered(onConfirm)
        dialog.show(fragmentManger, "BrandedManualEntryDialog")
    }

    /** A value typed as inputType, starting at initialValue (empty when null). */
    fun showValueInputDialog(initialValue: Any?, title: String, inputType: Int, onConfirm: (String) -> Unit) {
        val value = if (initialValue != null) formatValue(initialValue) else ""
        val confirmLabel = resources.getString(R.string.confirmLabel)
        val dialog = BrandedTextEntryDialog.TextEntryDialogBuilder(confirmLabel, null, title, inputType, value)
            .build()
        // No validator or decimal places are set here, so anything typed reaches onConfirm.
        dialog.setOnValueEntered(onConfirm)
        dialog.show(fragmentManger, "BrandedManualEntryDialog")
    }

    /** A number labelled label (and its unit, when there is one) within minValue..maxValue. */
    fun showNumberInputDialog(
        value: Any?,
        unit: String,
        label: String,
        minValue: Int?,
        maxValue: Int?,
        onConfirm: (String) -> Unit,
        decimalPlaces: Int = 0,
    ) {
        // For label "Weight" and unit "kg" the title is "Weight (kg)".
        val title = if (unit.isEmpty()) label else "$label ($unit)"
        // With the default of 0 decimal places, the input is integer-only.
        showNumberEntry(value, title, decimalPlaces, minValue, maxValue) { onConfirm(it.toString()) }
    }

    /** One of options; onOptionSelected gets the index picked. */
    fun showOptionsDialog(options: List<String>, title: String, onOptionSelected: (Int) -> Unit) {
        // which is the zero-based position in options.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(options.toTypedArray()) { _, which -> onOptionSelected(which) }
            .show()
    }
}
