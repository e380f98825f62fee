/*
 * A stateless event shared through INSTANCE. Its private constructor stops new instances, equals
 * returns true for any object of this type, and the fixed hashCode and toString make every copy
 * behave the same.
 */
package com.britezo.parenting.ui.fragments.addentry.mvvm;

import com.britezo.ovia.viewmodel.ViewModelEvent;

/**
 * Sent when initial data loading completes.
 */
public final class AddEntryLoadingComplete implements ViewModelEvent {
    public static final AddEntryLoadingComplete INSTANCE = new AddEntryLoadingComplete();

    private AddEntryLoadingComplete() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddEntryLoadingComplete)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1100582925;
    }

    @Override
    public String toString() {
        return "LoadingComplete";
    }
}
