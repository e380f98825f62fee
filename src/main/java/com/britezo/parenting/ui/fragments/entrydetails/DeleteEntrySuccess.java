/*
 * A stateless event shared as INSTANCE. Its private constructor stops outside creation, equals is
 * true for every object of this type, and the constant hashCode and fixed toString keep all copies
 * interchangeable.
 */
package com.britezo.parenting.ui.fragments.entrydetails;

import com.britezo.ovia.viewmodel.ViewModelEvent;

/**
 * Represents successful delete entry state.
 */
public final class DeleteEntrySuccess implements ViewModelEvent {
    public static final DeleteEntrySuccess INSTANCE = new DeleteEntrySuccess();

    private DeleteEntrySuccess() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeleteEntrySuccess)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -977156097;
    }

    @Override
    public String toString() {
        return "DeleteEntrySuccess";
    }
}
