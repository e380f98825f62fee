/*
 * Static helpers that assign InvitePersonFragment's dataStorage and restService fields from the
 * supplied database and REST service instances.
 */
package com.britezo.parenting.ui.settings;

import com.britezo.parenting.services.network.ParentingRestService;

import database.ParentingDatabase;

public abstract class InvitePersonFragmentInjector {
    public static void injectSession(InvitePersonFragment instance, ParentingDatabase session) {
        instance.dataStorage = session;
    }

    public static void injectApiService(InvitePersonFragment instance, ParentingRestService apiService) {
        instance.restService = apiService;
    }
}
