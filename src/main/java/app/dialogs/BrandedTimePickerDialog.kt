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
 * unless is24Hour is given. create() gives the fragment to show.
 */
class BrandedTimePickerDialog(
    @StringRes private val titleRes: Int?,
    private val title: String?,
    private val style: Int,
    private val initialHourOfDay: Int,
    private val initialMinuteOfHour: Int,
    private val is24Hour: Boolean? = null,
    private val listener: ((Int, Int) -> Unit)?,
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
