/*
 * Shows a weight picker with two spinners, one for the whole-number part and one for the
 * fractional part, and reports the chosen weight as a Float plus a display label. onCreate reads
 * the mode, starting weight and bounds from the arguments, picks the unit system from app settings
 * (child units in CHILD mode) and fills any missing bounds from the mode. onCreateDialog builds
 * both spinner lists from those values and preselects entries derived from the starting weight. On
 * Done, onClick turns the two positions back into a number: tenths in ADULT mode; otherwise
 * thousandths when metric or sixteenths when not, cut to two decimals.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.BaseApplication
import app.resources.ColorRes
import app.resources.StringRes
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.model.enums.WeightPickerMode
import com.britezo.ovia.model.enums.units.Units
import math.NumberRounder

class WeightPickerFragment : DialogFragment(), View.OnClickListener {
    private var listener: OnWeightSelectedListener? = null
    /**
     * -1 marks that no starting weight was given, and the selection helpers then fall back to
     * defaults.
     */
    private var initialWeight: Float = -1f
    private var minValue = -1
    private var maxValue = -1
    private lateinit var integerSpinner: Spinner
    private lateinit var fractionalSpinner: Spinner
    private lateinit var mode: WeightPickerMode
    private lateinit var weightUnits: Units

    fun setListener(listener: OnWeightSelectedListener?) {
        this.listener = listener
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda.
     */
    fun interface OnWeightSelectedListener {
        fun onWeightSelected(weight: Float, label: String?)
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.buttonDone -> {
                // Spinner positions are offsets: the integer list starts at minValue and the
                // fractional list at mode.startFractional, so both starts are added back.
                val integer = minValue + integerSpinner.selectedItemPosition
                var fractional: Int = mode.startFractional + fractionalSpinner.selectedItemPosition
                val weightValue: Float
                val weight: String
                // ADULT fractions are tenths. With startFractional 0, integer 70 and fractional 5
                // give 70.5, labelled with the integer unit string.
                if (mode == WeightPickerMode.ADULT) {
                    weightValue = integer + fractional / 10.0f
                    weight = weightValue.toString() + " " +
                        getString(weightUnits.weightIntegerPostfixResId)
                } else {
                    // Metric non-adult lists offer only every tenth step, so the count is scaled
                    // by 10 before dividing by 1000. With startFractional 0, integer 3 at position
                    // 25 gives 250 and 3.25.
                    if (weightUnits == Units.METRIC) {
                        fractional *= 10
                    }
                    // Non-metric fractions are sixteenths, so integer 7 with fractional 8 gives
                    // 7.5.
                    val value = if (weightUnits == Units.METRIC) {
                        integer + fractional.toFloat() / 1000.0f
                    } else {
                        integer + fractional.toFloat() / 16.0f
                    }
                    // Truncates to two decimals rather than rounding: 7 and 3/16 is 7.1875, stored
                    // as 7.18. The label keeps the integer and fractional counts separate, each
                    // with its own unit string.
                    weightValue = (value * 100).toInt() / 100.0f
                    weight = integer.toString() + " " +
                        getString(weightUnits.weightIntegerPostfixResId) +
                        " " + fractional +
                        " " + getString(weightUnits.weightFractionPostfixResId)
                }
                listener?.onWeightSelected(weightValue, weight)
                dismiss()
            }
            ViewIds.buttonCancel -> dismiss()
        }
    }

    /**
     * Arguments are read here rather than in onCreateDialog, so the lateinit mode and weightUnits
     * are set before the dialog and selection helpers use them. A missing Bundle falls back to
     * ADULT mode and the -1 markers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initialWeight = arguments?.getFloat(INITIAL_WEIGHT, -1f) ?: -1.toFloat()
        mode = WeightPickerMode.fromInt(
            arguments?.getInt(MODE, WeightPickerMode.ADULT.type) ?: WeightPickerMode.ADULT.type
        )
        val settings = BaseApplication.getInstance().settings
        weightUnits = if (mode == WeightPickerMode.CHILD) settings.childWeightUnits else
            settings.weightUnits
        // A -1 from the caller, or a missing key, means the mode's own range for the chosen units
        // is used; any other value, including 0, is kept.
        minValue = arguments?.getInt(MIN_VALUE, -1) ?: -1
        if (minValue == -1) {
            minValue = mode.getStartInteger(weightUnits!!)
        }
        maxValue = arguments?.getInt(MAX_VALUE, -1) ?: -1
        if (maxValue == -1) {
            maxValue = mode.getEndInteger(weightUnits!!)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)

        val view = layoutInflater.inflate(ColorRes.dialogWeightPicker, null) as LinearLayout
        builder.setView(view)

        val tvTitle = view.requireViewById<TextView>(ViewIds.textTitle)
        val btnDone = view.requireViewById<MaterialButton>(ViewIds.buttonDone)
        val btnCancel = view.requireViewById<MaterialButton>(ViewIds.buttonCancel)

        tvTitle.text = getString(StringRes.weightPickerTitle)
        btnDone.setOnClickListener(this)
        btnCancel.setOnClickListener(this)

        integerSpinner = view.requireViewById(ViewIds.integerSpinner)

        val spinnerAdapter = ArrayAdapter<String>(
            requireContext(),
            ColorRes.spinnerItem
        )
        val isAdult = mode == WeightPickerMode.ADULT
        // ADULT shows bare numbers in the integer list and puts the unit after the fractional
        // digits, for example "70" and ".5" followed by the unit. Other modes attach a unit string
        // to every entry in both lists.
        val integerPattern = if (isAdult)
            "%d" else
            "%d ${getString(weightUnits.weightIntegerPostfixResId)}"

        // The range is inclusive, so the list has maxValue - minValue + 1 entries and position p
        // stands for minValue + p.
        for (i in minValue..maxValue) {
            val item = String.format(integerPattern, i)
            spinnerAdapter.add(item)
        }
        spinnerAdapter.setDropDownViewResource(ColorRes.spinnerDropdownItem)
        integerSpinner.adapter = spinnerAdapter
        integerSpinner.setSelection(computeIntegerSelection())

        fractionalSpinner = view.requireViewById(ViewIds.fractionalSpinner)
        val mineralSpinnerAdapter = ArrayAdapter<String>(
            requireContext(),
            ColorRes.spinnerItem
        )
        val mineralPattern = if (isAdult)
            ".%d ${getString(weightUnits.weightIntegerPostfixResId)}" else
            "%d ${getString(weightUnits.weightFractionPostfixResId)}"
        // Walks the fractional steps for this mode and unit system, and each added entry displays
        // the step value i itself.
        var i = mode.startFractional
        val stop = mode.getEndFractional(weightUnits)
        while (i <= stop) {
            // Metric child weights only offer every tenth fractional step
            val canAdd = weightUnits != Units.METRIC || isAdult || (i % 10 == 0)
            if (canAdd) {
                mineralSpinnerAdapter.add(String.format(mineralPattern, i))
            }
            i++
        }
        mineralSpinnerAdapter.setDropDownViewResource(ColorRes.spinnerDropdownItem)
        fractionalSpinner.adapter = mineralSpinnerAdapter
        // Must come after the adapter is set, because computeFractionalSelection clamps against
        // fractionalSpinner.count.
        fractionalSpinner.setSelection(computeFractionalSelection())
        return builder.create().apply {
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Uses the mode's default integer when there is no positive starting weight. Otherwise it
     * takes the whole part of the weight, subtracts minValue and clamps the result into
     * 0..maxValue - minValue, so 72.5 with minValue 30 gives 42.
     */
    private fun computeIntegerSelection(): Int {
        val defaultSelection = mode.getDefaultInteger(weightUnits) - minValue
        if (initialWeight <= 0f) {
            return defaultSelection
        }
        val selection = (initialWeight / 100f * 100f).toInt() - minValue
        if (selection < 0) {
            return 0
        }
        if (selection > maxValue - minValue) {
            return maxValue - minValue
        }
        return selection
    }

    /**
     * ADULT returns the tenths digit without clamping: 72.5 gives 725 - 720 = 5. Other modes treat
     * only -1 as missing, so zero or negative weights still go through the arithmetic below.
     */
    private fun computeFractionalSelection(): Int {
        if (mode == WeightPickerMode.ADULT) {
            return if (initialWeight == -1f) {
                0
            } else
                ((initialWeight * 10f) - (initialWeight.toInt() * 10f)).toInt()
        }
        if (initialWeight == -1f) {
            return 0
        }
        // Metric takes the thousandths remainder and divides it by 10 to match the every-tenth
        // list, so 3.25 gives 250 and then position 25. Otherwise the sixteenths remainder is
        // rounded, so 7.5 gives 120 % 16 = 8.
        val weightBasedSelection = if (weightUnits == Units.METRIC) {
            NumberRounder.round(
                (initialWeight * 1000f) % 1000f
            ) / 10
        } else {
            NumberRounder.round((initialWeight * 16f) % 16f)
        }
        // Clamped to the last entry when the computed position runs past the end of the list.
        return if (weightBasedSelection > fractionalSpinner.count - 1) {
            fractionalSpinner.count - 1
        } else {
            weightBasedSelection
        }
    }

    companion object {
        private const val INITIAL_WEIGHT = "initial_weight"
        private const val MODE = "mode"
        private const val MIN_VALUE = "min_value"
        private const val MAX_VALUE = "max_value"

        /**
         * Always writes min and max, so passing -1 lets onCreate use the mode's range. The
         * listener is not part of the arguments and must be set through setListener.
         */
        fun newInstance(
            mode: WeightPickerMode,
            initialWeight: Float,
            min: Int,
            max: Int
        ): WeightPickerFragment {
            val fragment = WeightPickerFragment()
            val extras = Bundle()
            extras.putInt(MODE, mode.type)
            extras.putFloat(INITIAL_WEIGHT, initialWeight)
            extras.putInt(MIN_VALUE, min)
            extras.putInt(MAX_VALUE, max)
            fragment.arguments = extras

            return fragment
        }
    }
}
