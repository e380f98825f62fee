/*
 * Stateless singleton event for an updated email. Every EmailUpdated compares equal and returns
 * one fixed hash code, so receivers can match it by equality against INSTANCE.
 */
package com.dordevan.profile.personalinfo;

import com.britezo.ovia.viewmodel.ViewModelEvent;

public final class EmailUpdated implements ViewModelEvent {
    public static final EmailUpdated INSTANCE = new EmailUpdated();

    /**
     * The private constructor leaves INSTANCE as the only instance created here.
     */
    private EmailUpdated() {}

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmailUpdated)) {
            return false;
        }

        return true;
    }

    @Override public int hashCode() {
        return -179040805;
    }


    @Override public String toString() {
        return "EmailUpdated";
    }
}
