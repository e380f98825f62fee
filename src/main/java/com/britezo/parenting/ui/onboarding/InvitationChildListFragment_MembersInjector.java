/*
 * Stores the given AppPreferences in the fragment's package-visible userSession field, with no
 * null check.
 */
package com.britezo.parenting.ui.onboarding;

import app.AppPreferences;

public abstract class InvitationChildListFragment_MembersInjector {
    public static void injectUserSession(InvitationChildListFragment instance,
            AppPreferences userSession) {
        instance.userSession = userSession;
    }
}
