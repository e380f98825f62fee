package app.logpage.state;

import android.util.SparseArray;

import androidx.collection.SparseArrayCompat;

import com.britezo.ovia.data.model.logpage.DataPoint;

import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import change.ValueChange;

/**
 * Object that maps the integer data pids associated with each state to the
 * {@link DataPoint} that it contains and the value associated with the
 * data pid pair.
 */
public class NumbersMapState extends DataPointState {
    /**
     * The user's current values.
     */
    protected SparseArrayCompat values = new SparseArrayCompat();
    /**
     * Points bound from stored data, keyed by the same pid as the values.
     */
    protected SparseArrayCompat points = new SparseArrayCompat();

    private SparseArrayCompat defaultValues = new SparseArrayCompat();

    public NumbersMapState(int dataPid,
                           int blockId,
                           int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    private JSONObject buildJson(String time,
                                 int dataPid2,
                                 Object value) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("data_pid", getDataPid());
        json.put("data_pid2", dataPid2);
        json.put("data_value", value);
        json.put("datetime", time);
        json.put("block_id", getBlockId());
        json.put("section_id", getSectionId());

        return json;
    }

    /**
     * Returns null when no point is stored for the pid.
     */
    protected Object getPointValue(int dataPoint) {
        DataPoint point = (DataPoint) points.get(dataPoint);
        if (point != null) {
            return point.getCastedValue();
        }
        return null;
    }

    /**
     * Returns -1 when no value is stored or the value is not a Number.
     */
    public Number getNumber(int datum) {
        Object val = values.get(datum);
        if (val instanceof Number) {
            return (Number) val;
        }
        return -1;
    }

    public Object getValue(int datum) {
        return values.get(datum);
    }


    public int size() {
        return values.size();
    }


    @Override
    public void clearDataPoint() {
        points.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("NumbersMapState.clearValues");
        values.clear();
    }

