package com.britezo.parenting.ui.fragments.addentry.mvvm;

public abstract class AddEntryFeatureFlags
{ // class AddEntryFeatureFlags
   //region Properties
   public static boolean isEnabled() {
      // Always true, so every caller gating on it takes the enabled path.
      return true;
   }
   //endregion
}
