/*
 * Base for the per-field log states. It holds the three ids that place a field (dataPid, blockId,
 * sectionId), a FIFO queue of pending ValueChange entries, a cache map and an optional
 * SummaryHeaderRow listener. Subclasses supply binding, clearing, change detection and JSON
 * export. The base also provides queue helpers and a resetState step that clears bound data, then
 * values, then drops queued entries.
 */
package app.logpage.state;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.logpage.SummaryHeaderRow;
import change.ValueChange;

public abstract class BaseLogState {
    /**
     * Entries are appended at the tail by addEntry and removed as a batch by drainEntries;
     * PairListState also takes single matches out of it through takeEntry.
     */
    LinkedList<ValueChange> pendingEntries = new LinkedList<>();
    Map<Number, List> cache = new HashMap();
    protected SummaryHeaderRow listener;
    private int dataPid;
    private int blockId;
    private int sectionId;

    public BaseLogState(int dataPid, int blockId, int sectionId) {
        this.dataPid = dataPid;
        this.blockId = blockId;
        this.sectionId = sectionId;
    }

    public abstract void clearDataPoint();

    public abstract void clearValues();

    public abstract void bindDataPoint(DataPoint dataPoint);

    public abstract List getDefaultValues(Calendar calendar);

    public abstract List getValues(Calendar calendar);

    public abstract List getPendingAdds();

    public abstract List getPendingRemovals();

    public abstract boolean hasChanges();

    void addEntry(ValueChange entry) {
        pendingEntries.add(entry);
    }

    /**
     * The queue is copied before it is cleared, so the returned list does not change if entries
     * are added later.
     */
    List drainEntries() {
        List<ValueChange> result = new ArrayList<>(this.pendingEntries);
        pendingEntries.clear();
        return result;
    }

    protected int getBlockId() {
        return blockId;
    }

    protected int getDataPid() {
        return dataPid;
    }

    /**
     * The key is dataPid2 * 31 plus the value, and the boxed type of the result follows the branch
     * taken. For dataPid2 = 3: Integer 5 gives Integer 98, Double 0.5 gives Double 93.5, a String
     * adds its hashCode in int arithmetic (this can wrap), and any other type, null included,
     * gives 93. Integer 98 and Double 98.0 are different HashMap keys.
     */
    Number computeKey(int dataPid2, Object value) {
        if (value instanceof Integer) {
            return dataPid2 * 31 + ((Integer) value).intValue();
        }
        if (value instanceof Double) {
            return dataPid2 * 31 + ((Double) value).doubleValue();
        }
        if (value instanceof String) {
            return dataPid2 * 31 + ((String) value).hashCode();
        }
        return dataPid2 * 31;
    }

    public int getSectionId() {
        return sectionId;
    }

    boolean hasListener() {
        return listener != null;
    }

    public void onCleared() {

    }

    /**
     * Calls clearDataPoint, then clearValues, then drainEntries, and throws away the drained list;
     * subclasses decide what each clear step removes.
     */
    public void resetState() {
        clearDataPoint();
        clearValues();
        drainEntries();
    }

    /**
     * The key goes through computeKey, so only Integer and Double keys spread entries. Any other
     * Number subtype falls to dataPid * 31, and all such keys share one cache slot per dataPid.
     */
    public void putCache(int dataPid, Number key, List value) {
        cache.put(computeKey(dataPid, key), value);

    }

    void setListener(SummaryHeaderRow listener) {
        this.listener = listener;
    }
}
