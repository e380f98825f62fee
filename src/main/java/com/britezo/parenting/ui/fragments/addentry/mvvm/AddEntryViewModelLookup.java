/*
 * Holds the fully qualified AddEntryViewModel class name as a string, for lookups keyed by class
 * name.
 */
package com.britezo.parenting.ui.fragments.addentry.mvvm;

public abstract class AddEntryViewModelLookup
{ // class AddEntryViewModelLookup
   //region Properties
   public static String VIEW_MODEL_CLASS_NAME =
           "com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryViewModel";
   //endregion
}
