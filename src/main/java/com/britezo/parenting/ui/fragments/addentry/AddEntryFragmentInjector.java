package com.britezo.parenting.ui.fragments.addentry;

/**
 * AddEntryHiltBaseFragment casts the object from generatedComponent() to this type to fill an AddEntryFragment.
 */
public interface AddEntryFragmentInjector
{ // interface
   //region Methods
   void inject(AddEntryFragment fragment);
   //endregion
}
