/*
 * Value key for a data point, built from its block id, dataPid, dataPid2 and integer value. equals
 * and hashCode cover all four fields, so instances can serve as HashMap or HashSet keys. A
 * dataPid2 of -1 is handled as its own case in both methods.
 */
package app.logpage.state;

import com.britezo.ovia.data.model.logpage.DataPoint;

final class DataPointKey {
    private int blockId;
    private int dataPid;
    private int dataPid2;
    private int intValue;

    DataPointKey(int blockId, int dataPid, int dataPid2, int intValue) {
        this.blockId = blockId;
        this.dataPid = dataPid;
        this.dataPid2 = dataPid2;
        this.intValue = intValue;
    }

    /**
     * Copies the four identifying fields from the point; the key does not keep the DataPoint
     * itself.
     */
    static DataPointKey fromDataPoint(DataPoint dataPoint) {
        return new DataPointKey(
                dataPoint.getBlockId(),
                dataPoint.getDataPid(),
                dataPoint.getDataPid2(),
                dataPoint.getIntValue()
        );
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        DataPointKey that = (DataPointKey) object;
        if (this.blockId != that.blockId) {
            return false;
        }
        if (this.dataPid != that.dataPid) {
            return false;
        }
        if (this.intValue != that.intValue) {
            return false;
        }
        // A dataPid2 of -1 matches only another -1; any other dataPid2 must be equal exactly.
        return this.dataPid2 != -1 ?
                this.dataPid2 == that.dataPid2 :
                that.dataPid2 == -1;
    }

    @Override
    public int hashCode() {
        int result = this.blockId;
        result = 31 * result + this.dataPid;
        // A dataPid2 of -1 hashes as 0, so keys with -1 and with 0 share a hash bucket but are
        // still unequal. Keys that are equal always produce the same hash.
        result = 31 * result + (this.dataPid2 != -1 ? this.dataPid2 : 0);
        return 31 * result + this.intValue;
    }
}
