package com.britezo.ovia.ui.fragment.settings.email;

/**
 * The object r0() returns must implement this, or the cast in injectFragment throws.
 */
public interface EmailSettingsFragmentInjector {
    void inject(EmailSettingsFragment emailSettingsFragment);
}
