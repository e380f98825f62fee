/*
 * Declares the single method a component uses to inject an EmailIdentityVerificationFragment.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

public interface EmailVerificationFragmentInjector {
    void inject(EmailIdentityVerificationFragment injectedFragment);
}
