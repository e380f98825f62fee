/*
 * A field that holds a duration in weeks and days, picked through a WeeksDialogFragment. weeks,
 * days and valueInDays are kept in step, with valueInDays = weeks * 7 + days and -1 meaning unset.
 * The first click creates the dialog; later clicks reuse it and refresh it with the current
 * values. A pick comes back through weeksDaysListener, which updates the text and state and then
 * forwards to the outside listener. Cancelling the dialog resets the value to minWeeks whole weeks
 * and clears the text.
 */
package com.britezo.parenting.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.britezo.ovia.ui.fragment.WeeksDialogFragment;
import com.britezo.parenting.R;

import picker.PickerView;

public class WeeksPickerView extends PickerView implements
        DialogInterface.OnCancelListener,
        View.OnClickListener {

    private int weeks;
    private int days;
    private int valueInDays;
    private int minWeeks;

    private FragmentManager fragmentManager;
    private WeeksDialogFragment weeksDialog;
    private WeeksDialogFragment.OnWeeksSetListener weeksSetListener;
    /**
     * Handles the dialog's result before passing it on, so the view's own state is updated ahead
     * of any outside listener.
     */
    private final WeeksDialogFragment.OnWeeksSetListener weeksDaysListener =
            new WeeksDialogFragment.OnWeeksSetListener() {

                @Override
                public void onWeeksSet(int weeks, int days) {
                    Resources resources = getResources();

                    String weeksString = resources.getQuantityString(R.plurals.weeks_num, weeks,
                            weeks);

                    String daysString = resources.getQuantityString(R.plurals.days_num, days,
                            days);

                    // The text is built from two plural strings, one for weeks and one for days,
                    // joined by a space.
                    setValue(weeksString + ' ' + daysString);
                    // For example, 3 weeks and 2 days give 23.
                    valueInDays = weeks * 7 + days;
                    WeeksPickerView.this.weeks = weeks;
                    WeeksPickerView.this.days = days;
                    if (weeksSetListener != null) {
                        weeksSetListener.onWeeksSet(weeks, days);
                    }
                }
            };

    public WeeksPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeeksPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        weeks = 0;
        days = 0;
        // -1 means no value has been set yet
        valueInDays = -1;
        minWeeks = 0;

        setOnFieldClickListener(this);
    }

    private void updateDialog() {
        weeksDialog.setValues(weeks, days);
    }

    public WeeksDialogFragment createDialog() {
        weeksDialog = WeeksDialogFragment.newInstance(title, minWeeks, 36,
                weeks, days, getResources()
                .getString(R.string.i_dont_know), weeksDaysListener);
        weeksDialog.setOnCancelListener(this);

        return weeksDialog;
    }

    public int getValueInDays() {
        return valueInDays;
    }

    public WeeksDialogFragment.OnWeeksSetListener getWeeksSetListener() {
        return weeksSetListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // For example, with minWeeks 4 the value becomes 28 days (4 weeks, 0 days) and the text is
        // cleared.
        setInitialValueInDays(minWeeks * 7);
    }

    @Override
    public void onClick(View v) {
        // The reused dialog keeps its old values, so updateDialog pushes the current weeks and
        // days before it is shown again.
        if (weeksDialog == null) {
            weeksDialog = createDialog();
        } else {
            updateDialog();
        }

        weeksDialog.show(fragmentManager, "WeeksPickerView");
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setInitialValueInDays(int days) {
        valueInDays = days;
        // Integer division and remainder split the days, so 23 becomes 3 weeks and 2 days.
        weeks = valueInDays / 7;
        this.days = valueInDays % 7;
        // The values are stored but the text stays blank, so the dialog opens at them without
        // showing a choice.
        setValue(null);
    }

    public void setInitialWeeks(int weeks) {
        // Only the weeks field changes here; days and valueInDays keep their values.
        this.weeks = weeks;
    }

    public void setMinWeeks(int minWeeks) {
        this.minWeeks = minWeeks;
    }

    /**
     * Sets the same state and text as a dialog pick, but does not notify weeksSetListener.
     */
    public void setValueInDays(int days) {
        valueInDays = days;
        weeks = valueInDays / 7;
        this.days = valueInDays % 7;
        Resources resources = getResources();

        String weeksString = resources.getQuantityString(R.plurals.weeks_num, weeks, weeks);
        String daysString = resources.getQuantityString(R.plurals.days_num, this.days, this.days);

        setValue(weeksString + ' ' + daysString);
    }

    public void setWeeksSetListener(WeeksDialogFragment.OnWeeksSetListener weeksSetListener) {
        this.weeksSetListener = weeksSetListener;
    }
}
