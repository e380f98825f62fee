/*
 * Singleton ViewModelEvent that carries no data, reached through INSTANCE because the constructor
 * is private.
 */
package com.britezo.parenting.ui.milestones;

import com.britezo.ovia.viewmodel.ViewModelEvent;

public final class WaitForActivityResult implements ViewModelEvent {
    public static final WaitForActivityResult INSTANCE = new WaitForActivityResult();

    private WaitForActivityResult() {
    }

    @Override
    public boolean equals(Object other) {
        // Equals is true for any WaitForActivityResult and false for other types or null; the
        // fixed hashCode agrees with it.
        if (this == other) return true;
        if (!(other instanceof WaitForActivityResult)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 795728965;
    }

    @Override
    public String toString() {
        return "WaitForActivityResult";
    }
}
