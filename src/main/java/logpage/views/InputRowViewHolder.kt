/*
 * Binds a TimeInputModel to an input row with a time field, a value field and clear and save
 * buttons. Tapping or focusing the time field opens BrandedTimePickerDialog, and onTimeSelected
 * writes the chosen time into the model. Tapping the value field opens either the weight picker or
 * a RowItemEditor, and both paths end in applyValue, which stores the value and note in the model.
 * Save checks the minute of day against the model's ValidationRule. On success it gives the value
 * and a time-stamped note to the model's first item, executes it, and resets the row.
 */
package logpage.views

import app.ui.accessibility.tintBackground
import android.content.res.ColorStateList
import android.view.View
import androidx.fragment.app.FragmentManager
import app.ui.viewholder.BaseViewHolder
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.britezo.ovia.model.enums.WeightPickerMode
import com.britezo.ovia.utils.ColorUtils
import databinding.RowInputBinding
import app.dialogs.BrandedTimePickerDialog
import app.dialogs.WeightPickerFragment
import event.IndexedDoubleAction as SetDecimalValueWithKeyCommand
import app.logpage.TimeInputModel
import resources.StringRes
import app.resources.ThemeAttrs
import app.logpage.state.ValidationRule
import app.util.AccessibilityHelper
import app.util.DateTimeUtils
import snackbar.SnackbarUtils.make as makeSnackbar
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale

/**
 * fragmentManager hosts every dialog this row opens: the time picker, the weight picker and
 * RowItemEditor.
 */
