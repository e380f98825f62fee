package com.britezo.ovia.ui.fragment.more.debug;

public abstract class DebugFragmentFieldInjector {

    /**
     * Stores the factory argument in the fragment's config field.
     */
    public static void injectFactory(SentrySettingsFragment sentrySettingsFragment,
                                     ce.e_2 factory) {
        sentrySettingsFragment.config = factory;
    }
}
