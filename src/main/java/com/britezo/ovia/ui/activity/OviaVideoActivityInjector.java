package com.britezo.ovia.ui.activity;

/**
 * Common Activity injector contract.
 */
public interface OviaVideoActivityInjector {
    /**
     * Implemented by the object r0 returns in BaseVideoActivity. The cast there fails otherwise.
     */
    void inject(OviaVideoActivity activity);
}
