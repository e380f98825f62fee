/*
 * Holds a field stored as integers in the inherited values set, where the low 4 bits carry a code
 * of 0, 1 or 2 and a non-zero amount is shifted above them; for example (3 << 4) | 1 = 49.
 * bindDataPoint decodes points with dataPid 10, 94 and 97 into both values and distinctValues, and
 * distinctValues then records what was bound. getValues and getDefaultValues take the largest
 * integer in the sets and split it back into its low and high parts to build entries with those
 * same three numbers. hasChanges compares the edited set with the bound one.
 */
package app.logpage.state;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import timber.log.Timber;
import app.util.DateTimeUtils;

final class PeriodState
        extends NumbersSetState {
    /**
     * Only bindDataPoint, through addStoredValue, adds to this set; clearDataPoint empties it.
     * hasPoints, resetToPoints, hasChanges and getDefaultValues read it.
     */
    private final Set distinctValues = new HashSet();

    PeriodState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    /**
     * Writes to both sets, so bound data starts out equal to the edited values.
     */
    private void addStoredValue(Object value) {
        values.add(value);
        distinctValues.add(value);
        Timber.d("PeriodState.addInitialValue: -> %s", value);
    }

    private int lowNibble(int i) {
        return i & 0xF;
    }

    private int highNibble(int i) {
        // Returns only bits 4 to 7. For example 49 gives 3, while (20 << 4) | 1 = 321 gives 4
        // because the higher bits are dropped.
        return i >> 4 & 0xF;
    }

    /**
     * Returns -1 for an empty set, and also when every element is -1 or lower. Elements are cast
     * to Integer, so a non-Integer element throws ClassCastException.
     */
    private int maxOf(Set values) {
        if (values.isEmpty()) {
            return -1;
        }

        int result = -1;
        for (Integer value : (Set<Integer>) values) {
            if (value <= result) continue;
            result = value;
        }

        return result;

    }

    private boolean isOnlyStart() {
        return values.size() == 1 && values.contains(1);
    }

    /**
     * Plain codes are 0 to 2, so anything above 2 is a combined value that carries a shifted part.
     */
    private boolean exceedsLimit(int i) {
        return i > 2;
    }

    @Override
    protected boolean hasPoints() {
        return distinctValues.size() != 0;
    }

    /**
     * Goes through this class's addValue, so the set ends up holding just 0.
     */
    public void reset() {
        values.clear();
        addValue(0);
    }

    @Override
    public void bindDataPoint(DataPoint dataPoint) {
        // A dataPid 10 point is taken only while nothing is bound yet, and its casted value is
        // stored as is; later dataPid 10 points are ignored.
        if (dataPoint.getDataPid() == 10
                && distinctValues.isEmpty()) {
            addStoredValue(dataPoint.getCastedValue());
            return;
        }

        int value = dataPoint.getIntValue();
        // A zero int value is ignored. A dataPid 94 point with value 3 first resets all state and
        // then stores 1 and 49; a dataPid 97 point with value 3 stores 2 and 50.
        if (value != 0) {
            if (dataPoint.getDataPid() == 94) {
                resetState();
                addStoredValue(1);
                addStoredValue((value << 4) | 1);
                return;
            }
            if (dataPoint.getDataPid() == 97) {
                resetState();
                addStoredValue(2);
                addStoredValue((value << 4) | 2);
            }
        }
    }

    @Override
    public void clearDataPoint() {
        distinctValues.clear();
    }

    @Override
    public List getDefaultValues(Calendar calendar) {
        if (distinctValues.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List result = new ArrayList();
        try {
            String dateTime = DateTimeUtils.formatDateTime(calendar);

            // Compares the low code of the largest edited value with the low code of the largest
            // bound value. Entries are built only when the bound maximum is a combined value. For
            // example, bound {2, 50} with edited {0} gives committed 0 and stored 2, which builds
            // (1, 97).
            int lastCommittedValue = maxOf(values);
            if (lastCommittedValue == -1) {
                return Collections.EMPTY_LIST;
            }

            int distinctHigh = maxOf(distinctValues);
            int storedLow = lowNibble(distinctHigh);
            int committedLow = lowNibble(lastCommittedValue);

            if (exceedsLimit(distinctHigh)) {
                if (committedLow == 0) {
                    if (storedLow == 1) {
                        result.add(buildJson(1, 94, dateTime));
                        return result;
                    }
                    if (storedLow == 2) {
                        result.add(buildJson(1, 97, dateTime));
                        return result;
                    }
                } else if (committedLow == 1) {
                    if (storedLow == 2) {
                        result.add(buildJson(1, 97, dateTime));
                        return result;
                    }
                } else if (committedLow == 2 && storedLow == 1) {
                    result.add(buildJson(1, 94, dateTime));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public List getValues(Calendar calendar) {
        if (values.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List result = new ArrayList();
        try {
            String dateTime = DateTimeUtils.formatDateTime(calendar);

            // Works from the largest value only. For {1, 49} it builds (1, 10) and then (3, 94). A
            // plain {2} builds (0, 10) and (3, 97). A maximum whose low code is 3 or more builds
            // nothing.
            int lastValue = maxOf(values);
            int counter = lastValue;

            if (counter == -1) {
                return Collections.EMPTY_LIST;
            }

            int low = lowNibble(counter);

            // case 0 & 1
            if (low == 0) {
                result.add(buildJson(0, 10, dateTime));
            } else if (low == 1) {
                result.add(buildJson(1, 10, dateTime));
            } else if (low == 2) {

                // case 2
                result.add(buildJson(0, 10, dateTime));

                if (lastValue == low) {
                    result.add(buildJson(3, 97, dateTime));
                }
            }

            // The break makes this loop run at most once, so it works as a single if.
            while (exceedsLimit(counter)) {
                int high = highNibble(counter);

                if (low == 1) {
                    result.add(buildJson(high, 94, dateTime));
                } else if (low == 2) {
                    result.add(buildJson(high, 97, dateTime));
                }

                break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean hasChanges() {
        // A lone start code of 1 counts as a change even when it equals what was bound.
        return !values.equals(distinctValues) || isOnlyStart();
    }

    @Override
    boolean addValue(Object value) {
        // When a combined value above 15 is added, its low code is added as well, the same way
        // bindDataPoint stores both. For example, adding 49 also adds 1. Nothing extra is added if
        // the first add is rejected.
        if (!(value instanceof Integer)) {
            return super.addValue(value);
        }
        if (super.addValue(value)) {
            int numVal = (int) value;
            if (numVal > 15) {
                super.addValue(lowNibble(numVal));
            }
            return true;
        }
        return false;
    }

    @Override
    boolean resetToPoints() {
        // Replaces the edited values with the bound set; it returns false and changes nothing when
        // nothing is bound.
        if (!hasPoints()) {
            return false;
        }
        values.clear();
        values.addAll(distinctValues);
        return true;
    }

}
