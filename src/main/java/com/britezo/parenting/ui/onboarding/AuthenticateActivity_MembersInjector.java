/*
 * Static helpers that set fields on an AuthenticateActivity: injectAppDependency stores the
 * ParentingPreferences in config, and injectRestService stores the OviaRestService in restService.
 * Neither checks for null.
 */
package com.britezo.parenting.ui.onboarding;

import com.britezo.ovia.network.OviaRestService;
import com.britezo.parenting.application.ParentingPreferences;

public abstract class AuthenticateActivity_MembersInjector {
    public static void injectAppDependency(AuthenticateActivity instance,
            ParentingPreferences configuration) {
        instance.config = configuration;
    }

    public static void injectRestService(AuthenticateActivity instance,
            OviaRestService restService) {
        instance.restService = restService;
    }
}
