package com.britezo.parenting.application;

import app.BaseApplication;
import io.sentry.android.core.performance.AppStartMetrics;

public abstract class InjectableParentingApplication extends BaseApplication implements gi.c_2 {

    /**
     * The supplier builds the Dagger component and hands this application to the context module.
     */
    private final ei.d_2 componentHolder = new ei.d_2(new ei.e_2() {
        @Override
        public Object get() {
            return DaggerApplicationComponent.builder().contextModule(
                    new fi.a_2(InjectableParentingApplication.this)).build();
        }
    });

    private boolean injected = false;

    @Override
    public final Object r0() {
        return getComponentHolder().r0();
    }

    public final ei.d_2 getComponentHolder() {
        return componentHolder;
    }

    protected void inject() {
        // Injects the application's fields only once
        if (!injected) {
            // The flag is set before injecting, so a nested call during injection returns without
            // injecting twice.
            injected = true;
            ((ApplicationInjector) r0()).injectApplication((ParentingApplication) gi.e_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so injected fields exist during base setup. Both
        // steps sit between the two start-metrics calls.
        AppStartMetrics.onApplicationCreate(this);
        inject();
        super.onCreate();
        AppStartMetrics.onApplicationPostCreate(this);
    }
}
