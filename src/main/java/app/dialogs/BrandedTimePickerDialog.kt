package app.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

/**
 * A time picker in a dialog, titled by a string resource or a text, opening at the given hour and
 * minute; the listener gets the hour of day and minute picked. 24-hour mode follows the device
 * unless is24Hour is given. create() gives the fragment to show. The listener is kept only in a
 * field, so a recreated dialog closes itself.
 */
class BrandedTimePickerDialog(
    @StringRes private val titleRes: Int? = null,
    private val title: String? = null,
    private val style: Int = 0,
    private val initialHourOfDay: Int = 0,
    private val initialMinuteOfHour: Int = 0,
    private val is24Hour: Boolean? = null,
    private val listener: ((Int, Int) -> Unit)? = null,
) : DialogFragment() {

    constructor(
        title: String?,
        is24Hour: Boolean,
        hour: Int,
        minute: Int,
        onTimeSet: (Int, Int) -> Unit,
    ) : this(null, title, 0, hour, minute, is24Hour, onTimeSet)

    fun create(): BrandedTimePickerDialog = this

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (listener == null) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        val context = requireContext()
        val dialog = TimePickerDialog(
            context,
            style,
            { _, hourOfDay, minute -> listener?.invoke(hourOfDay, minute) },
            initialHourOfDay,
            initialMinuteOfHour,
            is24Hour ?: is24HourFormat(context)
        )
        when {
            title != null -> dialog.setTitle(title)
            titleRes != null -> dialog.setTitle(titleRes)
        }
        return dialog
    }

    companion object {
        @JvmStatic
        fun is24HourFormat(context: Context): Boolean = DateFormat.is24HourFormat(context)

        /** The dialog theme: 0, the context theme's own time picker dialog theme. */
        @JvmStatic
        fun resolveTheme(context: Context): Int = 0
    }
}
