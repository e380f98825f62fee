package app.logpage.state;

import android.text.TextUtils;

import com.britezo.ovia.data.model.logpage.DataPoint;

import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import change.ValueChange;

/**
 * State that describes a set of values for a given data pid. The data pid can be associated with a
 * {@link DataPoint} or not.
 */
public class NumbersSetState extends BaseLogState {
    /**
     * The values the user has modified.
     */
    Set values = new HashSet();

    /**
     * If tracking the timestamps, this map will hold the timestamps for each value in the set.
     */
    private Map timestamps = new HashMap<>();


    /**
     * Holds the existing points.
     */
    private Set points = new HashSet();

    /**
     * The default values, restored when there are no existing points.
     */
    private Set defaultValues = new HashSet();


    /**
     * True if this state should track the timestamps of the saved values.
     */
    private boolean trackTimes;


    /**
     * Timestamps are not tracked.
     */
    NumbersSetState(int dataPid, int blockId, int sectionId) {
        this(dataPid, blockId, sectionId, false);
    }

    private JSONObject buildValueJson(Object value, String dateTime) throws JSONException {
        return buildJson(value, getDataPid(), dateTime);
    }

    /**
     * The point's value also goes into values, so a freshly bound point does not count as a
     * change.
     */
    private void addInitialValue(DataPoint point) {
        points.add(point);
        values.add(point.getCastedValue());
        Timber.d("NumbersSetState.addInitialValue: -> %s", point);
    }


    /**
     * Returns true if any retained data points have the supplied value
     *
     * @param value the value to look for.
     */
    private boolean containsPointValue(Object value) {
        // A null value never matches a point.
        if (value == null) {
            return false;
        }
        for (Object obj : points) {
            DataPoint point = (DataPoint) obj;
            if (value.equals(point.getCastedValue())) {
                return true;
            }
        }
        return false;
    }

    boolean containsValue(Object value) {
        return values.contains(value);
    }

    JSONObject buildJson(Object value,
                         int dataPid,
                         String dateTime) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("data_value", value);
        json.put("data_pid", dataPid);
        json.put("datetime", dateTime);
        json.put("block_id", getBlockId());
        json.put("section_id", getSectionId());

