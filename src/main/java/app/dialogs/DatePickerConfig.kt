/*
 * Holds the settings for a Material date picker and builds a dialog fragment from them when
 * createPicker is called. The builder gets the input mode and title first. The optional start and
 * end bounds then do two jobs: they set the calendar's visible range, and they feed validators
 * that a day must all pass to be picked. Callbacks become listeners only when they were supplied.
 */
package app.dialogs

import androidx.fragment.app.DialogFragment
import app.resources.StyleIds
import app.util.UDate
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Duration
import java.time.LocalDateTime

internal class DatePickerConfig(
    private val titleRes: Int? = null,
    private val title: CharSequence? = null,
    private val selection: Long = MaterialDatePicker.todayInUtcMilliseconds(),
    private val inputMode: Int = MaterialDatePicker.INPUT_MODE_CALENDAR,
    private val start: Long? = null,
    private val end: Long? = LocalDateTime.now().UDate(),
    private val onDismiss: (() -> Unit)? = null,
    private val onPositiveClick: ((Long?) -> Unit)? = null
) {
    fun createPicker(): DialogFragment {
        val builder = MaterialDatePicker.Builder.datePicker()
            .setInputMode(inputMode)

        titleRes?.let { builder.setTitleText(it) }
        // Runs after the resource title, so a non-empty title text replaces it, while an empty one
        // leaves the resource title in place.
        title?.let { if (it.isNotEmpty()) builder.setTitleText(it) }

        val validators = mutableListOf<CalendarConstraints.DateValidator>()
        start?.let {
            // For a start at midnight of day N, the forward validator gets midnight of day N-1, so
            // that earlier day still passes.
            val adjustedStart = it - Duration.ofDays(1).toMillis() // allow dates from one day before start
            validators.add(DateValidatorPointForward.from(adjustedStart))
        }
        end?.let { validators.add(DateValidatorPointBackward.before(it)) }

        builder.setCalendarConstraints(
            CalendarConstraints.Builder().apply {
                start?.let { setStart(it) }
                end?.let { setEnd(it) }
                setOpenAt(selection)
                // With neither bound the list is empty, and the composite then rejects no date.
                setValidator(CompositeDateValidator.allOf(validators))
            }.build()
        )

        builder.setTheme(StyleIds.styleDefault)
        builder.setSelection(selection)
        val picker = builder.build()

        if (onPositiveClick != null) {
            picker.addOnPositiveButtonClickListener { selectedDate ->
                onPositiveClick.invoke(selectedDate!!)
            }
        }
        if (onDismiss != null) {
            picker.addOnDismissListener {
                onDismiss.invoke()
            }
        }

        return picker
    }

    internal companion object
}
