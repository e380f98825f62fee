/*
 * Static setters that write AppPreferences into oviaConfig and an OviaRestService into restService
 * on a BaseSplashActivity, each overwriting the field.
 */
package com.britezo.ovia.ui.activity;

import app.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

public abstract class BaseSplashActivityMembersInjector  {

    public static void injectSession(BaseSplashActivity instance, AppPreferences oviaConfig) {
        instance.oviaConfig = oviaConfig;
    }

    public static void injectRestService(BaseSplashActivity instance, OviaRestService restService) {
        instance.restService = restService;
    }

}
