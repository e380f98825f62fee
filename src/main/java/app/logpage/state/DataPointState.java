/*
 * Adds keyed value operations (add, remove, restore defaults, reset to bound points, take a queued
 * entry) to BaseLogState for states that hold several values per field. bindDataPoint sends each
 * point to addInitialValue, keyed by the point's dataPid2.
 */
package app.logpage.state;

import com.britezo.ovia.data.model.logpage.DataPoint;

import change.ValueChange;

abstract class DataPointState
        extends BaseLogState {
    DataPointState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    abstract void addInitialValue(int key, DataPoint value);

    abstract void addDefaultValue(int key, Object value);

    abstract boolean addValue(int key, Object value);

    abstract boolean removeValue(int key, Object value);

    abstract boolean restoreDefaults();

    abstract boolean resetToPoints();

    /** Whether values from the server were bound. */
    abstract boolean hasPoints();

    @Override
    public void bindDataPoint(DataPoint dataPoint) {
        addInitialValue(dataPoint.getDataPid2(), dataPoint);
    }

    /**
     * Subclasses look up a queued ValueChange matching the key and value and take it out of the
     * queue.
     */
    abstract ValueChange takeEntry(int key, Object value);

}
