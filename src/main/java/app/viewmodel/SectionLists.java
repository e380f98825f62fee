/*
 * Pairs two lists, either of which may be null.
 */
package app.viewmodel;

import java.util.List;

/**
 * Container class for two lists.
 */
public class SectionLists {
    private List first;
    private List second;

    public SectionLists(List first, List second) {
        this.first = first;
        this.second = second;
    }

    public List getFirst() {
        return first;
    }

    public List getSecond() {
        return second;
    }

    public boolean hasSecond() {
        // False for a null or empty second list, so callers can check this before using getSecond.
        return second != null && !second.isEmpty();
    }
}
