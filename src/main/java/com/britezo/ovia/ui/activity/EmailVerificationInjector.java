package com.britezo.ovia.ui.activity;

/**
 * Common Activity injector contract.
 */
public interface EmailVerificationInjector {
    /**
     * Same contract shape as the other injector interfaces, for
     * EmailVerificationInterstitialActivity.
     */
    void inject(EmailVerificationInterstitialActivity activity);
}
