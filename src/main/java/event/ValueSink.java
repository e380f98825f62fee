/*
 * Non-indexed target used by the value actions. Check methods return whether a value counts as a
 * change, and the flagged setters take a report switch. The remaining setters and clear methods
 * serve section and block modes, and reportChange receives the ValueChange built for tagged
 * actions.
 */
package event;

import change.ValueChange;

public interface ValueSink {

    boolean checkIntValue(int start, int end, int number);

    boolean checkDoubleValue(int start, int end, double number);

    boolean checkStringValue(int start, int end, String text);

    void setIntFlagged(int start, int end, int number,
                       boolean doReport);

    void setDoubleFlagged(int start, int end, double number,
                          boolean doReport);

    void setStringFlagged(int start, int end, String text,
                          boolean doReport);

    void setIntValue(int start, int end, int number);

    void setDoubleSection(int start, int end, double number);

    void setStringValue(int start, int end, String text);

    void setIntSection(int start, int end, int number,
                       boolean doReport);

    void setIntBlock(int start, int end, int number,
                     boolean doReport);

    void setStringBlock(int start, int end, String text);

    void setDoubleBlock(int start, int end, double number);

    void clearIntValue(int start, int end, int number);

    /**
     * Called by the default execute path before the check.
     */
    void clearValue(int start, int end);

    void reportChange(int start, int end, ValueChange change);
}
