/*
 * Shows a dialog with two integer text fields, checks each against its own minimum and maximum,
 * and passes both numbers to a listener when they pass. Settings travel in the fragment's
 * arguments Bundle: the nested Builder fills it, the fragment's own setters add to it after build,
 * and readArguments copies it into fields inside onCreateDialog before the views are filled.
 * Submitting, from the Done button or the IME Done action on the right field, runs validateInputs,
 * which puts error text on failing fields. Only when both fields pass does the listener get the
 * parsed values and the dialog close, and closing also hides the soft keyboard.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.resources.ColorRes
import app.resources.StringRes
import app.resources.ViewIds
import app.validation.NumberPickerConfig
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.britezo.ovia.utils.AppUtils

/**
 * Acts as its own click handler for the Done and Cancel buttons, and onClick dispatches on the
 * view id.
 */
class TwoNumberPickerFragment : DialogFragment(), View.OnClickListener {
    /**
     * Held only in memory, not in the arguments Bundle, so it has to be set through setListener or
     * Builder.setListener.
     */
    private var listener: OnNumbersSelectedListener? = null
    private var title: String? = null
    private var cancelText: String? = null

    /**
     * These start at the same defaults that readArguments falls back to: 0 for initial values and
     * minimums, 100 for maximums. readArguments overwrites them each time onCreateDialog runs.
     */
    private var initialLeftValue = 0
    private var initialRightValue = 0

    private var minLeftValue = 0
    private var maxLeftValue = 100

    private var minRightValue = 0
    private var maxRightValue = 100

    /**
     * -1 means no label was given, and onCreateDialog then skips setHint for that field.
     */
    private var leftLabelResId = -1
    private var rightLabelResId = -1

    /**
     * Writes straight into the existing arguments, so it must be called after Builder.build has
     * attached them (requireArguments throws otherwise). It must also come before the dialog is
     * created for the value to appear. The key literal matches INITIAL_LEFT_VALUE.
     */
    fun setInitialLeftValue(value: Int) {
        requireArguments().putInt("initialLeftVal", value)
    }

    fun setInitialRightValue(value: Int) {
        requireArguments().putInt("initialRightVal", value)
    }

    interface OnNumbersSelectedListener {
        fun onNumbersSelected(left: Int, right: Int)
    }

    fun setListener(listener: OnNumbersSelectedListener?) {
        this.listener = listener
    }

    /**
     * Skips showing when this instance is already added or another fragment is registered under
     * TAG, so repeated calls do not stack a second dialog.
     */
    fun showIfNotAdded(manager: FragmentManager) {
        if (!isAdded && manager.findFragmentByTag(TAG) == null) {
            super.show(manager, TAG)
        }
    }

    /**
     * Dismisses only while the fragment is attached and not hidden, then hides the keyboard
     * through the host activity. Cancel and a successful submit both go through here.
     */
    override fun dismiss() {
        if (isAdded && !isHidden) {
            super.dismiss()
            AppUtils.hideKeyboard(requireActivity())
        }
    }

    /**
     * Overwrites the title in the existing arguments under the same key as TITLE, with the same
     * call-order rule as setInitialLeftValue.
     */
    fun setTitle(title: String?) {
        requireArguments().putString("title", title)
    }

    private lateinit var leftInputLayout: TextInputLayout
    private lateinit var rightInputLayout: TextInputLayout
    private lateinit var leftEditText: TextInputEditText
    private lateinit var rightEditText: TextInputEditText

    private lateinit var leftFieldValidator: NumberPickerConfig
    private lateinit var rightFieldValidator: NumberPickerConfig

    override fun onClick(view: View) {
        when (view.id) {
            ViewIds.buttonCancel -> dismiss()
            ViewIds.buttonDone -> submitValues()
        }
    }

    /**
     * With no listener set this returns before validating, so Done leaves the dialog open and
     * shows no errors. Parsing with toInt relies on validateInputs having accepted both texts.
     */
    private fun submitValues() {
        if (listener == null) return
        if (validateInputs()) {
            listener!!.onNumbersSelected(
                leftEditText.text.toString().toInt(),
                rightEditText.text.toString().toInt()
            )
            dismiss()
        }
    }

