package app.res.ids

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.britezo.parenting.R

/**
 * One consent row (layout consent_toggle): a toggle, its label and an error line under it. Checking
 * the toggle hides the error; the listener, if any, runs after that.
 */
class ConsentToggleDelegate @JvmOverloads constructor(
    root: View,
    labelText: String,
    listener: CompoundButton.OnCheckedChangeListener? = null
) {
    val toggle: CompoundButton = root.findViewById(R.id.consent_toggle)
    val label: TextView = root.findViewById(R.id.consent_label)
    private val error: TextView = root.findViewById(R.id.consent_error)

    init {
        label.text = labelText
        toggle.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                error.visibility = View.GONE
            }
            listener?.onCheckedChanged(button, isChecked)
        }
    }

    fun toggle(): CompoundButton = toggle

    fun label(): TextView = label

    fun showError(message: String) {
        error.text = message
        error.visibility = View.VISIBLE
    }

    fun setToggleEnabled(enabled: Boolean) {
        toggle.isEnabled = enabled
    }
}
