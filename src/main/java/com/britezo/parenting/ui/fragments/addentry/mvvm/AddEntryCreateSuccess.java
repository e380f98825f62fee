/*
 * A stateless event with one shared INSTANCE. The private constructor keeps other code from making
 * more, every instance of the type is equal to every other, and hashCode is a constant, so equal
 * objects always share a hash.
 */
package com.britezo.parenting.ui.fragments.addentry.mvvm;

import com.britezo.ovia.viewmodel.ViewModelEvent;

/**
 * Sent when an entry is created successfully.
 */
public final class AddEntryCreateSuccess implements ViewModelEvent {
    public static final AddEntryCreateSuccess INSTANCE = new AddEntryCreateSuccess();

    private AddEntryCreateSuccess() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddEntryCreateSuccess)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 236132421;
    }

    @Override
    public String toString() {
        return "CreateSuccess";
    }
}
