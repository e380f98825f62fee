/*
 * Static helpers that write injected dependencies straight into IntentFilterActivity fields,
 * preferences into config and the database into dataStorage, so those fields must stay reachable
 * from this package.
 */
package com.britezo.parenting.ui.activities;

import com.britezo.parenting.application.ParentingPreferences;

import database.ParentingDatabase;

public abstract class IntentFilterActivityMembersInjector {

  public static void injectAppPreferences(IntentFilterActivity instance,
      ParentingPreferences appPreferences) {
    instance.config = appPreferences;
  }

  public static void injectRepository(IntentFilterActivity instance,
      ParentingDatabase repository) {
    instance.dataStorage = repository;
  }

}
