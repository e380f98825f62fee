package Q5;

import com.britezo.parenting.R;

public abstract class ProfileResIds {
    public static final int blockedTimeError = R.string.blocked_time_error;
    public static final int futureTimeError = R.string.future_time_error;
    public static final int timePickerTitle = R.string.time_picker_title;
    public static final int weightUnitLabel = R.string.weight_unit_label;
}
