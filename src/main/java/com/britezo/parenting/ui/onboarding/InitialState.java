/*
 * Data-less ViewModelEvent exposed only as INSTANCE, with toString giving the class name.
 */
package com.britezo.parenting.ui.onboarding;

import com.britezo.ovia.viewmodel.ViewModelEvent;

public final class InitialState implements ViewModelEvent {
    public static final InitialState INSTANCE = new InitialState();

    private InitialState() {
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by type alone, which is consistent with the constant hash code.
        if (this == other) return true;
        if (!(other instanceof InitialState)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 663815374;
    }

    @Override
    public String toString() {
        return "InitialState";
    }
}
