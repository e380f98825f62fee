/*
 * Opens the right input dialog for one log-page row and writes the confirmed value back. An edit
 * starts with editWithCommand, which stores an EditAction, or editWithCallback, which stores only
 * a String callback. Both set currentRowItem before dispatchInput picks a number, time, duration
 * or text dialog from the row's input type. On confirmation, applyValue, onNumbersSelected or the
 * time picker's lambda sets the value on the stored action by its concrete type, attaches an
 * optional summary and executes it. applyValue and onNumbersSelected then also pass the result
 * text to the callback.
 */
package logpage.views

import android.content.Context
import android.content.res.Resources
import android.text.InputType
import androidx.fragment.app.FragmentManager
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.britezo.ovia.utils.AppUtils
import event.DoubleValueAction
import event.EditAction
import event.IndexedDoubleAction
import event.IndexedIntAction
import event.IndexedStringAction
import event.IntValueAction
import event.StringValueAction
import app.dialogs.BrandedTimePickerDialog
import app.dialogs.BrandedTextEntryDialog
import app.dialogs.TwoNumberPickerFragment
import java.time.LocalTime
import java.util.concurrent.TimeUnit
import res.StringRes
import change.ValueChange
import timber.log.Timber
import validation.DecimalValidator
import validation.IntegerValidator
import validation.MaxLengthValidator
import app.validation.NumberPickerConfig
import validation.ValidationRules
import app.validation.Validator

/**
 * Implements the two-number picker's listener so that onNumbersSelected receives the hours and
 * minutes chosen in showDurationPicker.
 */
