package com.britezo.ovia.ui.fragment.settings.email;

/**
 * The object generatedComponent() returns must implement this, or the cast in injectFragment throws.
 */
public interface EmailSettingsFragmentInjector {
    void inject(EmailSettingsFragment emailSettingsFragment);
}
