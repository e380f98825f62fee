package com.britezo.parenting.ui.onboarding;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.OnboardingActivity;

import app.di.hilt.g_2;

import gi.c_2;

/**
 * Component is created lazily and reached through r0(); subclasses supply
 * injectOnContextAvailable().
 */
public abstract class InjectingActivity extends OnboardingActivity implements c_2 {

    private final Object lock = new Object();
    private volatile ei.a_2 componentManager;
    private boolean injected = false;
    private g_2 viewModelHolder;

    InjectingActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        // Registered in the constructor so the hook is in place before the context becomes
        // available. It runs from the callback, after subclass fields exist, not during
        // construction.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnContextAvailable();
            }
        });
    }

    protected abstract void injectOnContextAvailable();

    private void initComponentManager() {
        // Assignment and test share one expression; c() gets the creation extras only when b()
        // returns true.
        if ((viewModelHolder = getComponentManager().b()).b()) {
            viewModelHolder.c(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.a_2.a(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponentManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate never reached initComponentManager().
        if (viewModelHolder != null) {
            viewModelHolder.a();
        }
    }

    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    public final ei.a_2 getComponentManager() {
        // Volatile field plus lock: createComponentManager() runs at most once per instance, even
        // when first calls race.
        if (componentManager == null) {
            synchronized (lock) {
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
}
