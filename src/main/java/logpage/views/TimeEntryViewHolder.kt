/*
 * Drives an inline form row for one timed reading, made of a time field, two number fields and two
 * buttons, all backed by a TimeEntryModel. bindModel stores the model, wires the listeners and
 * renders the model's values. The time picker and number dialogs write into the model and refresh
 * their own field. The save button validates the model, rejects a time the row state already
 * holds, then hands the reading to the model's first action keyed by minute of day and clears the
 * form. Two suppress flags stop a focus change caused by an error from reopening a dialog.
 */
package logpage.views

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.ui.viewholder.BaseViewHolder
import app.dialogs.BrandedTextEntryDialog
import app.dialogs.BrandedTimePickerDialog
import app.logpage.TimeEntryModel
import app.resources.ColorRes
import app.resources.StringRes
import app.resources.ThemeAttrs
import app.resources.ViewIds
import app.ui.accessibility.tintBackground
import app.util.AccessibilityHelper
import app.util.DateTimeUtils
import app.validation.NumberPickerConfig
import snackbar.SnackbarUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import app.logpage.state.BloodPressureStateImpl as BloodPressureState
import event.IndexedStringAction as SetStringValueWithKeyCommand
import com.britezo.ovia.utils.ColorUtils
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoField

class TimeEntryViewHolder(
    rootView: View,
    private val fragmentManager: FragmentManager
) : BaseViewHolder(rootView) {

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_time_entry

        val accentColorRes: Int = ColorRes.accent

        /**
         * Places the time on today's date for DateTimeUtils.formatTime; a null time gives null.
         */
        private fun formatTimeOrNull(context: Context, time: LocalTime?): String? {
            return time?.let {
                DateTimeUtils.formatTime(context, LocalDateTime.now().with(it), false)
            }
        }

        /**
         * Appends the unit to a non-empty value, so "120" becomes "120 mmHg"; null and empty
         * strings come back unchanged.
         */
        fun withMmHgUnit(s: String?): String? {
            return if (s != null && s.isNotEmpty()) "$s mmHg" else s
        }

        /**
         * Builds the tag stored with a saved reading: the formatted time, then " - 120/80 mmHg"
         * for inputs 120 and 80; a null part is written as the text null by the template.
         */
        fun formatReading(
            context: Context,
            time: LocalTime?,
            s: String?,
            s1: String?
        ): String {
            return "${formatTimeOrNull(context, time)} - $s/$s1 mmHg"
        }
    }

    private val timeView: TextView = rootView.requireViewById(ViewIds.timeView)
    private val notesView: TextView = rootView.requireViewById(ViewIds.notesView)
    private val valueView: TextView = rootView.requireViewById(ViewIds.valueView)
    private val container: LinearLayout = rootView.requireViewById(ViewIds.container)
    private val valueButton: MaterialButton = rootView.requireViewById(ViewIds.valueButton)
    private val timeButton: MaterialButton = rootView.requireViewById(ViewIds.timeButton)

    private val accentDarkColor = ColorUtils.resolveColor(
        rootView.context, ThemeAttrs.accentColor
    )
    /**
     * Starts equal to the dark accent until bindModel resolves the model's color.
     */
    private var accentLightColor: Int = accentDarkColor

    private val notesDialogConfig = NumberPickerConfig(
        rootView.resources, 80, 250
    )
    private val valueDialogConfig = NumberPickerConfig(
        rootView.resources, 40, 150
    )

    /**
     * Set just before an error moves focus to a field, so that focus change is swallowed instead
     * of opening a dialog; the next focus change clears it.
     */
    private var suppressTimeFocus: Boolean = false
    private var suppressValueFocus: Boolean = false

    private lateinit var model: TimeEntryModel

    private fun showTimePicker() {
        val title = itemView.resources.getString(StringRes.timePickerTitle)
        // The picker opens on the model's time, or now; 14:30 is minute 870, so hour 870 / 60 = 14
        // and minute 870 % 60 = 30.
        val minuteOfDay = (model.getTime() ?: LocalTime.now())
            .get(ChronoField.MINUTE_OF_DAY)
        val usesHourFormat = BrandedTimePickerDialog.is24HourFormat(itemView.context)

        val listener: (Int, Int) -> Unit = { hour, minute ->
            val selectedTime = LocalTime.of(hour, minute)
            if (model.getFutureCheck().invoke() && selectedTime.isAfter(LocalTime.now())) {
                SnackbarUtils.make(
                    itemView,
                    itemView.resources.getString(StringRes.futureTimeError),
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                model.setTime(selectedTime)
                timeView.text = formatTime(model.getTime())
                timeView.tintBackground(accentDarkColor, accentLightColor)
                updateVisibility()
            }
        }

        val dialog = BrandedTimePickerDialog(
            title = title,
            is24Hour = usesHourFormat,
            hour = minuteOfDay / 60,
            minute = minuteOfDay % 60,
            onTimeSet = listener
        )
        dialog.create().show(fragmentManager, "BrandedTimePickerDialog")
    }

    /**
     * Removes error marks from all three fields; called before each new entry and on reset so
     * stale errors do not stay.
     */
    private fun clearErrors() {
        notesView.error = null
        // Drops the description with any error appended by validateAndSave, so screen readers
        // speak the field's text again, whatever it is set to next.
        notesView.contentDescription = null
        valueView.error = null
        valueView.contentDescription = null
        timeView.error = null
        timeView.contentDescription = null
    }

    /**
     * Errors go first, then the model is cleared, then every field is redrawn from the cleared
     * model.
     */
    private fun resetAndRender() {
        clearErrors()
        model.clear()
        renderFields()
    }

    private fun validateAndSave() {
        // An invalid value marks the value field with the message and the notes field with an
        // empty error, so both are flagged, and nothing is saved.
        if (!model.isValueValid()) {
            suppressValueFocus = true
            val errorMessage = itemView.resources.getString(StringRes.valueRequiredError)
            valueView.contentDescription = "${valueView.text}, $errorMessage"
            valueView.requestFocus()
            valueView.error = errorMessage
            notesView.contentDescription = "${notesView.text}, $errorMessage"
            notesView.error = ""
            return
        }

        // Without a time the minute is -1; it still goes to hasEntryAt, but the save below is
        // skipped and the form keeps its input.
        val minuteOfDay = model.getTime()?.get(ChronoField.MINUTE_OF_DAY) ?: -1
        val callback = model.getState() as BloodPressureState

        if (callback.hasEntryAt(minuteOfDay)) {
            suppressTimeFocus = true
            val errorMessage = itemView.resources.getString(StringRes.duplicateTimeError)
            timeView.contentDescription = "${timeView.text}, $errorMessage"
            timeView.requestFocus()
            timeView.error = errorMessage
            return
        }

        if (minuteOfDay != -1) {
            // The first action receives the minute of day as key, the TimeValue text as value and
            // the formatted reading as tag; a missing systolic or diastolic becomes -1 in the
            // TimeValue.
            val indexedAction = model.getItem(0) as SetStringValueWithKeyCommand
            val value = BloodPressureState.TimeValue(
                model.getSystolic()?.toInt() ?: -1,
                model.getDiastolic()?.toInt() ?: -1
            )
            val indexedValue = model.getTime()!!
                .get(ChronoField.MINUTE_OF_DAY)
            val readingWithTag = formatReading(
                itemView.context,
                model.getTime(),
                model.getSystolic(),
                model.getDiastolic()
            )
            indexedAction.setIndexedValueWithTag(
                indexedValue,
                value.toString(),
                readingWithTag
            )
            indexedAction.execute()
            // After the action runs the form is cleared for the next reading.
            resetAndRender()
        }
    }

    private fun updateVisibility() {
        container.visibility = if (model.isHidden()) View.GONE else View.VISIBLE
    }

    /**
     * Redraws all three fields from the model; focus is dropped from the time and value fields,
     * whose focus listeners open dialogs.
     */
    private fun renderFields() {
        notesView.text = withMmHgUnit(model.getSystolic())
        notesView.tintBackground(accentDarkColor, accentLightColor)
        valueView.text = withMmHgUnit(model.getDiastolic())
        valueView.tintBackground(accentDarkColor, accentLightColor)
        timeView.text = formatTime(model.getTime())
        timeView.tintBackground(accentDarkColor, accentLightColor)
        timeView.clearFocus()
        valueView.clearFocus()
        updateVisibility()
    }

    private fun formatTime(time: LocalTime?): String? {
        return formatTimeOrNull(itemView.context, time)
    }

    private fun showManualEntryDialog(
        title: String,
        targetView: TextView,
        field: String?,
        config: NumberPickerConfig,
        updateModel: (String) -> Unit
    ) {
        val label = itemView.resources.getString(StringRes.manualEntryLabel)
        val dialog = BrandedTextEntryDialog.TextEntryDialogBuilder(
            label = label,
            title = title,
            inputType = InputType.TYPE_CLASS_NUMBER,
            initialValue = field
        ).build()
        dialog.setNumberRange(config)
        // On entry any errors are cleared, the model is updated through updateModel, and the
        // target field shows the text with its unit.
        dialog.setOnValueEntered { text ->
            clearErrors()
            updateModel(text)
            targetView.text = withMmHgUnit(text)
            targetView.tintBackground(accentDarkColor, accentLightColor)
            updateVisibility()
        }
        dialog.show(fragmentManager, "BrandedManualEntryDialog")
    }

    override fun bind(item: Any) {
        bindModel(item as TimeEntryModel)
    }

    /**
     * Every listener is set again on each bind, so the handlers follow the latest model.
     */
    fun bindModel(model: TimeEntryModel) {
        this.model = model
        accentLightColor = ColorUtils.resolveColor(
            itemView.context, model.getColorCategory().getAccentDarkColorAttr()
        )
        val lightAccentColor = ColorUtils.resolveColor(
            itemView.context, model.getColorCategory().getAccentLightColorAttr()
        )

        timeButton.setTextColor(accentLightColor)
        timeButton.rippleColor = ColorStateList.valueOf(lightAccentColor)
        // This button resets the form; valueButton saves it.
        timeButton.setOnClickListener { resetAndRender() }

        valueButton.setTextColor(accentLightColor)
        valueButton.rippleColor = ColorStateList.valueOf(lightAccentColor)
        valueButton.setOnClickListener { validateAndSave() }

        timeView.setOnClickListener { showTimePicker() }
        // When AccessibilityHelper reports accessibility as off, gaining focus opens the picker
        // through the click listener; otherwise the user has to activate the field.
        timeView.setOnFocusChangeListener { _, hasFocus ->
            if (suppressTimeFocus) {
                suppressTimeFocus = false
                return@setOnFocusChangeListener
            }
            if (hasFocus && !AccessibilityHelper.isAccessibilityEnabled(itemView.context)) {
                timeView.callOnClick()
            }
        }

        // The notes field edits the systolic value and the value field the diastolic value, each
        // with its own NumberPickerConfig.
        notesView.setOnClickListener {
            val dialogTitle = itemView.resources.getString(StringRes.notesTitle)
            showManualEntryDialog(dialogTitle, notesView, model.getSystolic(), notesDialogConfig) { text ->
                model.setSystolic(text)
            }
        }

        valueView.setOnClickListener {
            val dialogTitle = itemView.resources.getString(StringRes.valueTitle)
            showManualEntryDialog(dialogTitle, valueView, model.getDiastolic(), valueDialogConfig) { text ->
                model.setDiastolic(text)
            }
        }

        valueView.setOnFocusChangeListener { _, hasFocus ->
            if (suppressValueFocus) {
                suppressValueFocus = false
                return@setOnFocusChangeListener
            }
            if (hasFocus && !AccessibilityHelper.isAccessibilityEnabled(itemView.context)) {
                valueView.callOnClick()
            }
        }

        renderFields()
    }
}