    /**
     * Attached only to the right field. Returning true for IME_ACTION_DONE consumes the action,
     * while any other action returns false and is left to default handling.
     */
    private fun handleEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitValues()
            return true
        }
        return false
    }

    /**
     * The views have to be looked up and readArguments run before the hints, texts and validators
     * are set, because those steps read the fields that readArguments fills.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)

        val view = layoutInflater.inflate(ColorRes.dialogTwoNumberPicker, null)

        val tvTitle: TextView = view.requireViewById(ViewIds.textTitle)
        val btnDone: MaterialButton = view.requireViewById(ViewIds.buttonDone)
        val btnCancel: MaterialButton = view.requireViewById(ViewIds.buttonCancel)

        leftInputLayout = view.requireViewById(ViewIds.leftInputLayout)
        rightInputLayout = view.requireViewById(ViewIds.rightInputLayout)

        leftEditText = view.requireViewById(ViewIds.leftEditText)
        rightEditText = view.requireViewById(ViewIds.rightEditText)

        builder.setView(view)
        readArguments()

        if (leftLabelResId != -1) leftInputLayout.setHint(leftLabelResId)
        if (rightLabelResId != -1) rightInputLayout.setHint(rightLabelResId)

        leftEditText.setText(initialLeftValue.toString())
        rightEditText.setText(initialRightValue.toString())
        rightEditText.setOnEditorActionListener { v, actionId, event ->
            handleEditorAction(v, actionId, event)
        }

        // Validators are rebuilt on every dialog creation from the current bounds. With no bounds
        // in the arguments, each field gets 0 and 100.
        leftFieldValidator = NumberPickerConfig(
            resources = resources,
            minValue = minLeftValue,
            maxValue = maxLeftValue,
        )
        rightFieldValidator = NumberPickerConfig(
            resources = resources,
            minValue = minRightValue,
            maxValue = maxRightValue,
        )

        tvTitle.text = title
        btnDone.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        // A null or empty cancel text leaves the button's layout text in place.
        if (cancelText?.isNotEmpty() == true) {
            btnCancel.text = cancelText
        }
        // The keyboard for the left field is requested from the show listener, once the dialog
        // window exists, through a delayed helper.
        return builder.create().apply {
            setOnShowListener { dialog ->
                showKeyboardForLeftField(dialog)
            }
            setCanceledOnTouchOutside(true)
        }
    }

    private fun showKeyboardForLeftField(dialog: DialogInterface?) {
        AppUtils.showKeyboardDelayed(requireContext(), leftEditText)
    }

    private fun readArguments() {
        requireArguments().apply {
            title = getString(TITLE)
            cancelText = getString(STRING_CANCEL)
            initialLeftValue = getInt(INITIAL_LEFT_VALUE, 0)
            initialRightValue = getInt(INITIAL_RIGHT_VALUE, 0)
            minLeftValue = getInt(MIN_LEFT_VALUE, 0)
            minRightValue = getInt(MIN_RIGHT_VALUE, 0)
            maxLeftValue = getInt(MAX_LEFT_VALUE, 100)
            maxRightValue = getInt(MAX_RIGHT_VALUE, 100)
            leftLabelResId = getInt(LEFT_LABEL_RES_ID, -1)
            rightLabelResId = getInt(RIGHT_LABEL_RES_ID, -1)
        }
    }

    /**
     * Errors are cleared first so that an earlier failure cannot keep blocking. Both fields are
     * checked without short-circuiting, so both can show an error at once, and the result is true
     * only when neither layout still carries an error.
     */
    private fun validateInputs(): Boolean {
        leftInputLayout.error = null
        rightInputLayout.error = null

        if (!leftFieldValidator.isValid(leftEditText.text.toString()))
            leftInputLayout.error = leftFieldValidator.errorMessage

        if (!rightFieldValidator.isValid(rightEditText.text.toString()))
            rightInputLayout.error = rightFieldValidator.errorMessage

        return leftInputLayout.error == null && rightInputLayout.error == null
    }

    /**
     * Collects values into a fresh Bundle and attaches it in build. Only the title, maximums,
     * labels and listener can be set here, so minimums stay at 0 and initial values must be added
     * later through the fragment's setters.
     */
    class Builder {
        private val fragment: TwoNumberPickerFragment = TwoNumberPickerFragment()
        private val args: Bundle = Bundle()

        fun setTitle(title: String?) =
            apply {
                args.putString(TITLE, title)
            }

        fun setMaxLeftValue(value: Int) = apply {
            args.putInt(MAX_LEFT_VALUE, value)
        }

        fun setMaxRightValue(value: Int) = apply {
            args.putInt(MAX_RIGHT_VALUE, value)
        }

        fun setListener(listener: OnNumbersSelectedListener?) = apply {
            fragment.setListener(listener)
        }

        fun setLeftLabelResId(resId: Int) = apply {
            args.putInt(LEFT_LABEL_RES_ID, resId)
        }

        fun setRightLabelResId(resId: Int) = apply {
            args.putInt(RIGHT_LABEL_RES_ID, resId)
        }

        /**
         * Each Builder wraps one fragment instance, so calling build twice returns the same
         * fragment with the same Bundle.
         */
        fun build(): TwoNumberPickerFragment {
            fragment.arguments = args
            fragment.isCancelable = true

            return fragment
        }

        companion object {
            /**
             * Preset that limits the left field to 0..23 with the hours label and the right field
             * to 0..59 with the minutes label; minimums stay at their default of 0.
             */
            fun createDefault(): Builder =
                Builder()
                    .setMaxLeftValue(23)
                    .setMaxRightValue(59)
                    .setLeftLabelResId(StringRes.hoursLabel)
                    .setRightLabelResId(StringRes.minutesLabel)
        }

    }

    /**
     * Argument keys shared by the Builder, the fragment's setters and readArguments. TAG
     * identifies the dialog in showIfNotAdded.
     */
    companion object {
        private const val TAG = "TwoNumberPickerFragment"

        private const val TITLE = "title"
        private const val INITIAL_LEFT_VALUE = "initialLeftVal"
        private const val INITIAL_RIGHT_VALUE = "initialRightVal"
        private const val MAX_LEFT_VALUE = "maxLeftVal"
        private const val MAX_RIGHT_VALUE = "maxRightVal"
        private const val MIN_LEFT_VALUE = "minLeftVal"
        private const val MIN_RIGHT_VALUE = "minRightVal"
        private const val LEFT_LABEL_RES_ID = "leftLabelResId"
        private const val RIGHT_LABEL_RES_ID = "rightLabelResId"
        private const val STRING_CANCEL = "cancelString"
    }
}
