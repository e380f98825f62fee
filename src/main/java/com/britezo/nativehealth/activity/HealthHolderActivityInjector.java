/*
 * Component contract that HealthHolderBaseActivity.inject() casts to, to inject a
 * HealthHolderActivity.
 */
package com.britezo.nativehealth.activity;

public interface HealthHolderActivityInjector {
    void inject(HealthHolderActivity activity);
}
