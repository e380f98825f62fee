/*
 * A stateless event published through INSTANCE. It cannot be built elsewhere because its
 * constructor is private, and any object of this type counts as equal, with a constant hash code
 * and a fixed text form.
 */
package com.britezo.parenting.ui.fragments.entrydetails;

import com.britezo.ovia.viewmodel.ViewModelEvent;

/**
 * Represents delete entry error state.
 */
public final class DeleteEntryError implements ViewModelEvent {
    public static final DeleteEntryError INSTANCE = new DeleteEntryError();

    private DeleteEntryError() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeleteEntryError)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 1930111236;
    }

    @Override
    public String toString() {
        return "DeleteEntryError";
    }
}
