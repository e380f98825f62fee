/*
 * Holds one value for a field, with an optionally bound data point. Binding sets both the point
 * and the value to the point's casted value, so a freshly bound state reports no changes.
 * getValues exports the current value stamped with the calendar time. getDefaultValues exports a
 * data_value of 1, stamped with the point's datetime, once a bound value has been cleared.
 */
package app.logpage.state;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;
import app.util.DateTimeUtils;

public class SingleValueState
        extends BaseLogState {
    private Object value;
    private DataPoint dataPoint;

    SingleValueState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    /**
     * A null value gives an empty list. The object is added only after every put succeeds, so a
     * JSONException also gives an empty list.
     */
    private List buildJson(Object value, String dateTime) {
        if (value == null)
            return Collections.EMPTY_LIST;

        List<JSONObject> result = new ArrayList<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("data_pid", getDataPid());
            obj.put("data_value", value);
            obj.put("datetime", dateTime);
            obj.put("block_id", getBlockId());
            obj.put("section_id", getSectionId());
            result.add(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    @Override
    public void bindDataPoint(DataPoint dataPoint) {
        this.dataPoint = dataPoint;
        this.value = dataPoint.getCastedValue();
    }

    @Override
    public void clearDataPoint() {
        this.dataPoint = null;
    }

    @Override
    public void clearValues() {
        value = null;
    }

    @Override
    public List getDefaultValues(Calendar calendar) {
        // Applies only when a point is bound and the value has been cleared; otherwise nothing is
        // exported.
        if (dataPoint == null || value != null) {
            return Collections.EMPTY_LIST;
        }
        return buildJson(1, dataPoint.getDateTime());
    }

    @Override
    public List getValues(Calendar calendar) {
        return buildJson(value, DateTimeUtils.formatDateTime(calendar));
    }

    @Override
    public List getPendingAdds() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public List getPendingRemovals() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public boolean hasChanges() {
        // A null value never counts as a change, even when a point is bound; that case is reported
        // by getDefaultValues instead. With no point bound, any non-null value counts as a change.
        return value != null && !value.equals(dataPoint != null ? dataPoint.getCastedValue() : null);
    }

    public String getStringValue() {
        // The cast throws ClassCastException when the value is not a String.
        return (String) getValue();
    }

    public Object getValue() {
        return value;
    }

    boolean setValue(Object value) {
        // Setting an equal non-null value returns false. Null is always accepted and returns true,
        // even when the value is already null.
        if (value != null && value.equals(this.value)) {
            return false;
        }
        this.value = value;
        Timber.d("SingleValueState.addValue: -> %s", value);
        return true;
    }
}