class RowItemEditor(
    private val fragmentManger: FragmentManager,
    private val context: Context
) : TwoNumberPickerFragment.OnNumbersSelectedListener {
    /**
     * Set by both edit entry points before any dialog opens; every summary builder and result
     * handler reads it, so using them before an edit throws UninitializedPropertyAccessException.
     */
    private lateinit var currentRowItem: InputRowItem
    private val resources: Resources = context.resources
    /**
     * Kept from the last editWithCommand call; editWithCallback clears it.
     */
    private var command: EditAction? = null
    /**
     * Set only by editWithCallback; editWithCommand clears it, so a command edit never reports
     * through a callback.
     */
    private var onPositive: ((String) -> Unit)? = null

    /**
     * Each summary builder returns null when the row is not flagged for the summary, otherwise
     * labels the value with the row's primary text; this one needs resources and serves durations
     * in minutes.
     */
    private fun buildIntSummary(value: Int): String? =
        if (currentRowItem.addToSummary()) {
            ValueChange.summarizeInt(resources, currentRowItem.primaryText, value)
        } else null

    private fun buildNumberSummary(number: Number): String? {
        return if (currentRowItem.addToSummary()) {
            ValueChange.summarizeNumber(currentRowItem.primaryText, number)
        } else null
    }

    private fun buildSummary(text: String): String? {
        return if (currentRowItem.addToSummary()) {
            ValueChange.summarizeText(currentRowItem.primaryText, text)
        } else null
    }

    private fun buildLocalizedSummary(text: String): String? {
        return if (currentRowItem.addToSummary()) {
            ValueChange.summarizeLocalized(context, currentRowItem.primaryText, text)
        } else null
    }

    /**
     * Prefers the secondary text as the dialog title, falling back to the primary text when the
     * secondary is null or empty.
     */
    private fun getDisplayLabel(item: InputRowItem): String {
        return if (item.secondaryText.isNullOrEmpty()) item.primaryText else item.secondaryText!!
    }

    /**
     * An unknown input type only logs a warning, so no dialog opens and no action runs.
     */
    private fun dispatchInput(value: Any?) {
        // Input types: 2 number, 3 time of day, 4 duration in minutes, 5 text
        when (currentRowItem.inputType) {
            2 -> showNumberDialog(currentRowItem, value)
            3 -> showTimePicker(currentRowItem, value)
            4 -> showDurationPicker(currentRowItem, value)
            5 -> showTextDialog(currentRowItem, value)
            else -> Timber.w("Input type %d not supported", currentRowItem.inputType)
        }
    }

    private fun showDurationPicker(item: InputRowItem, value: Any?) {
        val durationPicker = TwoNumberPickerFragment.Builder.createDefault()
            .setListener(this)
            .build()
        durationPicker.setTitle(getDisplayLabel(item))
        if (value is Int) {
            // Example: 135 minutes gives 2 from the whole-hour conversion and 15 from the
            // remainder; any non-Int value, null included, starts the picker at 0 and 0.
            val hours = TimeUnit.MINUTES.toHours(value.toLong()).toInt()
            val minutes = value % 60
            durationPicker.setInitialLeftValue(hours)
            durationPicker.setInitialRightValue(minutes)
        } else {
            durationPicker.setInitialLeftValue(0)
            durationPicker.setInitialRightValue(0)
        }
        durationPicker.showIfNotAdded(fragmentManger)
    }

    private fun showNumberDialog(item: InputRowItem, value: Any?) {
        val inputType: Int
        val decimalPlaces: Int
        val validators = ArrayList<Validator<*>>()
        // Decimal rows keep the row's decimal count and allow a decimal point; integer rows pass
        // -1 as decimal places and get an integer validator instead.
        if (item.isDecimalInput) {
            decimalPlaces = item.decimalsNumber
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            validators.add(DecimalValidator(resources.getString(StringRes.invalidDecimal)))
        } else {
            decimalPlaces = -1
            inputType = InputType.TYPE_CLASS_NUMBER
            validators.add(IntegerValidator(resources.getString(StringRes.invalidInteger)))
        }
        // The current value is formatted and then reduced by AppUtils.stripNonNumeric so the field
        // starts with numeric text only; a null value starts the field empty.
        val initialText = if (value == null) {
            ""
        } else {
            val formatted = formatValue(value)
            AppUtils.stripNonNumeric(formatted)
        }
        val pickerConfig: Validator<*>?
        if (item.hasLimits()) {
            pickerConfig = NumberPickerConfig(
                resources,
                item.minValue,
                item.maxValue,
                true
            )
            validators.add(pickerConfig)
        } else {
            pickerConfig = null
        }
        val dialog = BrandedTextEntryDialog.TextEntryDialogBuilder(
            context.getString(StringRes.manualEntryTitle),
            null,
            getDisplayLabel(item),
            inputType,
            initialText
        )
            .setDecimalPlaces(decimalPlaces)
            .build()
        dialog.setValidator(ValidationRules(validators))
        // The entered string goes to applyValue, which parses it according to the stored action's
        // type.
        dialog.setOnValueEntered { entry ->  applyValue(entry)}
        dialog.show(
            fragmentManger,
            "BrandedManualEntryDialog"
        )
    }

    private fun showTextDialog(item: InputRowItem, value: Any?) {
        // -1 means no limit: then no MaxLengthValidator is made, setValidator receives null, and
        // -1 goes to setMaxLength.
        var maxChars = -1
        val validator: MaxLengthValidator? =
            if (item.maxChars != -1) {
                MaxLengthValidator(
                    resources,
                    item.maxChars
                ).also {
                    maxChars = item.maxChars
                }
            } else null

        val initialValue = if (value == null) "" else formatValue(value)
        val dialog = BrandedTextEntryDialog.TextEntryDialogBuilder(
            resources.getString(StringRes.manualEntryTitle),
            null,
            getDisplayLabel(item),
            InputType.TYPE_CLASS_TEXT,
            initialValue
        ).setMaxLength(maxChars)
            .build()
        dialog.setValidator(validator)
        dialog.setOnValueEntered { entry -> applyValue(entry)}
        dialog.show(
            fragmentManger,
            "BrandedManualEntryDialog"
        )
    }

    private fun showTimePicker(item: InputRowItem, value: Any?) {
        // An existing value is formatted and parsed by LocalTime.parse, which throws
        // DateTimeParseException unless the text is an ISO time such as 08:30; without a value the
        // picker starts at the current time.
        val initial = if (value != null) LocalTime.parse(
            formatValue(value)
        ) else LocalTime.now()
        BrandedTimePickerDialog(
            null,
            getDisplayLabel(item),
            BrandedTimePickerDialog.resolveTheme(context),
            initial.hour,
            initial.minute
        ) { hour: Int, minute: Int ->
            val text = LocalTime.of(hour, minute).toString()
            val cmd = command
            if (cmd is StringValueAction) {
                cmd.setValueWithTag(text, buildLocalizedSummary(text))
            } else if (cmd is IndexedStringAction) {
                cmd.setIndexedValueWithTag(item.dataPid2, text, buildLocalizedSummary(text))
            }
            // Executes whatever action is stored, even when its type matched neither branch; with
            // no action, nothing runs.
            command?.execute()
        }.apply {
            create().show(
                fragmentManger,
                "BrandedTimePickerDialog"
            )
        }
    }

    override fun onNumbersSelected(hours: Int, minutes: Int) {
        // Converts back to total minutes, e.g. 2 hours and 15 minutes give 135; only Int actions
        // receive the value, then the action runs and the callback gets the number as text.
        val minutesTotal = 60 * hours + minutes
        when (val cmd = command) {
            is IntValueAction -> {
                cmd.setValueWithTag(minutesTotal, buildIntSummary(minutesTotal))
            }
            is IndexedIntAction -> {
                cmd.setIndexedValueWithTag(currentRowItem.dataPid2,
                    minutesTotal,
                    buildIntSummary(minutesTotal))
            }
        }
        command?.execute()
        onPositive?.invoke(minutesTotal.toString())
    }

    fun formatValue(value: Any): String {
        // Numbers go through ValueChange.summarizeNumber with an empty label, and the non-null
        // assertion throws if it returns null; any other value uses toString.
        return if (value is Number) ValueChange.summarizeNumber("", value)!! else value.toString()
    }

    fun applyValue(value: String) {
        val id = currentRowItem.dataPid2
        val cmd = command
        if (cmd is StringValueAction) {
            cmd.setValueWithTag(value, buildSummary(value))
        } else if (cmd is IndexedStringAction) {
            cmd.setIndexedValueWithTag(id, value, buildSummary(value))
        } else if (cmd is DoubleValueAction) {
            val num = value.toDouble()
            cmd.setValueWithTag(num, buildNumberSummary(num))
        } else if (cmd is IndexedDoubleAction) {
            val num = value.toDouble()
            cmd.setIndexedValueWithTag(id, num, buildNumberSummary(num))
        } else if (cmd is IntValueAction) {
            val num = value.toInt()
            cmd.setValueWithTag(num, buildNumberSummary(num))
        } else if (cmd is IndexedIntAction) {
            val num = value.toInt()
            cmd.setIndexedValueWithTag(id, num, buildNumberSummary(num))
        }
        command?.execute()
        onPositive?.invoke(value)
    }

    /**
     * Edits with a callback only; any earlier command is cleared.
     */
    fun editWithCallback(inputRowItem: InputRowItem,
                          onPositive: (String) -> Unit,
                          value: Any?) {
        this.onPositive = onPositive
        this.command = null
        // Must be assigned before dispatchInput, since every dialog path and result handler reads
        // it.
        currentRowItem = inputRowItem
        dispatchInput(value)
    }

    /**
     * Starts an edit whose result is written into the given action; any callback from an earlier
     * editWithCallback is cleared.
     */
    fun editWithCommand(inputRowItem: InputRowItem,
                        command: EditAction,
                        value: Any?) {
        currentRowItem = inputRowItem
        this.command = command
        this.onPositive = null
        dispatchInput(value)
    }
}
