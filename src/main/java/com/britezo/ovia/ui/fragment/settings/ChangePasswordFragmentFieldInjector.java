/*
 * Sets a ChangePasswordFragment's appPreferences and restService fields, one per method, storing
 * each reference as given with no null check. The two calls are independent of each other and of
 * their order.
 */
package com.britezo.ovia.ui.fragment.settings;

import com.britezo.ovia.network.OviaRestService;

public abstract class ChangePasswordFragmentFieldInjector {

    public static void injectFactory(ChangePasswordFragment changePasswordFragment,
                                     app.AppPreferences factory) {
        changePasswordFragment.appPreferences = factory;
    }

    public static void injectRestService(ChangePasswordFragment changePasswordFragment,
                                         OviaRestService restService) {
        changePasswordFragment.restService = restService;
    }
}
