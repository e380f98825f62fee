/*
 * Field-free ViewModelEvent available as the shared INSTANCE; the private constructor stops other
 * code from creating more.
 */
package com.britezo.parenting.ui.milestones;

import com.britezo.ovia.viewmodel.ViewModelEvent;

public final class DeleteMilestoneError implements ViewModelEvent {
  public static final DeleteMilestoneError INSTANCE = new DeleteMilestoneError();

  private DeleteMilestoneError() {
  }

  @Override
  public boolean equals(Object other) {
    // Any DeleteMilestoneError equals any other, which matches the constant hashCode.
    if (this == other) return true;
    if (!(other instanceof DeleteMilestoneError)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return -635235234;
  }

  @Override
  public String toString() {
    return "DeleteMilestoneError";
  }
}
