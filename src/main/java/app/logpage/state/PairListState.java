/*
 * Tracks a field that holds a list of (dataPid2, value) pairs and compares it with the pairs bound
 * from server data points. pointPairs keeps the bound DataPoint objects, valuePairs keeps the
 * current plain values, and defaultPairs keeps fallbacks used when nothing is bound. getValues
 * exports values that match no point, stamped with the given calendar time. getDefaultValues
 * exports a data_value of 1, stamped with the point's own datetime, for each point whose value was
 * removed. hasChanges compares the two lists.
 */
package app.logpage.state;

import android.util.Pair;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;
import change.ValueChange;
import app.util.DateTimeUtils;

class PairListState
        extends DataPointState {
    /**
     * Current values as Pair<Integer, Object>, where second is the plain casted value; duplicates
     * are allowed.
     */
    private List valuePairs = new ArrayList();
    /**
     * Bound points as Pair<Integer, DataPoint>; comparisons use the point's getCastedValue.
     */
    private List pointPairs = new ArrayList();
    /**
     * Filled only by addDefaultValue and copied into valuePairs by restoreDefaults.
     */
    private List defaultPairs = new ArrayList();

    PairListState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    /**
     * Takes a value pair (plain value in second) and looks for a point with the same key whose
     * casted value equals it.
     */
    private boolean containsPointPair(Pair pair) {
        for (Pair listPair : (List<Pair>) this.pointPairs) {
            if (!((Integer) pair.first).equals(listPair.first)) continue;
            if (!pair.second.equals(((DataPoint) listPair.second).getCastedValue())) continue;
            return true;
        }
        return false;
    }

    /**
     * The mirror of containsPointPair: takes a point pair (DataPoint in second) and looks for a
     * value pair with the same key and the point's casted value.
     */
    private boolean containsValuePair(Pair pair) {
        for (Pair listPair : (List<Pair>) this.valuePairs) {
            if (!((Integer) pair.first).equals(listPair.first)) continue;
            if (!((DataPoint) pair.second).getCastedValue().equals(listPair.second)) continue;
            return true;
        }
        return false;
    }

    private JSONObject buildJson(String dateTime, int dataPid2, Object value) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("data_pid", getDataPid());
        obj.put("data_pid2", dataPid2);
        obj.put("data_value", value);
        obj.put("datetime", (Object) dateTime);

        obj.put("block_id", getBlockId());
        obj.put("section_id", getSectionId());
        return obj;
    }

    @Override
    void addDefaultValue(int dataPid2, Object value) {
        Pair<Integer, Object> pair = Pair.create(dataPid2, value);
        this.defaultPairs.add(pair);
        Timber.d("NumberPairsListState.addDefaultValue: -> [" +
                dataPid2 + ";" + value + "]");
    }

    @Override
    void addInitialValue(int dataPid, DataPoint dataPoint) {
        this.pointPairs.add(Pair.create(dataPid, dataPoint));
        this.valuePairs.add(Pair.create(dataPid, dataPoint.getCastedValue()));
        Timber.d("NumberPairsListState.addDefaultaddInitialValueValue: -> [" + dataPid + ";" + dataPoint + "]");
    }

    @Override
    boolean addValue(int dataPid, Object value) {
        // Does not check for duplicates, so the same pair can appear more than once; it always
        // reports success.
        this.valuePairs.add(Pair.create(dataPid, value));
        Timber.d("NumberPairsListState.addValue: -> [" + dataPid + ";" + value + "]");
        return true;
    }

    @Override
    public void clearDataPoint() {
        this.pointPairs.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("NumberPairsListState.clearValues");
        this.valuePairs.clear();
    }


    @Override
    public List getDefaultValues(Calendar calendar) {
        // With no bound points nothing can be missing, so an empty list is returned before any
        // scan.
        if (this.pointPairs.size() == 0) {
            return Collections.EMPTY_LIST;
        }

        // Collects the points whose value is no longer present in valuePairs. Each one becomes
        // data_value 1 with that point's datetime.
        List missingPointPairs = new ArrayList();

        for (Pair pair : (List<Pair>) this.pointPairs) {
            if (containsValuePair(pair)) continue;
            missingPointPairs.add(pair);
        }
        if (missingPointPairs.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List<JSONObject> result = new ArrayList<>();
        try {
            for (Pair pair : (List<Pair>) missingPointPairs) {
                DataPoint dataPoint = ((DataPoint) pair.second);
                // Each missing point is exported with value 1 and the point's own datetime, not
                // the calendar passed in. For example, a bound (4, "x") removed from valuePairs
                // yields data_pid2 4 and data_value 1.
                result.add(buildJson(dataPoint.getDateTime(), (int) pair.first, 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List getValues(Calendar calendar) {
        if (this.valuePairs.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List pairsToAdd = new ArrayList();
        for (Pair pair : (List<Pair>) this.valuePairs) {
            if (containsPointPair(pair)) continue;
            pairsToAdd.add(pair);
        }
        if (pairsToAdd.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List<JSONObject> result = new ArrayList<>();
        // All new values share a single timestamp formatted from the calendar.
        String dateTime = DateTimeUtils.formatDateTime(calendar);
        try {
            for (Pair pair : (List<Pair>) pairsToAdd) {
                result.add(buildJson(dateTime, (int) pair.first, pair.second));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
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
        if (this.pointPairs == null && this.valuePairs == null) {
            return false;
        }
        // A size difference counts as a change on its own. For example, two points and three
        // values returns true without comparing contents.
        if (this.pointPairs == null || this.valuePairs == null ||
                this.pointPairs.size() != this.valuePairs.size()) {
            return true;
        }

        // With equal sizes, the lists differ if any value has no matching point. Each value is
        // checked on its own, so duplicates in valuePairs are not paired off one-to-one.
        for (Pair pair : (List<Pair>) this.valuePairs) {
            if (containsPointPair(pair)) continue;
            return true;
        }
        return false;
    }

    @Override
    boolean restoreDefaults() {
        // Defaults apply only while no point is bound. The return value is addAll's result, which
        // is false when defaultPairs is empty even though valuePairs has just been cleared.
        if (this.pointPairs.size() != 0) {
            return false;
        }
        this.valuePairs.clear();
        return this.valuePairs.addAll(this.defaultPairs);
    }

    @Override
    boolean resetToPoints() {
        if (this.pointPairs.size() == 0) {
            return false;
        }
        // Rebuilds the values from the points and returns true.
        this.valuePairs.clear();
        // Rebuilds valuePairs from the bound points' casted values, which brings hasChanges back
        // to false.
        for (Pair pair : (List<Pair>) this.pointPairs) {
            this.valuePairs.add(Pair.create((int) pair.first, ((DataPoint) pair.second).getCastedValue()));
        }
        return true;
    }

    @Override
    ValueChange takeEntry(int dataPid2, Object value) {
        ValueChange result = null;
        // Returns the first queued entry with the same dataPid2 and an equal value, and removes it
        // from the queue. If none matches, the result is null. The value must be non-null because
        // equals is called on it.
        for (ValueChange entry : pendingEntries) {
            if (dataPid2 != entry.getDataPid2() ||
                    !value.equals(entry.getValue())) {
                continue;
            }
            result = entry;
            break;
        }
        return pendingEntries.remove(result) ?
                result :
                null;
    }

    @Override
    boolean removeValue(int dataPid2, Object value) {
        // Pair equality compares both fields, and dataPid2 is boxed to Integer, so only a pair
        // with an equal key and value is removed, and only its first occurrence.
        if (this.valuePairs.remove(Pair.create(dataPid2, value))) {
            Timber.d("NumberPairsListState.removeValue: -> [key = " + dataPid2 + "; value = " + value + "]");
            return true;
        }
        return false;
    }


    /**
     * Overridden with an empty body, so this state never fills the base cache.
     */
    @Override
    public void putCache(int dataPid, Number key, List value) {
    }

    @Override
    boolean hasPoints() {
        return !pointPairs.isEmpty();
    }
}
