/*
 * Static setters used during injection. Each one writes one dependency into its own field of an
 * EntryDetailsFragment, so they can be called in any order, and none of them checks for null.
 */
package com.britezo.parenting.ui.fragments.entrydetails;

import com.britezo.parenting.services.network.ParentingRestService;

import database.a_2;

public abstract class EntryDetailsFragmentMembersInjector
{ // class EntryDetailsFragmentMembersInjector
   //region Methods
   public static void setSessionManager(
           EntryDetailsFragment instance,
           a_2 sessionManager)
   { // method setSessionManager
      // The argument named sessionManager is stored in the fragment's database field.
      instance.database = sessionManager;
   }

   public static void setDataTracker(
           EntryDetailsFragment instance,
           bf.a_2 dataTracker)
   { // method setDataTracker
      instance.dataTracker = dataTracker;
   }

   public static void setNetworkService(
           EntryDetailsFragment instance,
           ParentingRestService networkService)
   { // method setNetworkService
      instance.networkService = networkService;
   }
   //endregion
}
