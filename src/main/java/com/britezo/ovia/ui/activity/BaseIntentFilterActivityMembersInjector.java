package com.britezo.ovia.ui.activity;

import app.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

/**
 * Static setters that write an AppPreferences into configuration and an OviaRestService into
 * restService on a BaseIntentFilterActivity; each call overwrites the field, with no null check.
 */
public abstract class BaseIntentFilterActivityMembersInjector  {

    public static void injectSession(BaseIntentFilterActivity instance, AppPreferences configuration) {
        instance.configuration = configuration;
    }

    public static void injectRestService(BaseIntentFilterActivity instance, OviaRestService restService) {
        instance.restService = restService;
    }
}
