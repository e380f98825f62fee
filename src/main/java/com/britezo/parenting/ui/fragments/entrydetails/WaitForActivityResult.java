/*
 * A stateless event with one shared INSTANCE. The private constructor keeps it from being created
 * elsewhere, any object of this type is equal to it, and hashCode and toString are constants, so
 * copies match in hashed collections.
 */
package com.britezo.parenting.ui.fragments.entrydetails;

import com.britezo.ovia.viewmodel.ViewModelEvent;

/**
 * Represents waiting for the activity result to come back.
 */
public final class WaitForActivityResult implements ViewModelEvent {
    public static final WaitForActivityResult INSTANCE = new WaitForActivityResult();

    private WaitForActivityResult() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WaitForActivityResult)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return -1267585571;
    }

    @Override
    public String toString() {
        return "WaitForActivityResult";
    }
}
