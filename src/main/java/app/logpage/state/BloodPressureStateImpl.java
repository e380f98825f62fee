package app.logpage.state;

/**
 * The state of blood pressure readings (TimeEntryModel): one reading per minute of day, stored as
 * "systolic/diastolic". Its constructor takes the section id before the block id.
 */
public class BloodPressureStateImpl extends NumbersMapState {

    public BloodPressureStateImpl(int dataPid, int sectionId, int blockId) {
        super(dataPid, blockId, sectionId);
    }

    /** A reading is already stored at this minute of day. */
    public boolean hasEntryAt(int minuteOfDay) {
        return getValue(minuteOfDay) != null;
    }

    /**
     * One reading: its two values (systolic and diastolic), written as "120/80"; -1 stands for a
     * missing value.
     */
    public static class TimeValue {

        private final int first;
        private final int second;

        public TimeValue(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }

        @Override
        public String toString() {
            return first + "/" + second;
        }
    }
}
