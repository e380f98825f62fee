/*
 * Stateless ViewModelEvent with one shared INSTANCE and a constructor that only this class can
 * call.
 */
package com.britezo.parenting.ui.milestones;

import com.britezo.ovia.viewmodel.ViewModelEvent;

public final class DeleteMilestoneSuccess implements ViewModelEvent {
  public static final DeleteMilestoneSuccess INSTANCE = new DeleteMilestoneSuccess();

  private DeleteMilestoneSuccess() {
  }

  @Override
  public boolean equals(Object other) {
    // Type alone decides equality, and hashCode is a constant, so equal objects always share a
    // hash.
    if (this == other) return true;
    if (!(other instanceof DeleteMilestoneSuccess)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return -963885863;
  }

  @Override
  public String toString() {
    return "DeleteMilestoneSuccess";
  }
}
