/*
 * A view holder for one row where the user picks a time of day and a number, then saves the pair
 * through the model's first command. bindModel stores the TimedNumberInputModel and wires the
 * widgets to it. The time and number dialogs write back through model.setTime and setValue, and
 * setValue reveals the clear and save buttons. saveValue checks the chosen minute with the model's
 * TimeValidator, hands minute, value and a label to the command, then resets the row with
 * clearValue. model is lateinit, so bindModel must run before any click handler fires.
 */
package com.britezo.ovia.ui.logpage.viewholders

import A6.TimedNumberInputModel
import app.ui.viewholder.BaseViewHolder
import C6.Toaster
import app.resources.ThemeAttrs
import res.ProfileResIds
import app.util.AccessibilityHelper
import times.TimeFormatter
import W5.TimedNumberInputBinding
import com.britezo.ovia.data.model.logpage.InputRowItem
import app.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.dialogs.WeightPickerDialog
import com.britezo.ovia.model.enums.WeightPickerMode
import com.britezo.ovia.utils.StringResolver
import f6.TimeValidator
import event.IndexedDoubleAction as SetDecimalValueWithKeyCommand
import android.content.res.ColorStateList
import android.view.View
import androidx.fragment.app.FragmentManager
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale
import x5.FieldStyler

