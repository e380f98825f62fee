package app.res.ids

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.britezo.parenting.R

/**
 * One consent row (layout consent_toggle): its label, its switch and an error line under them.
 * The label starts with text; turning the switch on hides the error, then listener runs.
 */
class ConsentToggleDelegate @JvmOverloads constructor(
    root: View,
    text: String,
    listener: CompoundButton.OnCheckedChangeListener? = null,
) {
    val label: TextView = root.findViewById(R.id.consent_label)
    val toggle: CompoundButton = root.findViewById(R.id.consent_switch)
    private val error: TextView = root.findViewById(R.id.consent_error)

    init {
        label.text = text
        toggle.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                error.visibility = View.GONE
            }
            listener?.onCheckedChanged(button, isChecked)
        }
    }

    fun label(): TextView = label

    /** The label, under the name the health-plan form uses. */
    val textView: TextView get() = label

    fun toggle(): CompoundButton = toggle

    fun setToggleEnabled(enabled: Boolean) {
        toggle.isEnabled = enabled
    }

    fun showError(message: String) {
        error.text = message
        error.visibility = View.VISIBLE
    }
}
