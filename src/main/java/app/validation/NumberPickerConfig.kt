package app.validation

import android.content.res.Resources
import com.britezo.parenting.R
import com.squareup.phrase.Phrase

/**
 * The range a number entry must lie in (minValue..maxValue, whole numbers unless useDecimals),
 * with the value a picker starts at. As a Validator it accepts text holding such a number.
 */
class NumberPickerConfig @JvmOverloads constructor(
    private val resources: Resources,
    val minValue: Number = 0,
    val maxValue: Number,
    val useDecimals: Boolean = false,
    val defaultValue: Number = minValue,
) : Validator<String> {

    override fun validate(value: String?): Boolean {
        val number: Double? = if (useDecimals) {
            value?.toDoubleOrNull()
        } else {
            value?.toIntOrNull()?.toDouble()
        }
        return number != null && number >= minValue.toDouble() && number <= maxValue.toDouble()
    }

    fun isValid(value: String?): Boolean = validate(value)

    override fun getErrorMessage(): String {
        return Phrase.from(resources, R.string.logpage_range_error)
            .put("min_value", format(minValue))
            .put("max_value", format(maxValue))
            .format()
            .toString()
    }

    private fun format(number: Number): String {
        val d = number.toDouble()
        return if (d == Math.rint(d)) d.toLong().toString() else d.toString()
    }
}
