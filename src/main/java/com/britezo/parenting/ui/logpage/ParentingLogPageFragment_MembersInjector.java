/*
 * Static helpers, one per field, that assign a supplied dependency straight into a
 * ParentingLogPageFragment with no null check. Each writes a different field (appRestService,
 * dataStorage, parentingConfiguration or parentingDataSourceFactory), so calling one leaves the
 * others untouched.
 */
package com.britezo.parenting.ui.logpage;

import com.britezo.parenting.application.ParentingPreferences;
import com.britezo.parenting.services.network.ParentingRestService;

import database.ParentingDatabase;

public abstract class ParentingLogPageFragment_MembersInjector {
    public static void injectNetworkService(ParentingLogPageFragment instance,
            ParentingRestService appRestService) {
        instance.appRestService = appRestService;
    }

    public static void injectAnalytics(ParentingLogPageFragment instance,
            ParentingDatabase dataStorage) {
        instance.dataStorage = dataStorage;
    }

    public static void injectAppDependency(ParentingLogPageFragment instance,
            ParentingPreferences parentingConfiguration) {
        instance.parentingConfiguration = parentingConfiguration;
    }

    public static void injectDataSourceFactory(ParentingLogPageFragment instance,
            ParentingLogPageDataSourceFactory parentingDataSourceFactory) {
        instance.parentingDataSourceFactory = parentingDataSourceFactory;
    }
}
