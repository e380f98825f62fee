package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.g_2;

public abstract class EmailVerificationActivityHiltBase
        extends com.britezo.ovia.ui.activity.BaseActivity
        implements gi.c_2 {

    /**
     * Volatile, so the double-checked creation in getComponentManager publishes a fully built
     * instance across threads.
     */
    private volatile ei.a_2 componentManager;

    private final Object componentLock = new Object();

    private g_2 componentHolder;

    private boolean injected = false;

    EmailVerificationActivityHiltBase() {
        // Registered in the constructor, so the listener is in place before the context first
        // becomes available.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void injectIfNeeded() {
        // Stored so that onDestroy can release it. It stays null if onCreate never ran.
        componentHolder = getComponentManager().b();
        if (componentHolder.b()) {
            componentHolder.c(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (componentHolder != null) {
            componentHolder.a();
        }
    }

    /**
     * Double-checked locking: at most one manager is created per activity, even under concurrent
     * first calls.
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

    protected ei.a_2 createComponentManager() {
        return new ei.a_2(this);
    }

    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    /**
     * The flag makes repeated callbacks no-ops, so injection happens at most once per instance.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((EmailVerificationInjector) r0()).inject((EmailVerificationInterstitialActivity) gi.e_2.a(this));
        }
    }
}
