package com.britezo.parenting.ui.fragments.entrydetails;

public interface EntryDetailsFragmentInjector
{ // interface
   //region Methods
   void inject(EntryDetailsFragment fragment);
   //endregion
}
