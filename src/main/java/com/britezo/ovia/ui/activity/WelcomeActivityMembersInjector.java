/*
 * Static setters for WelcomeActivity: injectSession stores AppPreferences in config,
 * injectWelcomeData stores WelcomeActivityData in data, and injectRestService stores an
 * OviaRestService in restService, each replacing the previous value.
 */
package com.britezo.ovia.ui.activity;

import app.AppPreferences;

import com.britezo.ovia.model.WelcomeActivityData;
import com.britezo.ovia.network.OviaRestService;

public abstract class WelcomeActivityMembersInjector  {

    public static void injectSession(WelcomeActivity instance, AppPreferences config) {
        instance.config = config;
    }

    public static void injectWelcomeData(WelcomeActivity instance, WelcomeActivityData data) {
        instance.data = data;
    }

    public static void injectRestService(WelcomeActivity instance, OviaRestService restService) {
        instance.restService = restService;
    }
}
