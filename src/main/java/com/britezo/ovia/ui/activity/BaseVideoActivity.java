package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import base.OviaBaseActivity;

import app.di.hilt.g_2;

/**
 * Base that lazily builds a component manager and injects the activity once, when its context
 * becomes available.
 */
public abstract class BaseVideoActivity
    extends OviaBaseActivity
    implements gi.c_2 {

    private g_2 savedComponent;

    /**
     * volatile lets the double-checked read in getComponentManager see a fully built object.
     */
    private volatile ei.a_2 componentManager;

    // Guards the lazy creation of componentManager
    private final Object componentLock = new Object();

    private boolean injected = false;

    BaseVideoActivity() {
        // Registered in the constructor so the listener exists before onCreate dispatches context
        // availability.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override public void onContextAvailable(Context context) {
                BaseVideoActivity.this.injectVideoActivity();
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
    protected void injectVideoActivity() {
        if (!injected) {
            // Set before injecting, so a repeated context callback or a failed injection is not
            // retried.
            injected = true;

            final Object videoActivity = gi.e_2.a(this);
            // Throws ClassCastException unless the component implements OviaVideoActivityInjector.
            OviaVideoActivityInjector injector =
                ((OviaVideoActivityInjector) r0());
            injector.inject(((OviaVideoActivity) videoActivity));
        }
    }

}
