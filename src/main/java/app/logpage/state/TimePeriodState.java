package app.logpage.state;

import android.content.res.Resources;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.BaseApplication;
import app.util.DateTimeUtils;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import logpage.views.TimeRangeViewHolder;

import change.ValueChange;

/**
 * Holds the time ranges of one day, keyed by start minute of the day (0 to 1439). Each value is a
 * duration in minutes. Stored points keep their duration in seconds and are converted to minutes
 * wherever they are compared.
 */
public class TimePeriodState extends BaseLogState {

    /**
     * 24 hours * 60 = 1440 minutes.
     */
    public static final int minutesPerDay = (int) TimeUnit.MINUTES.convert(24, TimeUnit.HOURS);

    /**
     * A map of durations. Each entry represents a number of minutes, which in turn represent the
     * time period. For example: the pair (1,100) indicates that the time period starts at 1 minute
     * after midnight (00:01) and has a number of minutes specified by the value (i.e. 100). <p> This
     * map contains the list of changes for the current day.
     */
    private SparseIntArray durations = new SparseIntArray();

    // All of the initial time ranges, used for state restoration.
    private SparseArray points = new SparseArray();


    TimePeriodState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    private JSONObject buildDataPointJson(int value, String dateTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("data_pid", getDataPid());
            json.put("data_value", value);
            json.put("datetime", dateTime);
            json.put("block_id", getBlockId());
            json.put("section_id", getSectionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns -1 when no point starts at this minute, so a range the user added never matches a
     * stored point. Seconds are truncated to whole minutes, e.g. 5430 s gives 90.
     */
    private int getPointMinutes(int startMinute) {
        DataPoint point = (DataPoint) points.get(startMinute);
        if (point == null) {
            return -1;
        }
        int val = point.getIntValue();

        return (int) TimeUnit.MINUTES.convert(val, TimeUnit.SECONDS);
    }

    @Override
    public void bindDataPoint(DataPoint dataPoint) {

        Calendar c = DateTimeUtils.parseCalendarWithPattern(
                dataPoint.getDateTime(), "yyyy-MM-dd HH:mm:ss");
        if (c == null) {
            return;
        }
        // For example, 07:30 gives key 450. A second point with the same start minute replaces the
        // first one in both maps.
        int startMinute = DateTimeUtils.minutesOfDay(c);
        points.put(startMinute, dataPoint);

        // Truncating conversion, e.g. 5400 s gives 90 minutes.
        int dur = (int) TimeUnit.MINUTES.convert(dataPoint.getIntValue(), TimeUnit.SECONDS);
        durations.put(startMinute, dur);

        // Refreshes the summary so the listener sees the new total.
        onCleared();

        Timber.d("TimePeriodState.applyUserDatum: -> [" + dur + "]");
    }

    @Override
    public void clearDataPoint() {
        // Only the bound points are dropped. Durations stay, so after this every stored range
        // counts as a change.
        points.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("TimePeriodState.clearValues");
        durations.clear();
    }

    /**
     * Constructs a list of JSONObject values for the stored points whose duration differs from
     * the current one.
     *
     * @return A list of JSONObjects, each representing a time range.
     */
    @Override
    public List getDefaultValues(Calendar date) {

        // Each point whose range was removed or resized yields one entry with data_value 1 at the
        // point's own datetime. A removed range reads as -1, which never equals a point's minutes.
        List getDefaultValues = new LinkedList();

        for (int j = 0; j < points.size(); j++) {

            int ruleStart = points.keyAt(j);
            int currentValue = durations.get(ruleStart, -1);
            int minutesFromPoint = getPointMinutes(ruleStart);

            // skip the points whose duration has not been changed by the user
            if (currentValue == minutesFromPoint) {
                continue;
            }

            DataPoint point = (DataPoint) points.get(ruleStart);
            JSONObject dp = buildDataPointJson(1, point.getDateTime());

            // Set the proper block id for existing/updateable entities
            try {
                // A server block id other than -1 replaces the state's own block id.
                int blockId = point.getServerBlockId();
                if (blockId != -1) {
                    dp.put("block_id", blockId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getDefaultValues.add(dp);
        }
        return getDefaultValues;
    }

    /**
     * Builds a sparse array according to the existing data points and the user changes
     * (if any).
     *
     * @param date The original selected date.
     * @return a list of JSONObject replacements if any changes have been done, or an empty list
     * otherwise.
     */
    @Override
    public List getValues(Calendar date) {
        if (durations.size() == 0) {
            return Collections.emptyList();
        }

        // Only ranges with no point, or with a duration that differs from their point, are kept.
        SparseIntArray changes = new SparseIntArray();
        for (int i = 0; i < durations.size(); i++) {
            final int start = durations.keyAt(i);
            if (getPointMinutes(start) != durations.get(start)) {
                changes.put(start, durations.get(start));
            }
        }
        if (changes.size() == 0) {
            return Collections.emptyList();
        }
        List replacements = new ArrayList();
        // Works on a clone so the caller's date is left untouched. Only the time of day is
        // overwritten, so the date part comes from the argument.
        Calendar c = (Calendar) date.clone();
        for (int j = 0; j < changes.size(); j++) {
            int start = changes.keyAt(j);
            TimeUnit unit = TimeUnit.MINUTES;
            // For example, start 450 gives 7 hours and 30 minutes.
            int hours = (int) unit.toHours(start);
            int minutes = start % 60;
            // The replacement calendar will get each range's
            // minutes and hours set according to the minute points.
            c.set(Calendar.HOUR_OF_DAY, hours);
            c.set(Calendar.MINUTE, minutes);
            c.set(Calendar.SECOND, 0);
            // Durations are sent in seconds, e.g. 90 minutes gives 5400.
            int seconds = (int) unit.toSeconds(changes.get(start));
            // This array will hold all of the replacement JSONObjects.
            replacements.add(
                    buildDataPointJson(seconds, DateTimeUtils.formatDateTime(c)));
        }
        return replacements;
    }

    @Override
    public List getPendingAdds() {
        return Collections.emptyList();
    }

    @Override
    public List getPendingRemovals() {
        return Collections.emptyList();
    }

    /**
     * @return true if the user data or the duration has changed for the time period.
     */
    @Override
    public boolean hasChanges() {

        // A size mismatch means a range was added or removed.
        if (points.size() != durations.size()) {
            return true;
        }

        for (int j = 0; j < points.size(); j++) {
            int startMinute = points.keyAt(j);

            if (getPointMinutes(startMinute) != durations.get(startMinute)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onCleared() {
        if (listener == null) {
            return;
        }

        if (durations.size() == 0) {
            listener.onSummaryChanged("");
            return;
        }

        // Sum of all durations in minutes, e.g. 90 + 30 gives 120.
        int minutes = 0;
        for (int i = 0; i < durations.size(); i++) {
            minutes = minutes + durations.valueAt(i);
        }

        Resources res = BaseApplication.getInstance().getResources();

        String duration = TimeRangeViewHolder.formatDuration(res, minutes);

        listener.onSummaryChanged(duration);
    }


    /**
     * Adds a new time range at the specified <em>start</em> time point. <p> Nothing changes if the
     * same duration is already stored for that start time.
     *
     * @param key The time range start minute, according to the day in minutes.
     * @return true if the action succeeded, or false otherwise.
     */
    boolean addValue(int key, int dur) {
        // Returns false only when the same duration is already stored for this start. A different
        // duration replaces the old one.
        if (durations.get(key, -1) == dur) {
            return false;
        }

        // append keeps the array sorted even when the key is lower than existing keys, because it
        // then behaves like put.
        durations.append(key, dur);
        onCleared();

        Timber.d("TimePeriodState.addValue: -> [" + key + ";" + dur + "]");

        return true;
    }


    /**
     * Checks whether any stored range covers the specified time.
     *
     * @param dateMinutes The time in minutes of a day, for which to look for matches.
     * @param dur         the duration, in minutes
     * @return true if a matching range exists, or false otherwise.
     */
    public boolean containsTime(int dateMinutes, int dur) {
        {
            if (durations.size() == 0) {
                return false;
            }

            // The new range ends at dateMinutes. Wraps below midnight into the previous part of the
            // day, e.g. 30 - 60 gives 1410.
            int endM = dateMinutes - dur;
            if (endM < 0) {
                endM = minutesPerDay + endM;
            }

            // Distances are wrapped past midnight, e.g. 30 after a start at 1410 gives 60.
            for (int i = 0; i < durations.size(); i++) {
                int startM = durations.keyAt(i);
                int stopM = durations.valueAt(i);

                int fromStart = (endM - startM + minutesPerDay) % minutesPerDay;
                int toStart = (startM - endM + minutesPerDay) % minutesPerDay;
                if (fromStart < stopM || toStart < dur) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Removes and returns the first pending change with this start minute and duration. Returns
     * null when none matches.
     */
    ValueChange takeMatchingEntry(int startM, int stopM) {
        Integer dataV = stopM;
        ValueChange match = null;
        for (Object obj : pendingEntries) {
            ValueChange val = (ValueChange) obj;
            if (dataV.equals(val.getValue()) &&
                    startM == val.getKey()) {
                match = val;
                break;
            }
        }
        if (pendingEntries.remove(match)) {
            return match;
        }
        return null;
    }

    boolean removeValue(int key, int dur) {
        // A start minute with no stored range returns false. The duration argument is only logged.
        if (durations.get(key, -1) == -1) {
            return false;
        }

        durations.delete(key);
        onCleared();
        Timber.d("TimePeriodState.removeValue: -> [key = " + key + "; value = " + dur + "]");
        return true;
    }

}
