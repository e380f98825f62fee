/*
 * Static setter that stores an AppPreferences in an OviaVideoActivity's viewModel field.
 */
package com.britezo.ovia.ui.activity;

import app.AppPreferences;

public abstract class OviaVideoMembersInjector  {

    public static void injectSession(OviaVideoActivity instance, AppPreferences session) {
        instance.viewModel = session;
    }
}
