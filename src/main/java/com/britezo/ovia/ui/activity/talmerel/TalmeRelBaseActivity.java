package com.britezo.ovia.ui.activity.talmerel;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseActivity;

import app.di.hilt.g_2;

import talmerel.TalmeRelInjector;

/**
 * Builds its component holder once per instance and injects the activity the first time a context
 * becomes available.
 */
public abstract class TalmeRelBaseActivity extends BaseActivity implements gi.c_2 {
    // Lazily created component manager.
    private volatile ei.a_2 componentHolder;
    private g_2 componentManager;
    // Lock for getting component
    private final Object componentLock = new Object();
    // Boolean flag that keeps track of whether we've injected dependencies.
    private boolean injected = false;

    /**
     * Registers a listener that runs {@link #injectIfNeeded()} once a context is available.
     */
    TalmeRelBaseActivity() {
        // Registered in the constructor so the listener is in place before the context becomes
        // available.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectIfNeeded();
                    }
                });
    }

    private void initComponent() {
        // Kept in a field so onDestroy can call a() on the same object.
        componentManager = getComponentManager().b();
        if (componentManager.b()) {
            componentManager.c(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the superclass factory to di.a_2.a, so view models come from the returned factory.
        return di.a_2.a(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null if onCreate never reached initComponent.
        if (componentManager != null) {
            componentManager.a();
        }
    }

    public final ei.a_2 getComponentManager() {
        // Double-checked locking on a volatile field, so createComponentManager runs at most once
        // per instance.
        if (componentHolder == null) {
            synchronized (componentLock) {
                if (componentHolder == null) {
                    componentHolder = createComponentManager();
                }
            }
        }
        return componentHolder;
    }

    /** Creates the component manager. */
    protected ei.a_2 createComponentManager() {
        return new ei.a_2(this);
    }

    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    /**
     * Injects dependencies the first time a context becomes available.
     */
    protected void injectIfNeeded() {
        // The flag is set before injecting, so later context callbacks never inject a second time.
        if (!injected) {
            injected = true;

            ((TalmeRelInjector) r0()).inject((TalmeRelActivity) gi.e_2.a(this));
        }
    }
}
