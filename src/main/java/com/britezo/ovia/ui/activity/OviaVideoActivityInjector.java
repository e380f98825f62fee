package com.britezo.ovia.ui.activity;

/**
 * Common Activity injector contract.
 */
public interface OviaVideoActivityInjector {
    /**
     * Implemented by the object generatedComponent() returns in BaseVideoActivity. The cast there fails otherwise.
     */
    void inject(OviaVideoActivity activity);
}
