/*
 * A static helper assigns the given ParentingDatabase to a MilestoneDetailsActivity's dataStorage
 * field and stores any value it is given, null included.
 */
package com.britezo.parenting.ui.activities;

import database.ParentingDatabase;

public abstract class MilestoneDetailsFieldInjector {
   public static void injectDataStorage(MilestoneDetailsActivity instance,
            ParentingDatabase mDataStorage) {
      instance.dataStorage =  mDataStorage;
   }
}
