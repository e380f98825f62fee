/*
 * Declares the one injection entry point that fills a SentrySettingsFragment's dependencies.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface DebugFragmentInjector {
    void inject(SentrySettingsFragment sentrySettingsFragment);
}
