package com.britezo.ovia.ui.fragment.settings;

/**
 * The object generatedComponent() returns must implement this, or the cast in injectFragment throws.
 */
public interface ChangePasswordFragmentInjector {
    void inject(ChangePasswordFragment changePasswordFragment);
}
