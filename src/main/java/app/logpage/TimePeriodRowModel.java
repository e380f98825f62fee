package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.util.List;

import app.BaseApplication;
import app.logpage.state.BaseLogState;
import app.resources.StringRes;
import event.BaseIndexedAction;

/**
 * A time range being entered (row type 9, e.g. a nap): start and end as minutes of day and the
 * duration in minutes, -1 where not set. Submitted ranges go to the TimePeriodState keyed by their
 * start.
 */
public class TimePeriodRowModel extends ExpandableRowGroup {

    private final String title;
    private final SectionColorCategory category;
    private int startTime = -1;
    private int endTime = -1;
    private int duration = -1;

    public TimePeriodRowModel(List<? extends RowItem> rows, BaseLogState state, String title,
                              SectionColorCategory category) {
        super(9, rows, state);
        this.title = title;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public SectionColorCategory getCategory() {
        return category;
    }

    /** A start time kept from an earlier screen (e.g. the sleep timer). */
    public void setInitialValue(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean hasStartTime() {
        return startTime != -1;
    }

    public boolean hasEndTime() {
        return endTime != -1;
    }

    public boolean isDurationEntered() {
        return duration != -1;
    }

    /** A duration of a day or more, or of none. */
    public boolean isDurationOutOfRange() {
        return duration != -1 && (duration <= 0 || duration >= 24 * 60);
    }

    /** Start, end and duration are all set. */
    public boolean isFullyDefined() {
        return hasStartTime() && hasEndTime() && isDurationEntered();
    }

    /** Some but not all of start, end and duration are set. */
    public boolean isPartiallyFilled() {
        return (hasStartTime() || hasEndTime() || isDurationEntered()) && !isFullyDefined();
    }

    public String getErrorMessage() {
        return BaseApplication.getInstance().getString(StringRes.TIME_INVALID_ERROR);
    }

    public BaseIndexedAction getAction(int index) {
        return (BaseIndexedAction) getItem(index);
    }

    public void reset() {
        startTime = -1;
        endTime = -1;
        duration = -1;
    }

    /** After the range was submitted: the fields are emptied for the next one. */
    public void commit() {
        reset();
    }

    @Override
    public boolean isExpandable() {
        return hasStartTime() || hasEndTime() || isDurationEntered();
    }
}