    @Override
    public List getDefaultValues(Calendar date) {

        if (points.size() == 0) {
            return Collections.emptyList();
        }

        SparseArray missingValues = new SparseArray();
        for (int i = 0; i < points.size(); i++) {
            int index = points.keyAt(i);
            Object value = values.get(index);
            // If the current pair's value is set to 0 or null, that is,
            // if either the user pid or the data pid was NOT set by the user
            // or if the default for the data pid is 0 or null
            // add this pid as missing
            if ((value == null) || value.equals(0)) {
                missingValues.put(index, (DataPoint) points.get(index));
            }
        }
        if (missingValues.size() == 0) {
            return Collections.emptyList();
        }

        // Each missing pid yields data_value 1 at the datetime of its stored point.
        List missingArray = new ArrayList();

        // A JSONException ends the loop, and only the entries built before it are returned.
        try {
            for (int i = 0; i < missingValues.size(); i++) {
                int key = missingValues.keyAt(i);
                missingArray.add(
                        buildJson(((DataPoint) missingValues.get(key)).getDateTime(), key, 1));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return missingArray;

    }

    @Override
    public List getValues(Calendar date) {

        SparseArray changed = new SparseArray();
        for (int i = 0; i < values.size(); i++) {
            int key = values.keyAt(i);

            Object value = values.get(key);

            // Only values that differ from the stored point and are not zero are sent
            if (!value.equals(getPointValue(key))
                    && !value.equals(0)) {
                changed.put(key, values.get(key));
            }
        }
        if (changed.size() == 0) {
            return Collections.emptyList();
        }

        List changedArray = new ArrayList();

        // All changed values share one timestamp, taken from date.
        String time = DateTimeUtils.formatDateTime(date);

        try {
            for (int i = 0; i < changed.size(); i++) {
                int key = changed.keyAt(i);
                changedArray.add(buildJson(
                        time, key, changed.get(key)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return changedArray;

    }


    /**
     * Associates a {@link DataPoint} with its data value, which will be obtained
     * according to {@link DataPoint#getCastedValue()}.
     */
    @Override
    public void addInitialValue(int dataPid, DataPoint value) {
        // A second call for the same pid replaces both the point and the value.
        points.append(dataPid, value);

        values.append(dataPid, value.getCastedValue());

        Timber.d("NumbersMapState.addInitialValue: -> [" + dataPid + ";" + value.getCastedValue() + "]");
    }


    @Override
    public List getPendingAdds() {

        if (cache.size() == 0) {
            return Collections.emptyList();
        }

        // Copied so the lookups below cannot affect cache.
        Set existing = new HashSet(cache.keySet());

        List newA = new ArrayList();
        for (int j = 0; j < values.size(); j++) {
            int dataPid = values.keyAt(j);
            Object val = values.get(dataPid);

            // Pending changes are grouped by a key built from the pid and its current value. Only
            // groups that match a current pair are returned.
            Number val2 = computeKey(dataPid, val);

            if (existing.contains(val2)) {
                newA.addAll((Collection) cache.get(val2));
            }
        }
        return newA;
    }

    @Override
    public List getPendingRemovals() {

        if (cache.size() == 0) {
            return Collections.emptyList();
        }

        // Keys matched by a current pid and value are removed below. The groups left over belong
        // to values no longer held.
        Set existing = new HashSet(cache.keySet());

        for (int j = 0; j < values.size(); j++) {
            int dataPid = values.keyAt(j);
            Object val = values.get(dataPid);

            existing.remove(computeKey(dataPid, val));
        }

        List newA = new ArrayList();
        Iterator i = existing.iterator();
        while (i.hasNext()) {
            Number val = (Number) i.next();
            newA.addAll((Collection) cache.get(val));
        }

        return newA;
    }

    @Override
    public boolean hasChanges() {

        // A size mismatch means a pid was added or removed.
        if (values.size() != points.size()) {
            return true;
        }

        for (int j = 0; j < values.size(); j++) {
            int dataPid = values.keyAt(j);
            // Pids that have no stored point are not compared.
            if (getPointValue(dataPid) != null) {
                Object valueState = values.get(dataPid, -1);

                Object valuePoint = getPointValue(dataPid);

                if (!valueState.equals(valuePoint)) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Adds a default value for the requested data pid pair.
     *
     * @param dataPid2 the pid to which to add the default value
     * @param value    the default value for the pid
     */
    @Override
    void addDefaultValue(int dataPid2, Object value) {
        defaultValues.append(dataPid2, value);
        Timber.d("NumbersMapState.addDefaultValue: -> [" + dataPid2 + ";" + value + "]");
    }

    @Override
    public String toString() {
        return "values -> " + values.toString();
    }

    /**
     * Adds a value for the requested pid. Pids should exist already, though this is not enforced.
     *
     * @param datum the pid whose value to add.
     * @return true if the value was saved, false otherwise.
     */
    @Override
    public boolean addValue(int datum, Object value) {

        // The value must be non-null. An equal value already stored returns false, and a different
        // one replaces it.
        Object curVal = values.get(datum);
        if (value.equals(curVal)) {
            return false;
        }

        values.append(datum, value);

        Timber.d("NumbersMapState.addValue: -> [" + datum + ";" + value + "]");

        return true;

    }


    @Override
    boolean restoreDefaults() {
        // Only perform restoration for unpersisted entities
        if (points.size() != 0) {
            return false;
        }
        // Defaults replace all current values rather than merging with them.
        values.clear();
        for (int i = 0; i < defaultValues.size(); i++) {
            int k = defaultValues.keyAt(i);
            values.append(k, defaultValues.get(k));
        }
        return true;
    }

    @Override
    boolean resetToPoints() {
        // Returns false when there are no points, leaving the values as they are.
        if (points.size() == 0) {
            return false;
        }
        values.clear();
        for (int i = 0; i < points.size(); i++) {
            int k = points.keyAt(i);
            values.append(k, ((DataPoint) points.get(k)).getCastedValue());
        }
        return true;
    }


    @Override
    ValueChange takeEntry(int datum, Object value) {
        // Removes and returns the first pending change with this pid and value. Returns null when
        // none matches.
        ValueChange match = null;
        for (Object obj : pendingEntries) {
            ValueChange val = (ValueChange) obj;
            if (value.equals(val.getValue()) &&
                    datum == val.getKey()) {
                match = val;
                break;
            }
        }
        if (pendingEntries.remove(match)) {
            return match;
        }
        return null;
    }


    @Override
    public boolean removeValue(int datum, Object value) {
        // Nothing to remove when no value is stored for the pid
        if (values.get(datum) == null) {
            return false;
        }

        // The value argument is only logged. Whatever is stored for the pid is removed.
        values.remove(datum);
        Timber.d("NumbersMapState.removeValue: -> [key = " + datum + "; value = " + value + "]");
        return true;
    }


    @Override
    protected boolean hasPoints() {
        return points.size() != 0;
    }
}
