package app.logpage.state;

/**
 * The state of a timed number row (TimeInputModel): values keyed by minute of day, one per minute.
 * Unlike the other states its constructor takes the section id before the block id.
 */
public class ValidationRule extends NumbersMapState {

    public ValidationRule(int dataPid, int sectionId, int blockId) {
        super(dataPid, blockId, sectionId);
    }

    /** A value is already stored at this minute of day. */
    public boolean hasEntryAt(int minuteOfDay) {
        return getValue(minuteOfDay) != null;
    }

    /** The minute cannot take a new value: no time picked, or one already there. */
    public boolean isInvalid(int minuteOfDay) {
        return minuteOfDay < 0 || hasEntryAt(minuteOfDay);
    }
}
