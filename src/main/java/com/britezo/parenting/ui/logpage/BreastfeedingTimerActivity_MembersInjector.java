/*
 * Static helpers that each assign one supplied dependency to a field of a
 * BreastfeedingTimerActivity. injectAppDependency fills configuration, injectAnalytics fills
 * dataStorage, and neither checks for null.
 */
package com.britezo.parenting.ui.logpage;

import com.britezo.parenting.application.ParentingPreferences;

import database.ParentingDatabase;

public abstract class BreastfeedingTimerActivity_MembersInjector {
    public static void injectAppDependency(BreastfeedingTimerActivity instance,
            ParentingPreferences configuration) {
        instance.configuration = configuration;
    }

    public static void injectAnalytics(BreastfeedingTimerActivity instance,
            ParentingDatabase dataStorage) {
        instance.dataStorage = dataStorage;
    }
}