        return json;
    }


    protected boolean hasPoints() {
        return (points.size() != 0);
    }


    ValueChange takeMatchingEntry(Object value) {
        ValueChange match = null;
        for (Object obj : pendingEntries) {
            ValueChange val = (ValueChange) obj;
            if (value.equals(val.getValue())) {
                match = val;
                break;
            }
        }
        if (pendingEntries.remove(match)) {
            return match;
        }
        return null;
    }

    /**
     * Removes a value from the saved values.
     *
     * @param value the value for the pid
     * @return true if successful, or false otherwise (i.e. not an existing saved value).
     */
    boolean removeValue(Object value) {
        Timber.d("NumbersSetState.removeValue: -> %s", value);

        if (trackTimes) {
            timestamps.remove(value);
        }
        return values.remove(value);

    }


    /**
     * Associates a {@link DataPoint} with its data value, which will be obtained according to the
     * {@link DataPoint#getCastedValue()}.
     *
     * @param dataPoint the dataPoint to associate with the value.
     */
    @Override
    public void bindDataPoint(DataPoint dataPoint) {
        addInitialValue(dataPoint);
    }


    @Override
    public void clearDataPoint() {
        points.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("NumbersSetState.clearValues");
        values.clear();

        if (trackTimes) {
            timestamps.clear();
        }
    }

    @Override
    public List getDefaultValues(Calendar date) {

        if (points.isEmpty()) {
            return Collections.emptyList();
        }

        // Collects points whose value the user removed from the set.
        Set missingValues = new HashSet();
        for (Object obj : points) {
            DataPoint point = (DataPoint) obj;
            Object value = point.getCastedValue();
            if (!values.contains(value)) {
                missingValues.add(point);
            }
        }
        if (missingValues.isEmpty()) {
            return Collections.emptyList();
        }

        List missingArray = new ArrayList();

        try {
            for (Object obj : missingValues) {
                DataPoint point = (DataPoint) obj;
                // Each removed value yields data_value 1 at the datetime of its point.
                missingArray.add(buildValueJson(1, point.getDateTime()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return missingArray;

    }

    @Override
    public List getValues(Calendar date) {
        Set changed = new HashSet();
        for (Object value : values) {
            // Keep only the values that no retained point has
            if (!containsPointValue(value)) {
                changed.add(value);
            }
        }
        if (changed.isEmpty()) {
            return Collections.emptyList();
        }

        List changedArray = new ArrayList();
        try {
            if (trackTimes) {
                // The time of day comes from when addValue recorded the value, or from date when
                // no time was recorded. The year and day of year are taken from date.
                Calendar currentTime = Calendar.getInstance();
                for (Object obj : changed) {
                    Long stamp = (Long) timestamps.get(obj);
                    currentTime.setTimeInMillis(stamp != null ? stamp : date.getTimeInMillis());
                    currentTime.set(Calendar.YEAR, date.get(Calendar.YEAR));
                    currentTime.set(Calendar.DAY_OF_YEAR, date.get(Calendar.DAY_OF_YEAR));

                    changedArray.add(buildValueJson(obj,
                            DateTimeUtils.formatDateTime(currentTime)));
                }
            } else {
                // Without tracking, every value shares the timestamp from date.
                String time = DateTimeUtils.formatDateTime(date);
                for (Object obj : changed) {
                    changedArray.add(buildValueJson(obj, time));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return changedArray;
    }

    /**
     * Generates a List containing the pending additions for the current values.
     *
     * @return the pending changes whose keys match the current values.
     */
    @Override
    public List getPendingAdds() {
        if (cache.isEmpty()) {
            return Collections.emptyList();
        }
        Set dataPids = cache.keySet();

        List newA = new ArrayList();

        for (Object obj : values) {
            // Set values have no pid of their own, so -1 stands in as the pid part of the change
            // key.
            Number val = computeKey(-1, obj);

            if (dataPids.contains(val)) {
                newA.addAll((Collection) cache.get(val));
            }

        }
        return newA;
    }

    @Override
    public List getPendingRemovals() {

        if (cache.isEmpty()) {
            return Collections.emptyList();
        }

        // Copied so the removals below leave cache untouched.
        Set existing = new HashSet(cache.keySet());

        for (Object obj : values) {
            existing.remove(computeKey(-1, obj));
        }

        List newA = new ArrayList();
        for (Number n : (Set<Number>) existing) {
            newA.addAll((Collection) cache.get(n));
        }
        return newA;
    }

    @Override
    public boolean hasChanges() {
        // Values and points are compared by count first, then every point's value must still be
        // present.
        if (values.size() != points.size()) {
            return true;
        }
        for (Object obj : points) {
            DataPoint point = (DataPoint) obj;
            if (!values.contains(point.getCastedValue())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Adds a default value. This will be the value used whenever the user does not have any of the
     * values for this state set.
     *
     * @param value the value for the pid
     */
    void addDefaultValue(Object value) {
        defaultValues.add(value);
        Timber.d("NumbersSetState.addDefaultValue: -> %s", value);
    }


    @Override
    public String toString() {
        return "values -> " + TextUtils.join(",", values);
    }

    /**
     * Adds a value for the requested pid. Pids should exist already, though this is not enforced.
     *
     * @return true if the value was saved, false otherwise.
     */
    boolean addValue(Object value) {
        // Duplicate values are rejected, so the timestamp is recorded only on the first add.
        if (values.contains(value)) {
            return false;
        }
        values.add(value);

        if (trackTimes) {
            timestamps.put(value, System.currentTimeMillis());
        }


        Timber.d("NumbersSetState.addValue: -> %s", value);

        return true;
    }


    boolean restoreDefaults() {
        // Only perform restoration for unpersisted entities
        if (hasPoints()) {
            return false;
        }

        values.clear();
        // Returns false when there are no default values, because addAll reports whether the set
        // changed.
        return values.addAll(defaultValues);
    }

    boolean resetToPoints() {
        if (!hasPoints()) {
            return false;
        }

        // Every point value is restored, and values added by the user are discarded.
        values.clear();
        for (Object obj : points) {
            DataPoint point = (DataPoint) obj;
            values.add(point.getCastedValue());
        }
        return true;
    }


    public boolean containsNumber(Number value) {
        return containsValue(value);
    }

    NumbersSetState(int dataPid, int blockId, int sectionId, boolean trackTimes) {
        super(dataPid, blockId, sectionId);
        this.trackTimes = trackTimes;
    }

}