class MultipleTimedNumberInputVH(
    root: View,
    private val fragmentManager: FragmentManager
) : BaseViewHolder(root) {
    private lateinit var model: TimedNumberInputModel
    private val rootView = root
    val binding = TimedNumberInputBinding.bind(root)
    /**
     * Starts as the default text color in init and is replaced by the scheme's dark accent in
     * bindModel. FieldStyler uses it when a field gets a value.
     */
    private var accentDarkColor: Int
    private val textColor: Int = StringResolver.resolveAttr(
        root.context,
        ThemeAttrs.defaultTextColor
    )

    /**
     * Set by saveValue so that the focus it requests on the time field to show an error does not
     * reopen the time dialog through the focus listener.
     */
    private var skipNextFocus = false

    init {
        accentDarkColor = textColor
        binding.timePicker.setOnClickListener {
            openTimeDialog()
        }
    }

    override fun bind(item: Any) {
        bindModel(item as TimedNumberInputModel)
    }

    /**
     * Minutes since midnight of the model's time, for example 14:30 gives 870.
     */
    private val minuteOfDay: Int
        get() = model.time[ChronoField.MINUTE_OF_DAY]

    /**
     * The display text is the entered string, a space, then the first item's primaryText, so
     * entering 12 shows "12 " followed by that text.
     */
    private fun onNumberEntered(s: String) {
        setValue((s.toFloat()), s + ' '.toString() + (model.inputItems[0] as InputRowItem).primaryText)
    }

    fun bindModel(m: TimedNumberInputModel) {
        model = m
        val item: InputRowItem = model.inputItems[0] as InputRowItem
        // The unit label defaults to the item's secondaryText, and type 57 replaces it with the
        // weight unit resource.
        var unit: CharSequence? = item.secondaryText

        // Type 57 is entered through the weight picker
        if (m.type == 57) {
            unit = itemView.resources.getText(ProfileResIds.weightUnitLabel)
        }

        binding.unit.text = unit.toString().lowercase(Locale.getDefault())

        binding.number.setOnClickListener {
            if (m.type == 57) {
                openWeightDialog()
            } else {
                // Stores the current minute of day on the item before the item is handed to the
                // input dialog.
                item.dataPid2 = minuteOfDay
                val inputDialogHandler = InputDialogHandler(
                    fragmentManager,
                    rootView.context
                )

                inputDialogHandler.showInputDialog(
                    item,
                    { s: String ->
                        onNumberEntered(s)
                    },
                    m.value
                )
            }
        }

        // On focus, the picker opens by calling its click handler, except when a screen reader is
        // on, where the user activates it explicitly. The one-shot skipNextFocus flag suppresses
        // this once after a blocked save.
        binding.timePicker.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus: Boolean ->
            if (skipNextFocus) {
                skipNextFocus = false
                return@OnFocusChangeListener
            }

            if (hasFocus) {
                if (!AccessibilityHelper.isScreenReaderEnabled(
                        itemView.context
                    )
                ) {
                    binding.timePicker.callOnClick()
                }
            }
        }
        binding.timePicker.text = formatTime(model.time)

        // Shows the model's note when set, otherwise the item's primaryText.
        binding.number.text = model.note ?: item.primaryText
        // The clear and save buttons are shown only when the model already holds a value.
        binding.buttonsContainer.visibility = if (m.value != null) View.VISIBLE else View.GONE

        val context = itemView.context
        accentDarkColor = StringResolver.resolveAttr(
            context,
            m.colorScheme.accentDarkColorAttr
        )
        val accentLightColor = StringResolver.resolveAttr(
            context,
            m.colorScheme.accentLightColorAttr
        )

        binding.clearButton.apply {
            setTextColor(accentDarkColor)
            rippleColor = ColorStateList.valueOf(accentLightColor)
            setOnClickListener { clearValue() }
        }

        binding.saveButton.apply {
            setTextColor(accentDarkColor)
            rippleColor = ColorStateList.valueOf(accentLightColor)
            setOnClickListener { saveValue() }
        }
    }

    private fun openTimeDialog() {
        val message = itemView.resources.getString(ProfileResIds.timePickerTitle)
        // The dialog's start values come from minute of day, for example 870 gives hour 870 / 60 =
        // 14 and minute 870 % 60 = 30.
        val minuteOfDay = model.time[ChronoField.MINUTE_OF_DAY]

        val is24Hour = BrandedTimePickerDialog.is24HourFormat(itemView.context)

        BrandedTimePickerDialog(
            title = message,
            is24Hour = is24Hour,
            hour = minuteOfDay / 60,
            minute = minuteOfDay % 60
        ) { hour, minute ->
            val newTime = LocalTime.of(hour, minute)
            // Only the time of day is compared with now. A rejected time shows a toast and leaves
            // the model and field unchanged.
            if (model.isFutureBlocked() && newTime.isAfter(LocalTime.now())) {
                Toaster.make(itemView, itemView.resources.getString(ProfileResIds.futureTimeError), -1).show()
                return@BrandedTimePickerDialog
            }

            model.setTime(newTime)
            binding.timePicker.text = formatTime(model.time)
            FieldStyler.applyStyle(
                binding.timePicker,
                textColor,
                accentDarkColor
            )
            // Clearing focus and the error removes any error left by a blocked save, and the
            // description is refreshed to the new text.
            binding.timePicker.clearFocus()
            binding.timePicker.error = null
            binding.timePicker.contentDescription = binding.timePicker.text
        }
            .create()
            .show(fragmentManager, "BrandedTimePickerDialog")
    }

    private fun openWeightDialog() {
        // -1f is passed as the weight when the model holds no value yet.
        val dialog = WeightPickerDialog.newInstance(
            mode = WeightPickerMode.CHILD,
            weightKg = model.value ?: -1f,
            minValue = (model.inputItems[0] as InputRowItem).minValue,
            maxValue = (model.inputItems[0] as InputRowItem).maxValue
        )
        dialog.setOnWeightPickedListener { value, displayText ->
            setValue(value, displayText)
        }
        dialog.show(fragmentManager, "weight_picker")
    }

    private fun clearValue() {
        model.clear()
        // After model.clear the time field is redrawn from whatever time the model keeps.
        binding.timePicker.text = formatTime(model.time)
        binding.number.text = null
        binding.buttonsContainer.visibility = View.GONE
    }

    private fun saveValue() {
        // A blocked minute stops the save. The field gets the error in its description and error
        // text, and receives focus without reopening the dialog.
        if ((model.validator as TimeValidator).isMinuteBlocked(minuteOfDay)) {
            val error = itemView.resources.getString(ProfileResIds.blockedTimeError)
            binding.timePicker.contentDescription = "${binding.timePicker.text}, $error"

            skipNextFocus = true
            binding.timePicker.requestFocus()
            binding.timePicker.error = error
            return
        }
        // Nothing is saved when the model has no value.
        model.value?.let {
            val value = it
            val command = (model.command(0)) as SetDecimalValueWithKeyCommand
            // Today's time is replaced by the chosen minute of day and formatted in 12-hour form,
            // so 870 gives "02:30 PM" and the label becomes "02:30 PM - " followed by the note.
            val formattedTime = LocalTime.now()
                .with(ChronoField.MINUTE_OF_DAY, minuteOfDay.toLong())
                .format(DateTimeFormatter.ofPattern("hh:mm a"))
            command.setValue(minuteOfDay, value.toDouble(), "$formattedTime - ${model.note}")
            command.execute()
            // Resetting after execute leaves the row empty for the next entry.
            clearValue()
        }
    }

    private fun setValue(d: Float, text: String) {
        model.setValue(d)
        model.setDisplayText(text)

        binding.number.text = text
        FieldStyler.applyStyle(
            binding.number,
            textColor,
            accentDarkColor
        )

        binding.buttonsContainer.visibility = View.VISIBLE
    }

    /**
     * Returns null for a null time. Otherwise the time is joined with today's date because the
     * formatter takes a date-time.
     */
    private fun formatTime(time: LocalTime?): String? {
        return time?.let {
            TimeFormatter.formatDateTime(
                itemView.context,
                LocalDateTime.now().with(time),
                false
            )
        }
    }
}
