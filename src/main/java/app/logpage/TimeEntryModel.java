package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.time.LocalTime;
import java.util.List;

import app.logpage.state.BaseLogState;
import event.BaseIndexedAction;
import kotlin.jvm.functions.Function0;

/**
 * A blood pressure entry (row type 56): systolic and diastolic values typed as text at a time of
 * day, stored under the minute of day. futureCheck tells whether times after now are refused.
 */
public class TimeEntryModel extends ExpandableRowGroup {

    private final SectionColorCategory colorCategory;
    private final Function0<Boolean> futureCheck;
    private LocalTime time;
    private String systolic;
    private String diastolic;

    public TimeEntryModel(List<? extends RowItem> rows, BaseLogState state, SectionColorCategory colorCategory,
                          Function0<Boolean> futureCheck) {
        super(56, rows, state);
        this.colorCategory = colorCategory;
        this.futureCheck = futureCheck;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public Function0<Boolean> getFutureCheck() {
        return futureCheck;
    }

    public LocalTime getTime() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time = time;
    }

    public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    /**
     * The first value of the reading (systolic) as LogPageAdapterManager reads it to build the
     * stored "systolic/diastolic" value.
     */
    public String getHour() {
        return systolic;
    }

    /** The second value of the reading (diastolic), read together with getHour. */
    public String getMinute() {
        return diastolic;
    }

    private static boolean isNumber(String text) {
        if (text == null || text.isEmpty()) return false;
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Both values are whole numbers. */
    public boolean isValueValid() {
        return isNumber(systolic) && isNumber(diastolic);
    }

    /** A time and both values are set. */
    public boolean isValid() {
        return time != null && isValueValid();
    }

    /** Nothing is entered, so there is nothing to submit. */
    public boolean isComplete() {
        return time == null && systolic == null && diastolic == null;
    }

    /** The entry row is shown only while the page is enabled. */
    public boolean isHidden() {
        return !futureCheck.invoke();
    }

    public BaseIndexedAction getAction(int index) {
        return (BaseIndexedAction) getItem(index);
    }

    public void clear() {
        time = null;
        systolic = null;
        diastolic = null;
    }

    public void reset() {
        clear();
    }

    /** A started entry not yet submitted. */
    @Override
    public boolean isExpandable() {
        return !isComplete();
    }
}
