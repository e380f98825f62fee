/*
 * Binds a BottleFeedingModel2 to a row that edits one bottle feeding: a time picker, an amount
 * entry dialog, two mutually exclusive type buttons, and reset and save buttons. Each edit writes
 * into the model and then calls refreshUi, which redraws the whole row from the model. Save
 * rejects a time that the parent BottleFeedingLogModel already has an entry for. Otherwise it
 * stores the entry under its minute of the day through the row's first action, then resets the
 * draft. bind must run before any listener fires, because every handler reads the lateinit model.
 */
package calvito

import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.binding.FeedingBinding
import app.dialogs.AlertDialogListener
import app.dialogs.BrandedTimePickerDialog
import app.dialogs.BrandedTextEntryDialog.TextEntryDialogBuilder
import snackbar.SnackbarUtils
import phrase.PhraseBuilder
import app.ui.accessibility.tintBackground
import app.ui.viewholder.BaseViewHolder
import app.util.DateTimeUtils
import validation.DecimalValidator as DoubleValueValidator
import app.validation.NumberPickerConfig
import validation.ValidationRules as ValidatorList
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.data.model.logpage.InputRowItem
import event.IndexedStringAction as SetStringValueWithKeyCommand
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.utils.ColorUtils
import com.britezo.parenting.R
import java.time.LocalTime
import java.time.temporal.ChronoField
import java.util.Locale

