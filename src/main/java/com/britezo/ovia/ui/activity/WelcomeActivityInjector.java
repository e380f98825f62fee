package com.britezo.ovia.ui.activity;

/**
 * Common Activity injector contract.
 */
public interface WelcomeActivityInjector {
    /**
     * Implemented by the object generatedComponent() returns in BaseWelcomeActivity. The cast there fails otherwise.
     */
    void inject(WelcomeActivity activity);
}
