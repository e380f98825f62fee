package com.britezo.parenting.ui.fragments.addentry.mvvm;

/**
 * Lookup key for the AddEntry view model.
 */
public abstract class AddEntryViewModelNames
{ // class AddEntryViewModelNames

   /**
    * Mutable public static holding the view model's fully qualified class name.
    */
   public static String VIEW_MODEL_CLASS_NAME =
           "com.britezo.parenting.ui.fragments.addentry.mvvm.AddEntryViewModel";
} // class AddEntryViewModelNames
