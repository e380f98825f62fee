/*
 * Static setters for an EmailVerificationInterstitialActivity: injectSession stores AppPreferences
 * in config, and injectCallback stores a Function1 in launchPersonalInfo.
 */
package com.britezo.ovia.ui.activity;

import app.AppPreferences;

import kotlin.jvm.functions.Function1;

public abstract class EmailVerificationMembersInjector  {

    public static void injectSession(EmailVerificationInterstitialActivity instance, AppPreferences config) {
        instance.config = config;
    }

    public static void injectCallback(EmailVerificationInterstitialActivity instance, Function1 callback) {
        instance.launchPersonalInfo = callback;
    }
}
