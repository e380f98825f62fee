package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.validation.NumberPickerConfig
import app.validation.Validator

/**
 * A dialog asking for one value typed as text: a title, an optional message, a label above the
 * field, the field's input type and initial text. Confirming checks the text with the validator,
 * if any: an invalid text shows the validator's message under the field and keeps the dialog
 * open; a valid one goes to the listener. TextEntryDialogBuilder builds it.
 */
class BrandedTextEntryDialog : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var label: String? = null
    private var inputType: Int = InputType.TYPE_CLASS_TEXT
    private var initialValue: String? = null
    private var decimalPlaces: Int = -1
    private var maxLength: Int = -1
    private var validator: Validator<String>? = null
    private var onValueEntered: ((String) -> Unit)? = null

    fun setValidator(validator: Validator<String>?) {
        this.validator = validator
    }

    /** The range the number typed must lie in. */
    fun setNumberRange(config: NumberPickerConfig) {
        setValidator(config)
    }

    fun setOnValueEntered(listener: (String) -> Unit) {
        onValueEntered = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, 0)
        }
        if (!label.isNullOrEmpty()) {
            container.addView(TextView(context).apply { text = label })
        }
        val field = EditText(context).apply {
            inputType = if (decimalPlaces > 0) {
                this@BrandedTextEntryDialog.inputType or InputType.TYPE_NUMBER_FLAG_DECIMAL
            } else {
                this@BrandedTextEntryDialog.inputType
            }
            if (maxLength > 0) {
                filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            setText(initialValue)
            setSelection(text.length)
        }
        container.addView(field)
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setView(container)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val text = field.text.toString()
                val check = validator
                if (check != null && !check.validate(text)) {
                    field.error = check.errorMessage
                } else {
                    onValueEntered?.invoke(text)
                    dismiss()
                }
            }
        }
        return dialog
    }

    /**
     * Builds the dialog: title, message, the label above the field, the input type and the
     * initial text.
     */
    class TextEntryDialogBuilder @JvmOverloads constructor(
        private val title: String?,
        private val message: String? = null,
        private val label: String? = null,
        private val inputType: Int = InputType.TYPE_CLASS_TEXT,
        private val initialValue: String? = null,
    ) {
        private var decimalPlaces = -1
        private var maxLength = -1

        /** Decimal places the number may have; above 0 the field takes decimals. */
        fun setDecimalPlaces(decimalPlaces: Int): TextEntryDialogBuilder = apply {
            this.decimalPlaces = decimalPlaces
        }

        /** The longest text accepted; -1 for no limit. */
        fun setMaxLength(maxLength: Int): TextEntryDialogBuilder = apply {
            this.maxLength = maxLength
        }

        fun build(): BrandedTextEntryDialog = BrandedTextEntryDialog().also {
            it.title = title
            it.message = message
            it.label = label
            it.inputType = inputType
            it.initialValue = initialValue
            it.decimalPlaces = decimalPlaces
            it.maxLength = maxLength
        }
    }
}