class BottleFeedingViewHolder(
    private val root: View,
    private val fragmentManager: FragmentManager
) : BaseViewHolder(root) {
    private val binding = FeedingBinding.bind(root)
    private val fieldUnderlineColor =
        ColorUtils.resolveAttrColor(root.context, R.attr.colorDlpFieldUnderline)
    /**
     * Replaced in bind with the section's dark accent color; used for underline tints and button
     * text.
     */
    private var accentColor = Color.WHITE
    private lateinit var model: BottleFeedingModel2


    init {
        with(binding) {
            timeOfFeeding.setOnClickListener { onTimeClick() }
            // On focus, clears the field's error only when it is already empty, so an existing
            // duplicate-time message stays visible.
            timeOfFeeding.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val error = (v as TextView).error
                    if (error.isNullOrEmpty()) {
                        timeOfFeeding.error = null
                    }
                }
            }
            amount.setOnClickListener { onAmountClick() }
            bottleResetBtn.setOnClickListener { onDeleteClick() }
            bottleSaveBtn.setOnClickListener { onSaveClick() }
            // Checking one type while the other is checked first unchecks the other, and the new
            // type is set in the callback of that uncheck. Unchecking either button sets the type
            // back to 3.
            breastMilkBtn.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (formulaBtn.isChecked) {
                        formulaBtn.setCheckedWithCallback(false) { selectBreastMilk() }
                    } else {
                        selectBreastMilk()
                    }
                } else {
                    model.type = 3
                }
            }
            formulaBtn.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (breastMilkBtn.isChecked) {
                        breastMilkBtn.setCheckedWithCallback(false) { selectFormula() }
                    } else {
                        selectFormula()
                    }
                } else {
                    model.type = 3
                }

            }
        }
    }

    private fun selectBreastMilk() {
        model.type = 2
    }

    private fun selectFormula() {
        model.type = 1
    }

    private fun showDeleteDialog() {
        val dialog = OviaAlertDialog.AlertDialogBuilder()
            .setMessage(itemView.context.getString(R.string.delete_this_entry))
            .setPositiveButton(itemView.context.getString(R.string.delete_confirm))
            .setNegativeButton(itemView.context.getString(R.string.cancel))
            .setListener(object : AlertDialogListener {
                override fun onPositiveClick() {
                    model.reset()
                    refreshUi()
                }

                override fun onNegativeClick() = Unit
            })
            .build()
        dialog.show(fragmentManager, "OviaAlertDialog")
    }

    private fun showTimePicker() {
        val title = itemView.context.resources.getString(R.string.start_time)
        // Opens at the stored time, or at the current minute of the day if none is set; for
        // example, 615 opens at hour 10, minute 15.
        val minuteOfDay = model.time ?: LocalTime.now().get(ChronoField.MINUTE_OF_DAY)
        val is24Format = BrandedTimePickerDialog.is24HourFormat(itemView.context)
        val spinnerBuilder = BrandedTimePickerDialog(
            title = title,
            hour = minuteOfDay / 60,
            minute = minuteOfDay % 60,
            is24Hour = is24Format
        ) { hoursOfDay, minutes ->
            val newTime = LocalTime.of(hoursOfDay, minutes)
            // Future times are rejected only when the row is for today, and a snackbar is shown
            // instead. An accepted 14:30 is stored as 14 * 60 + 30 = 870.
            if (!model.isCurrentDay() || !newTime.isAfter(LocalTime.now())) {
                model.time = hoursOfDay * 60 + minutes
                refreshUi()
            } else {
                // Reaches the activity through the base context of the wrapper; the casts throw if
                // the context is not a ContextWrapper around a BaseActivity.
                val activity = ((binding.root.context as ContextWrapper).baseContext as BaseActivity)
                val snackbarText = itemView.resources.getString(R.string.error_future_timed_entry)
                SnackbarUtils.make(activity, snackbarText, Snackbar.LENGTH_SHORT).show()
            }
        }
        spinnerBuilder.create().show(fragmentManager, "BrandedTimePickerDialog")
    }

    private fun refreshUi() {
        with(binding) {
            // An unset time is formatted as minute 0.
            timeOfFeeding.text = DateTimeUtils.formatMinutesOfDay(itemView.context, model.time ?: 0)
            timeOfFeeding.tintBackground(fieldUnderlineColor, accentColor)
            // An amount of zero shows only the unit text from the first row, tinted with the extra
            // flag. Any other amount uses two decimals, for example 4.5 becomes "4.50" followed by
            // the unit.
            if (model.amount == 0f) {
                amount.text = (model.rows?.get(0) as InputRowItem?)?.primaryText.toString()
                amount.tintBackground(fieldUnderlineColor, accentColor, true)
            } else {
                amount.text = String.format(
                    Locale.getDefault(),
                    "%.2f %s",
                    model.amount,
                    (model.rows?.get(0) as InputRowItem?)?.primaryText
                )
                amount.tintBackground(fieldUnderlineColor, accentColor)
            }

            // Only type 3 changes the buttons here; types 1 and 2 leave them as the user set them.
            if (model.type == 3) {
                formulaBtn.isChecked = false
                breastMilkBtn.isChecked = false
            }
            // Reset and save appear only once a time has been chosen.
            resetSaveBtnGroup.isVisible = model.hasTime()
        }
    }

    /**
     * Resolves the accent, light background and text colors from the model's color category and
     * applies them to the buttons before drawing the row.
     */
    override fun bind(data: Any?) {
        val model = data as BottleFeedingModel2
        this.model = model
        this.accentColor =
            ColorUtils.resolveAttrColor(itemView.context, model.colorCategory.accentDarkColorAttr)
        val btnBgColor =
            ColorUtils.resolveAttrColor(itemView.context, model.colorCategory.accentLightColorAttr)
        val btnTextColor =
            ColorUtils.resolveAttrColor(itemView.context, model.colorCategory.textColorAttr)

        styleButton(binding.bottleResetBtn, btnBgColor)
        styleButton(binding.bottleSaveBtn, btnBgColor)
        binding.breastMilkBtn.applyColors(
            accentColor,
            btnBgColor,
            btnTextColor
        )
        binding.formulaBtn.applyColors(accentColor, btnBgColor, btnTextColor)

        refreshUi()
    }

    private fun styleButton(button: MaterialButton, btnBgColor: Int) {
        button.setTextColor(accentColor)
        button.rippleColor = ColorStateList.valueOf(btnBgColor)
    }

    private fun showAmountEntryDialog() {
        // The first row supplies the unit, the allowed range and the decimal places. The defaults
        // are 0 to 100 and 2 places when it is absent.
        val inputRow = model.rows?.get(0) as InputRowItem?
        val validators = mutableListOf(
            NumberPickerConfig(
                itemView.context.resources, inputRow?.minValue ?: 0, inputRow?.maxValue ?: 100,
                useDecimals = true
            ),
            DoubleValueValidator(itemView.context.resources.getString(R.string.error_double_value))
        )
        val dialog = TextEntryDialogBuilder(
            title = itemView.context.resources.getString(R.string.enter_amount),
            label = PhraseBuilder.from(itemView.context, R.string.amount_of_formula)
                .put("units", inputRow?.primaryText)
                .build().toString(),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            initialValue = model.amount.toString()
        )
            .setDecimalPlaces(inputRow?.decimalsNumber?: 2)
            .build()
        dialog.setValidator(ValidatorList(validators.toList()))
        dialog.setOnValueEntered {
            // Input that passes both validators is parsed with toFloat and replaces the amount.
            model.amount = it.toFloat()
            refreshUi()
        }
        dialog.show(fragmentManager, "BrandedManualEntryDialog")
    }

    private fun onTimeClick() {
        binding.timeOfFeeding.error = null
        showTimePicker()
    }

    private fun onAmountClick() {
        showAmountEntryDialog()
    }

    private fun onDeleteClick() {
        showDeleteDialog()
    }

    private fun onSaveClick() {
        val action = model.getItem(0) as SetStringValueWithKeyCommand
        // Falls back to minute 0 if no time is set.
        val time = model.time ?: 0
        (model.callback as BottleFeedingLogModel).run {
            // A time that already has an entry puts an error on the time field, focuses it and
            // stops before anything is stored.
            if (hasEntry(time)) {
                with(binding.timeOfFeeding) {
                    error = context.getString(R.string.error_lp_time_period_input)
                    binding.timeOfFeeding.requestFocus()
                }
                return
            }
        }
        val typeAmount = model.rows[0] as InputRowItem
        // Types other than 1 and 2 give an empty label, which formatType then drops.
        val type = when (model.type) {
            1 -> itemView.resources.getString(R.string.formula)
            2 -> itemView.resources.getString(R.string.breast_milk)
            else -> ""
        }
        val unit = typeAmount.primaryText
        val feedingStr = PhraseBuilder.from(itemView.context, R.string.bottle_feeding_summary)
            .put("time", DateTimeUtils.formatMinutesOfDay(itemView.context, time))
            .put("amount", formatAmount(model.amount, unit))
            .put("type", formatType(type))
            .build().toString()
        model.let {
            // Stores the entry under its minute of the day, together with the model's JSON and the
            // readable summary. After execute, the draft is cleared for the next entry.
            action.setIndexedValueWithTag(
                time,
                it.toJsonString(),
                feedingStr
            )
        }
        action.execute()
        model.reset()
        refreshUi()
    }

    private fun formatType(type: String): String {
        // With a type and a nonzero amount, the type phrase for use with an amount is used. With a
        // type but no amount, the no-amount variant is used. With no type, the text is empty.
        val feedingStr = if (type != "" && model.amount != 0f) {
            PhraseBuilder.from(itemView.context, R.string.bottle_feeding_type)
                .put("type", type)
                .build().toString()
        } else if (type != "") {
            PhraseBuilder.from(itemView.context, R.string.bottle_feeding_type_no_amount)
                .put("type", type)
                .build().toString()
        } else {
            ""
        }
        return feedingStr
    }

    private fun formatAmount(amount: Float?, unit: String?): String {
        // A zero amount adds nothing to the summary. Otherwise the float's string form is used,
        // for example 4.5f gives "4.5", unlike the two decimals shown in refreshUi.
        val feedingStr = if (amount != 0f) {
            PhraseBuilder.from(itemView.context, R.string.bottle_feeding_amount)
                .put("amount", amount.toString())
                .put("unit", unit)
                .build().toString()
        } else {
            ""
        }
        return feedingStr
    }
}
