package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.g_2;

/**
 * Same lazy component manager and one-time injection as the video base, here for WelcomeActivity.
 */
public abstract class BaseWelcomeActivity
extends BaseActivity
    implements gi.c_2 {

    private g_2 savedComponent;

    /**
     * volatile is required for the double-checked read in getComponentManager.
     */
    private volatile ei.a_2 componentManager;

    // Guards the lazy creation of componentManager
    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * Registering here guarantees injection happens during onCreate, before initComponentManager.
     */
    BaseWelcomeActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override public void onContextAvailable(Context context) {
                BaseWelcomeActivity.this.injectWelcomeActivity();
            }
        });
    }

    private void initComponentManager() {
        savedComponent = getComponentManager().b();
        if (savedComponent.b()) {
            savedComponent.c(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.a_2.a(this,
            super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponentManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate never reached initComponentManager.
        if (savedComponent != null) {
            savedComponent.a();
        }
    }

    /**
     * Creates the component manager; subclasses may override.
     */
    protected ei.a_2 createComponentManager() {
        return new ei.a_2(this);
    }

    /**
     * Returns the lazily created component manager.
     */
    public final ei.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    /**
     * Injects this activity once through the generated component.
     */
    protected void injectWelcomeActivity() {
        if (!injected) {
            // Flag set first, so injection runs at most once per instance, even if it fails.
            injected = true;

            final Object welcomeActivity = gi.e_2.a(this);
            // Throws ClassCastException unless the component implements WelcomeActivityInjector.
            WelcomeActivityInjector welcomeActivityInjector =
                ((WelcomeActivityInjector) r0());
            welcomeActivityInjector.inject(((WelcomeActivity) welcomeActivity));
        }
    }

}
