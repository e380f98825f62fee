/*
 * Drives a list row for logging one bottle feeding, keeping time, amount and feeding type in a
 * shared BottleFeedingModel2 that the dialogs and toggle buttons write to. Each edit writes the
 * model first and then calls updateViews, which redraws the row from the model. bind must run
 * before any listener fires, because every handler reads the lateinit model and styling needs the
 * theme colours that bind resolves. Save validates the time, builds a log message from the model,
 * hands it to the model's first command, then resets the model and redraws the row.
 */
package com.britezo.parenting.ui.logpage.calvito

import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.data.model.logpage.InputRowItem
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.dialogs.BrandedManualEntryDialog
import app.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import app.dialogs.AlertDialogListener
import com.britezo.ovia.utils.getStringWithAttribute
import com.britezo.parenting.R
import event.IndexedStringAction as SetStringValueWithKeyCommand
import databinding.BottleFeedingBinding
import phrase.PhraseBuilder as MessageBuilder
import rows.NumberRow
import rows.RowsAdapter
import rows.TextRow
import snackbar.SnackbarUtils as AppSnackbar
import styling.applyStyle
import times.TimeFormatter
import viewholders.BaseViewHolder
import java.time.LocalTime
import java.time.temporal.ChronoField
import java.util.Locale

class BottleFeedingVH(
    root: View,
    private val fragmentManager: FragmentManager
) : BaseViewHolder<BottleFeedingModel2>(root) {

    /**
     * Kept as a property so the dialogs can reach the context and resources after construction.
     */
    private val root: View = root
    val binding = BottleFeedingBinding.bind(root)
    /**
     * Set only in bind; a click or toggle before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: BottleFeedingModel2
    /**
     * Placeholder until bind resolves it from the model's theme; updateViews and styleButton both
     * read it.
     */
    private var accentDarkColor: Int = -1
    /**
     * Resolved once from the holder's theme, unlike the accent colours, which are re-read on every
     * bind.
     */
    private val highlightColor = root.context.getStringWithAttribute(R.attr.highlight_color)

    init {
        binding.apply {
            // Handlers go through companion functions that take the holder explicitly rather than
            // capturing it.
            timeOfFeeding.setOnClickListener { onTimeClicked(this@BottleFeedingVH, it) }
            timeOfFeeding.onFocusChangeListener =
                View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                    onTimeFocusChanged(
                        this@BottleFeedingVH,
                        v,
                        hasFocus
                    )
                }
            amount.setOnClickListener { onAmountClicked(this@BottleFeedingVH, it) }
            bottleResetBtn.setOnClickListener { onResetClicked(this@BottleFeedingVH, it) }
            bottleSaveBtn.setOnClickListener { onSaveClicked(this@BottleFeedingVH, it) }
            // Feeding types: 1 = formula, 2 = breast milk, 3 = none selected
            breastMilkBtn.setOnCheckedChangeListener { _, state ->
                if (state) {
                    // Checking one type while the other is checked unchecks the other, so at most
                    // one of the two buttons stays on.
                    if (binding.formulaBtn.isChecked) {
                        binding.formulaBtn.setCheckedWithCallback(false) {
                            model.feedingType = 2
                        }
                    } else {
                        model.feedingType = 2
                    }
                } else {
                    // Turning a button off by hand means no type is selected.
                    model.feedingType = 3
                }
            }

            formulaBtn.setOnCheckedChangeListener { _, state ->
                if (state) {
                    if (binding.breastMilkBtn.isChecked) {
                        binding.breastMilkBtn.setCheckedWithCallback(false) {
                            model.feedingType = 1
                        }
                    } else {
                        model.feedingType = 1
                    }
                } else {
                    model.feedingType = 3
                }
            }

        }
    }

    private fun openTimeDialog() {
        // Time is stored as minutes since midnight; with no stored time the picker opens at the
        // current time, e.g. 14:35 gives 875, split back into hour 14 and minute 35.
        val timeInMinutes = model.time ?: LocalTime.now().get(ChronoField.MINUTE_OF_DAY)
        BrandedTimePickerDialog(
            title = root.context.resources.getString(R.string.time_of_feeding),
            is24Hour = BrandedTimePickerDialog.is24HourFormat(root.context),
            hour = timeInMinutes / 60,
            minute = timeInMinutes % 60,
            onTimeSet = { hour: Int, minute: Int ->
                val time = LocalTime.of(hour, minute)
                if (model.timeValidator() && time.isAfter(LocalTime.now())) {
                    // Picking a future time while the model's validator is on only shows this
                    // message; the model keeps its previous time. The view context is unwrapped
                    // one level to reach the hosting activity that the snackbar needs.
                    AppSnackbar.make(
                        (binding.root.context as ContextWrapper).baseContext as BaseActivity,
                        itemView.resources.getString(R.string.future_date_error), Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    // For example, 20:05 is stored as 1205.
                    model.time = hour * 60 + minute
                    updateViews()
                }
            }
        )
            .create()
            .show(fragmentManager, "BrandedTimePickerDialog")
    }

    private fun updateViews() {
        binding.timeOfFeeding.text =
            TimeFormatter.format(root.context, model.time ?: 0)
        binding.timeOfFeeding.applyStyle(
            highlightColor,
            accentDarkColor
        )
        // An amount of 0 counts as not entered, so only the first item's unit text is shown, with
        // the extra styling flag set.
        if (model.amount == 0f) {
            binding.amount.text = model.items?.get(0)?.primaryText.toString()
            binding.amount.applyStyle(
                highlightColor,
                accentDarkColor,
                true
            )
        } else {
            // Shows two decimals in the device locale, e.g. 4.5 with unit "oz" gives "4.50 oz".
            binding.amount.text = String.format(
                Locale.getDefault(),
                "%.2f %s",
                model.amount,
                model.items?.get(0)?.primaryText
            )
            binding.amount.applyStyle(highlightColor, accentDarkColor)
        }
        // Only the cleared state is pushed to the buttons; types 1 and 2 are not re-checked here,
        // so the buttons keep whatever the user last set.
        if (model.feedingType == 3) {
            binding.formulaBtn.isChecked = false
            binding.breastMilkBtn.isChecked = false
        }
        binding.detailsGroup.visibility = if (model.isAmountVisible) View.VISIBLE else View.GONE
    }

    override fun bind(model: BottleFeedingModel2) {
        this.model = model
        // Must be assigned before styleButton below, which reads the field rather than taking it
        // as a parameter.
        accentDarkColor = itemView.context.getStringWithAttribute(model.theme.accentDarkColorAttr)
        val accentLightColor = itemView.context.getStringWithAttribute(model.theme.accentLightColorAttr)
        val textColor = itemView.context.getStringWithAttribute(model.theme.textColorAttr)
        styleButton(binding.bottleResetBtn, accentLightColor)
        styleButton(binding.bottleSaveBtn, accentLightColor)
        binding.breastMilkBtn.style(
            activeColor = accentDarkColor,
            checkedColor = accentLightColor,
            backgroundTintColor = textColor
        )
        binding.formulaBtn.style(
            activeColor = accentDarkColor,
            checkedColor = accentLightColor,
            backgroundTintColor = textColor
        )
        updateViews()
    }

    companion object {
        @JvmStatic
        private fun onTimeClicked(holder: BottleFeedingVH, view: View) {
            // Any earlier "invalid time" error is cleared before the picker opens.
            holder.binding.timeOfFeeding.error = null
            holder.openTimeDialog()
        }

        @JvmStatic
        private fun onTimeFocusChanged(holder: BottleFeedingVH, view: View, has: Boolean) {
            val time = view as TextView
            // On focus gain a non-empty error is kept; only a null or empty error is reset to
            // null.
            if (has and (time.error == null || time.error.isEmpty())) holder.binding.timeOfFeeding.error =
                null
        }

        @JvmStatic
        private fun onAmountClicked(holder: BottleFeedingVH, view: View) {
            holder.openAmountDialog()
        }

        @JvmStatic
        private fun onResetClicked(holder: BottleFeedingVH, view: View) {
            holder.showResetDialog()
        }

        @JvmStatic
        private fun onSaveClicked(holder: BottleFeedingVH, view: View) {
            // The first command is expected to accept a time, a key and a text value.
            val command = holder.model.getCommand(0) as SetStringValueWithKeyCommand
            val time = holder.model.time ?: 0
            // Validation is delegated to the underlying row model; an invalid time marks the
            // field, focuses it and stops before anything is sent.
            if ((holder.model.rowModel as BottleFeedingModel).isInvalid(time)) {
                with(holder.binding.timeOfFeeding) {
                    this.error = context.getString(R.string.invalid_time)
                    this.requestFocus()
                }
                return
            }
            // Type 3 and any other value leave this empty, and formatType then adds nothing to the
            // message.
            var feedingType = ""
            when (holder.model.feedingType) {
                2 -> feedingType = holder.itemView.resources.getString(R.string.breast_milk)
                1 -> feedingType = holder.itemView.resources.getString(R.string.formula_milk)
            }
            // The message template receives the formatted time, the amount phrase and the type
            // phrase; each phrase can be empty.
            val data =
                MessageBuilder.create(
                    holder.itemView.context,
                    R.string.bottle_feeding_log_page_message
                )
                    .withArg("time", TimeFormatter.format(holder.itemView.context, time))
                    .withArg(
                        "amount",
                        holder.formatAmount(
                            holder.model.amount,
                            (holder.model.items!![0] as InputRowItem).primaryText
                        )
                    )
                    .withArg("type", holder.formatType(feedingType))
                    .build().toString()
            // After the value is applied the model is reset and the row redrawn, so it is blank
            // for the next entry.
            command.setValue(time, holder.model.key, data)
            command.apply()
            holder.model.reset()
            holder.updateViews()
        }
    }

    /**
     * A zero amount yields an empty phrase; otherwise the plain Float text is used, e.g. 3.5 with
     * "oz" fills the template with "3.5" and "oz", not the two-decimal form shown in the row.
     */
    private fun formatAmount(amount: Float?, unit: String?): String {
        return if (amount != 0f) {
            val res: Int = R.string.bottle_feeding_amount_message
            MessageBuilder.create(
                itemView.context,
                res
            ).withArg("amount", amount.toString())
                .withArg("unit", unit).build().toString()
        } else ""
    }

    /**
     * Chooses the template by whether an amount is also being logged; no type gives an empty
     * string.
     */
    private fun formatType(type: String): String {
        return when {
            type != "" && model.amount != 0f -> {
                MessageBuilder.create(
                    itemView.context,
                    R.string.bottle_feeding_type_message_with_amount
                ).withArg("type", type).build().toString()
            }
            type != "" -> {
                MessageBuilder.create(
                    itemView.context,
                    R.string.bottle_feeding_type_message_without_amount
                ).withArg("type", type).build().toString()
            }
            else -> ""
        }
    }

    /**
     * Text uses the dark accent set in bind and the ripple uses the light accent.
     */
    private fun styleButton(button: MaterialButton, accentLightColor: Int) {
        button.setTextColor(accentDarkColor)
        button.rippleColor = ColorStateList.valueOf(accentLightColor)
    }

    private fun openAmountDialog() {
        // The first item supplies the input limits and unit; without it the range defaults to
        // 0..100 with 2 decimals.
        val item = model.items?.get(0)
        val rows = mutableListOf<Any>()
        rows.add(
            NumberRow(
                resources = root.context.resources,
                minAmount = item?.minValue ?: 0,
                maxAmount = item?.maxValue ?: 100,
                decimal = true
            )
        )
        rows.add(
            TextRow(
                title = root.context.resources.getString(R.string.hundredth)
            )
        )
        BrandedManualEntryDialog.Builder(
            title = root.context.resources.getString(R.string.amount),
            startingValue = model.amount.toString(),
            unit = MessageBuilder.create(
                root.context,
                R.string.amount_input_unit_format
            ).withArg("units", item?.primaryText).build().toString(),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        )
            .setDecimals(item?.decimalsNumber ?: 2)
            .build().also { dialog ->
                dialog.adapter = RowsAdapter(rows.toList())
                // The entered text is parsed to Float, stored, and shown through updateViews.
                dialog.setOnValueSet {
                    model.amount = it.toFloat()
                    updateViews()
                }
            }.show(fragmentManager, "BrandedManualEntryDialog")
    }

    private fun showResetDialog() {
        // Asks for confirmation before clearing the model; only the positive button changes
        // anything.
        OviaAlertDialog.AlertDialogBuilder()
            .setTitle(root.context.getString(R.string.dialog_logpage_reset_title))
            .setMessage(root.context.getString(R.string.dialog_logpage_reset_message))
            .setPositiveButton(root.context.getString(R.string.yes_caps))
            .setListener(
                object : AlertDialogListener {
                    // Declining leaves the model and row untouched.
                    override fun onNegativeClick() {

                    }

                    override fun onPositiveClick() {
                        model.reset()
                        updateViews()
                    }

                }
            ).build().apply {
                show(fragmentManager, "OviaAlertDialog")
            }
    }

}
