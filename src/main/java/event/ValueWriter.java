/*
 * Indexed target used by the indexed actions, mirroring the sink but with a rec parameter that
 * receives the action's index. Check methods decide whether a default-mode execute reports, and
 * the flagged setters take the report switch. Field and value setters serve block and section
 * modes, and report receives the ValueChange.
 */
package event;

import change.ValueChange;

public interface ValueWriter {
    void setIntWithFlag(int start, int end, int rec, int number,
                        boolean flag);

    void setDoubleWithFlag(int start, int end, int rec, double number,
                           boolean flag);

    void setStringWithFlag(int start, int end, int rec, String text,
                           boolean flag);

    void setIntField(int start, int end, int rec, int number);

    void setDoubleField(int start, int end, int rec, double number);

    void setStringField(int start, int end, int rec, String text);

    void setIntValue(int start, int end, int rec, int number);

    void setDoubleValue(int start, int end, int rec, double number);

    void setStringValue(int start, int end, int rec, String text);

    boolean checkIntValue(int start, int end, int rec, int number);

    boolean checkDoubleValue(int start, int end, int rec, double number);

    boolean checkStringValue(int start, int end, int rec, String text);

    void setIntSection(int start, int end, int rec, int number,
                       boolean flag);

    void setIntBlock(int start, int end, int rec, int number,
                     boolean flag);

    /**
     * Called by default-mode execute before the check.
     */
    void reset(int start, int end);

    /**
     * The change passed here already carries the index, set through setIndex.
     */
    void report(int start, int end, ValueChange change);
}
