package com.britezo.ovia.ui.fragment.settings;

/**
 * The object generatedComponent() returns must implement this, or the cast in injectFragment throws.
 */
public interface SettingsFragmentInjector {
    void inject(SettingsFragment settingsFragment);
}
