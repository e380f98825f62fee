/*
 * Stateless ViewModelEvent with no fields, offered as one shared INSTANCE.
 */
package com.britezo.parenting.ui.milestones;

import com.britezo.ovia.viewmodel.ViewModelEvent;

public final class CompleteMilestoneError implements ViewModelEvent {
    public static final CompleteMilestoneError INSTANCE = new CompleteMilestoneError();

    /**
     * Private, so INSTANCE is the only object this class creates.
     */
    private CompleteMilestoneError() {
    }

    @Override
    public boolean equals(Object other) {
        // Any CompleteMilestoneError equals any other, and the constant hashCode keeps that
        // consistent.
        if (this == other) return true;
        if (!(other instanceof CompleteMilestoneError)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return -1895430996;
    }

    @Override
    public String toString() {
        return "CompleteMilestoneError";
    }
}
