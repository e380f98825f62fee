/*
 * Immutable pair of expanded and selected flags, both fixed at construction and exposed only
 * through getters.
 */
package app.insurance;

public final class FlagPair {
    private final boolean expanded;
    private final boolean selected;

    public FlagPair(boolean expanded, boolean selected) {
        this.expanded = expanded;
        this.selected = selected;
    }

    public final boolean getExpanded() {
        return this.expanded;
    }

    public final boolean getSelected() {
        return this.selected;
    }
}
