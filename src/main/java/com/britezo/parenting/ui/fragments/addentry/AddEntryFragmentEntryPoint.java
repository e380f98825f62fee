package com.britezo.parenting.ui.fragments.addentry;

/**
 * HiltAddEntryFragment casts its component to this type to inject an AddMilestoneFragment.
 */
public interface AddEntryFragmentEntryPoint
{ // interface
   //region Methods
   void inject(AddMilestoneFragment fragment);
   //endregion
}
