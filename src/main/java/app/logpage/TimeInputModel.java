package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.time.LocalTime;
import java.util.List;

import app.logpage.state.BaseLogState;
import event.BaseIndexedAction;
import kotlin.jvm.functions.Function0;

/**
 * A timed number (block types 57 and 256): a value (e.g. a weight, with its unit or a note) at a
 * time of day, stored under the minute of day. The time starts at now; futureCheck tells whether
 * times after now are refused.
 */
public class TimeInputModel extends ExpandableRowGroup {

    private final SectionColorCategory theme;
    private final Function0<Boolean> futureCheck;
    private LocalTime time = LocalTime.now().withSecond(0).withNano(0);
    private Float value;
    private String note;

    public TimeInputModel(List<? extends RowItem> rows, BaseLogState state, SectionColorCategory theme, int type,
                          Function0<Boolean> futureCheck) {
        super(type, rows, state);
        this.theme = theme;
        this.futureCheck = futureCheck;
    }

    public SectionColorCategory getTheme() {
        return theme;
    }

    public Function0<Boolean> futureCheck() {
        return futureCheck;
    }

    public LocalTime getTime() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time = time;
    }

    public Float getValue() {
        return value;
    }

    public void setWeight(Float value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** A value was entered. */
    public boolean isValid() {
        return value != null;
    }

    public BaseIndexedAction getAction(int index) {
        return (BaseIndexedAction) getItem(index);
    }

    /** Empties the entry and sets the time back to now. */
    public void clear() {
        value = null;
        note = null;
        time = LocalTime.now().withSecond(0).withNano(0);
    }

    public void reset() {
        clear();
    }

    /** An entered value not yet submitted. */
    @Override
    public boolean isExpandable() {
        return value != null;
    }
}