class InputRowViewHolder(
    root: View,
    private val fragmentManager: FragmentManager
) : BaseViewHolder(root) {

    /**
     * Kept so onRowClick can pass its context to RowItemEditor.
     */
    private val rootView = root
    private val binding = RowInputBinding.bind(root)
    /**
     * Resolved once at construction and used as the starting color whenever a field is tinted.
     */
    private val defaultColor = ColorUtils.resolveColorAttr(root.context, ThemeAttrs.defaultTextColor)
    /**
     * Starts as the default text color and is replaced on every bind by the theme's dark accent.
     */
    private var currentColor = defaultColor
    /**
     * bindModel must run before any listener fires, because every handler reads this property.
     */
    private lateinit var model: TimeInputModel
    // Set when a failed validation focuses the time field, so that this focus change doesn't open the picker
    private var ignoreFocusChange = false

    init {
        // Wired once because it captures no model; listeners that need the model are set again on
        // each bind.
        binding.timePicker.setOnClickListener(::onRootClick)
    }

    override fun bind(item: Any) {
        bindModel(item as TimeInputModel)
    }

    fun bindModel(model: TimeInputModel) {
        this.model = model
        // Only the first row is read, and it must be an InputRowItem or the cast throws.
        val item = model.rows[0] as InputRowItem

        // Type 57 is the weight row
        val units: CharSequence? = if(model.type == 57)
            itemView.resources.getText(StringRes.weightLabel)
        else
            item.secondaryText

        binding.label.text = units.toString().lowercase(Locale.getDefault())

        binding.number.setOnClickListener { v ->
            onRowClick(model, item, v)
        }

        binding.timePicker.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onFocusChanged(v, hasFocus)
        }
        binding.timePicker.text = formatTime(model.time)
        // A saved note, such as "12 oz" from applyTextInput, takes precedence over the item's own
        // text.
        binding.number.text = model.note ?: item.primaryText
        currentColor = ColorUtils.resolveColorAttr(itemView.context, model.theme.accentDarkColorAttr)
        // The dark accent colors the button text and the light accent colors their ripples.
        val highlightColor = ColorUtils.resolveColorAttr(itemView.context, model.theme.accentLightColorAttr)

        val clearButton = binding.clearButton
        clearButton.setTextColor(currentColor)
        clearButton.rippleColor = ColorStateList.valueOf(highlightColor)
        clearButton.setOnClickListener { view: View -> onClearClick(view) }


        val saveButton = binding.saveButton
        saveButton.setTextColor(currentColor)
        saveButton.rippleColor = ColorStateList.valueOf(highlightColor)
        saveButton.setOnClickListener { view: View -> onSaveClick(view) }
    }

    private fun onRootClick(view: View) {
        showTimePicker()
    }


    /**
     * Attaches today's date to the time because DateTimeUtils formats a LocalDateTime; a null time
     * gives null text.
     */
    private fun formatTime(time: LocalTime?): String? {
        return if (time != null) {
            DateTimeUtils.formatTime(
                itemView.context,
                LocalDateTime.now().with(time),
                false
            )
        } else {
            null
        }
    }

    /**
     * Gives 0 to 1439, for example 875 for 14:35.
     */
    private fun getMinuteOfDay(): Int {
        return model.time.get(ChronoField.MINUTE_OF_DAY)
    }

    private fun applyTextInput(value: String) {
        val item = model.rows[0] as InputRowItem
        // For input "12" and primaryText "oz", the note is "12 oz"; toFloat throws on non-numeric
        // input.
        val note = "$value ${item.primaryText}"
        applyValue(value.toFloat(), note)
    }

    private fun showTimePicker() {
        val title = itemView.resources.getString(StringRes.timePickerTitle)

        // For 875, the picker opens at hour 14 and minute 35.
        val timeForPicker = getMinuteOfDay()
        BrandedTimePickerDialog(
            title = title,
            is24Hour = BrandedTimePickerDialog.is24HourFormat(itemView.context),
            hour = timeForPicker / 60,
            minute = timeForPicker % 60,
            onTimeSet = this::onTimeSelected
        ).create().show(fragmentManager, "BrandedTimePickerDialog")
    }



    private fun showWeightPicker() {
        val rowItem = model.rows[0] as InputRowItem
        // -1.0f is passed when the model has no value yet.
        val dataPid = model.value ?: -1.0f
        val minValue = rowItem.minValue
        val maxValue = rowItem.maxValue
        val picker = WeightPickerFragment.newInstance(
            WeightPickerMode.CHILD,
            dataPid,
            minValue.toInt(),
            maxValue.toInt()
        )
        // A null unit becomes an empty note.
        picker.setListener { weight, unit ->
            onWeightSelected(weight, unit.orEmpty())
        }
        picker.show(fragmentManager,  "weight_picker")
    }


    private fun onTextEntered(value: String) {
        applyTextInput(value)
    }

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        if (ignoreFocusChange) {
            ignoreFocusChange = false
            return
        }
        // With accessibility enabled, focus alone does not open the picker, so the user must click
        // the field.
        if (hasFocus && !AccessibilityHelper.isAccessibilityEnabled(itemView.context)) {
            binding.timePicker.callOnClick()
        }
    }

    private fun onRowClick(
        model: TimeInputModel,
        item: InputRowItem,
        v: View
    ) {
        if (model.type == 57) {
            showWeightPicker()
        } else {
            // The editor receives the current minute of day on the item before it opens.
            val dataPid = getMinuteOfDay()
            item.setDataPid2(dataPid)
            RowItemEditor(fragmentManager, rootView.context)
                .editWithCallback(item, this::onTextEntered, model.value)
        }
    }

    private fun onTimeSelected(hour: Int, minute: Int) {
        val time = LocalTime.of(hour, minute)
        // futureCheck yields a function that is invoked here; a rejected time leaves the model and
        // field unchanged.
        if (model.futureCheck()() && time.isAfter(LocalTime.now())) {
            val view = itemView
            val message = view.resources.getString(StringRes.futureTimeError)
            makeSnackbar(view, message, -1).show()
        } else {
            model.setTime(time)
            binding.timePicker.text = formatTime(model.time)
            // Retinting from the default to the accent color marks the field as set.
            binding.timePicker.tintBackground(
                defaultColor,
                currentColor
            )
            binding.timePicker.clearFocus()
            // Clears any error left by a failed save and drops the message that save appended to
            // the description.
            binding.timePicker.error = null
            binding.timePicker.contentDescription = binding.timePicker.text
        }
    }

    private fun onWeightSelected(weight: Float, unit: String) {
        applyValue(weight, unit)
    }

    private fun clearValue() {
        // The time field then shows whatever time the model keeps after clear.
        model.clear()
        binding.timePicker.text = formatTime(model.time)
        binding.number.text = null
        binding.clearIcon.visibility = View.GONE
    }

    private fun onClearClick(v: View) {
        clearValue()
    }

    private fun onSaveClick(v: View) {
        // The model's callback must be a ValidationRule, or the cast throws.
        val validationRule = model.callback as ValidationRule
        val invalid = validationRule.isInvalid(getMinuteOfDay())

        if (invalid) {
            // Set before requestFocus so the resulting focus change does not open the time picker.
            ignoreFocusChange = true
            val message = itemView.resources.getString(StringRes.invalidTimeError)
            binding.timePicker.contentDescription =
                "${binding.timePicker.text}, ${message}"
            binding.timePicker.requestFocus()
            binding.timePicker.error = message
        } else {
            val value = model.value
            // With no value entered, save does nothing and the row keeps its state.
            if (value != null) {
                val item = model.getItem(0) as SetDecimalValueWithKeyCommand
                val time = LocalTime.now()
                    .with(ChronoField.MINUTE_OF_DAY, getMinuteOfDay().toLong())
                    .format(DateTimeFormatter.ofPattern("hh:mm a"))
                item.setIndexedValueWithTag(
                    getMinuteOfDay(),
                    value.toDouble(), "$time - ${model.note}"
                )
                // The command runs only after its value and tag are set, and the row is then reset
                // for the next entry.
                item.execute()
                clearValue()
            }
        }
    }


    /**
     * unit holds the full note text on the text path, and only the unit on the weight path.
     */
    private fun applyValue(weight: Float, unit: String) {
        model.setWeight(weight)
        model.setNote(unit)
        binding.number.text = unit
        binding.number.tintBackground(
            defaultColor,
            currentColor
        )
        binding.clearIcon.visibility = View.VISIBLE
    }

}
