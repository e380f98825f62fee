/*
 * Static helper that assigns a presenter factory to a HealthHolderActivity's presenterFactory
 * field during member injection.
 */
package com.britezo.nativehealth.activity;

public abstract class HealthHolderInjector {
    public static void injectPresenter(HealthHolderActivity activity, HealthHolderPresenter.PresenterFactory factory) {
        activity.presenterFactory = factory;
    }
}
