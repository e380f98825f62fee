/*
 * Stores a supplied AppPreferences in a SentrySettingsFragment's config field as its injected
 * dependency.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public abstract class DebugFragmentFieldInjector {

    public static void injectFactory(SentrySettingsFragment sentrySettingsFragment,
                                     app.AppPreferences factory) {
        sentrySettingsFragment.config = factory;
    }
}
