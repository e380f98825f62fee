/*
 * Base application that obtains its dependency component through componentHolder and injects its
 * own fields during onCreate. The component is built from an ObjectProvider with this application
 * wrapped as context. inject() casts the component to ApplicationInjector and this object to
 * ParentingApplication, so the concrete subclass must be a ParentingApplication and the component
 * must implement that interface. The injected flag limits injection to the first call.
 */
package com.britezo.parenting.application;

import app.BaseApplication;
import io.sentry.android.core.performance.AppStartMetrics;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import app.di.hilt.LazyProvider;
import app.di.hilt.ObjectProvider;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class InjectableParentingApplication extends BaseApplication implements GeneratedComponentManager {

    /**
     * The builder runs inside the provider's get(), so building the component waits until the
     * holder calls it.
     */
    private final LazyProvider componentHolder = new LazyProvider(new ObjectProvider() {
        @Override
        public Object get() {
            return DaggerApplicationComponent.builder().contextModule(
                    new ApplicationContextModule(InjectableParentingApplication.this)).build();
        }
    });

    /**
     * Set before injecting, so repeated calls to inject() do nothing.
     */
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    public final LazyProvider getComponentHolder() {
        return componentHolder;
    }

    protected void inject() {
        // Injects the application's fields only once
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectApplication((ParentingApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        AppStartMetrics.onApplicationCreate(this);
        // Runs before super.onCreate(), so fields are set before the base class's startup code,
        // and both run inside the start-metrics markers.
        inject();
        super.onCreate();
        AppStartMetrics.onApplicationPostCreate(this);
    }
}
