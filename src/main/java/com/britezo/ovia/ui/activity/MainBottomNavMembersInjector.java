/*
 * Static setters for MainBottomNavActivity fields: injectBottomNav puts an InterstitialConfigStore
 * in firebaseRemoteConfig, injectSession puts AppPreferences in oviaConfig, and injectRestService
 * puts an OviaRestService in oviaRestService, each overwriting its field.
 */
package com.britezo.ovia.ui.activity;

import app.AppPreferences;

import com.britezo.ovia.network.OviaRestService;

import interstitial.InterstitialConfigStore;

public abstract class MainBottomNavMembersInjector  {

    public static void injectBottomNav(MainBottomNavActivity instance, InterstitialConfigStore interstitialConfigStore) {
        instance.firebaseRemoteConfig = interstitialConfigStore;
    }

    public static void injectSession(MainBottomNavActivity instance, AppPreferences session) {
        instance.oviaConfig = session;
    }

    public static void injectRestService(MainBottomNavActivity instance, OviaRestService restService) {
        instance.oviaRestService = restService;
    }
}
