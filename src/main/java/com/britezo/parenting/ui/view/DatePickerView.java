/*
 * A text field that lets the user pick a date from a dialog, keeps the chosen day in a Calendar
 * and shows it as text. Tapping the field opens the dialog with the current calendar time and the
 * min/max bounds. The dialog's result goes through onDateSelected, which updates the text, the
 * calendar and the optional listener. setDate, setSelectedDate and resetDate set the calendar from
 * code. hasValue follows whether the shown text is non-empty, so getSelectedDate returns null
 * whenever the field looks blank. The dialog is shown through the fragment manager passed to
 * setFragmentManager.
 */
package com.britezo.parenting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import dates.DateUtils2;
import com.britezo.ovia.domain.extensions.DateExtensions;
import com.britezo.ovia.ui.dialogs.DatePickerDialog;
import com.britezo.parenting.R;

import java.util.Calendar;

import kotlin.Unit;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import attrs.Styleable;

public class DatePickerView extends TextInputEditText {

    private final Calendar calendar;
    private FragmentManager fragmentManager;
    private long minDate;
    private long maxDate;
    private OnDateSetListener onDateSetListener;
    private final boolean disabled;
    private boolean hasValue;

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.datePickerViewStyle);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 means no lower bound is set
        minDate = -1;
        LocalDateTime today = LocalDateTime.now();
        // The default upper bound is the current date-time passed through e0(3), then converted to
        // epoch milliseconds.
        maxDate = DateExtensions.toMillis(today.e0(3));
        calendar = Calendar.getInstance();
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, Styleable.DatePickerView, defStyleAttr,
                        R.style.BaseOnBoardingTextInputEditTextDisabled);
        // Index 0 of the styled attributes is read as the disabled flag, defaulting to false. The
        // array is recycled as soon as it has been read.
        disabled = typedArray.getBoolean(0, false);
        typedArray.recycle();
        setOnClickListener(this::showDatePicker);
    }

    /**
     * Returns Unit because the dialog takes this as a Kotlin function callback. LocalDate months
     * run 1–12, but Calendar and the listener use 0–11, hence the -1: a March pick gives 2.
     */
    private Unit onDateSelected(Long millisValue) {
        LocalDate selectedDate = DateExtensions.toLocalDate(millisValue);
        // Dialog picks use the localized LONG format, while setDate and setSelectedDateFully use
        // the fixed "MMMM dd, yyyy" pattern.
        setValue(selectedDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)));
        calendar.set(selectedDate.getYear(), selectedDate.getMonthValue() - 1, selectedDate.getDayOfMonth());
        if (onDateSetListener != null) {
            onDateSetListener
                    .onDateSet(selectedDate.getYear(), selectedDate.getMonthValue() - 1, selectedDate.getDayOfMonth());
        }
        return Unit.INSTANCE;
    }

    private void showDatePicker(View v) {
        // The disabled flag is passed as 1 or 0. A minDate of -1 is turned into null, so the
        // dialog gets no lower bound. The hint must be set, because it is converted to the dialog
        // title.
        DatePickerDialog datePickerDialog = new DatePickerDialog(null, getHint().toString(),
                calendar.getTimeInMillis(), disabled ? 1 : 0,
                minDate != -1 ? minDate : null, maxDate,
                this::onDateSelected);
        datePickerDialog.build().show(fragmentManager, "BrandedDatePickerDialog");
    }

    private void setValue(String value) {
        // Both null and "" clear hasValue, so both make getSelectedDate return null.
        hasValue = !TextUtils.isEmpty(value);
        setText(value);
    }

    /**
     * Moves the calendar but clears the text. The next dialog opens at this date, while
     * getSelectedDate still reports nothing.
     */
    public void resetDate(int year, int monthOfYear, int dayOfMonth) {
        calendar.set(year, monthOfYear, dayOfMonth);
        setValue(null);
    }

    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        calendar.set(year, monthOfYear, dayOfMonth);
        setValue(DateUtils2.format(calendar, "MMMM dd, yyyy"));
    }

    public Calendar getSelectedDate() {
        // Hands out the view's own Calendar instance, so a caller that changes it also changes
        // what the dialog opens at.
        return hasValue ? calendar : null;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    public void setSelectedDate(Calendar calendar) {
        if (calendar != null) {
            setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

        } else {
            // A null argument resets the day to today and clears the text. Calendar.set here
            // leaves the existing time-of-day fields as they were.
            Calendar c = Calendar.getInstance();
            this.calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            setValue("");
        }
    }

    public void setSelectedDateFully(Calendar calendar) {
        // Expects a non-null calendar. Unlike setDate, it also copies the hour, minute and second.
        this.calendar
                .set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND));
        setValue(DateUtils2.format(this.calendar, "MMMM dd, yyyy"));
    }

    public interface OnDateSetListener {

        void onDateSet(int year, int monthOfTheYear, int dayOfTheMonth);
    }
}
