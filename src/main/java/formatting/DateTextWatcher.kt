package formatting

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps a date field in the MM/DD/YYYY form while typing: the digits are regrouped with slashes,
 * e.g. typing 03052020 shows 03/05/2020.
 */
class DateTextWatcher : TextWatcher {
    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (editing) {
            return
        }
        val digits = s.filter { it.isDigit() }.take(8)
        val formatted = StringBuilder()
        digits.forEachIndexed { index, c ->
            if (index == 2 || index == 4) {
                formatted.append('/')
            }
            formatted.append(c)
        }
        if (formatted.toString() != s.toString()) {
            editing = true
            s.replace(0, s.length, formatted)
            editing = false
        }
    }
}
