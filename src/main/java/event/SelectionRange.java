/*
 * Holder of a selected set and a start–end range, exposed read-only through getters.
 */
package event;

import java.util.Set;

public class SelectionRange {
    private Set selected;
    private int start;
    private int end;

    /**
     * Note the argument order: end comes before start.
     */
    public SelectionRange(Set selection, int end, int start) {
        this.selected = selection;
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public Set getSelected() {
        return selected;
    }
}
