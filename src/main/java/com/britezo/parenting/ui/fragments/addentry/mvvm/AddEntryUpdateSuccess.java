/*
 * A stateless event with a single INSTANCE. The private constructor blocks outside creation,
 * equals accepts any object of this type, and the constant hashCode keeps hashing in step with
 * that equality.
 */
package com.britezo.parenting.ui.fragments.addentry.mvvm;

import com.britezo.ovia.viewmodel.ViewModelEvent;

/**
 * Sent when an entry is updated successfully.
 */
public final class AddEntryUpdateSuccess implements ViewModelEvent {
    public static final AddEntryUpdateSuccess INSTANCE = new AddEntryUpdateSuccess();

    private AddEntryUpdateSuccess() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddEntryUpdateSuccess)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 788631512;
    }

    @Override
    public String toString() {
        return "UpdateSuccess";
    }
}
