/*
 * Holds a key, a display label and an integer start and end, all set once in the constructor and
 * read back through getters; start and end are stored as given, with no ordering check between
 * them.
 */
package app.model.options;

import androidx.annotation.NonNull;

/**
 * A keyed, labelled range.
 */
public final class RangeOption {
    private String key;
    private String label;
    private int start;
    private int end;

    public RangeOption(@NonNull String key, @NonNull String label, int start, int end) {
        this.key = key;
        this.label = label;
        this.start = start;
        this.end = end;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @NonNull
    public String getLabel() {
        return label;
    }
}
