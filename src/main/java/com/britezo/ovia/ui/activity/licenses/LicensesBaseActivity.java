/*
 * Base for the licenses screen that wires Hilt injection into a ComponentActivity. Construction
 * registers a context-available listener that calls injectIfNeeded. That method casts the
 * generated component to LicensesInjector and injects this activity once. The component manager is
 * built lazily under a lock and shared by injection, onCreate and generatedComponent. onCreate
 * then fetches its saved-state holder and sets creation extras on it if it is invalid, and
 * onDestroy clears it; getDefaultViewModelProviderFactory wraps the superclass factory via
 * DefaultViewModelFactories.
 */
package com.britezo.ovia.ui.activity.licenses;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class LicensesBaseActivity extends ComponentActivity implements GeneratedComponentManager {
    // Lazily created component manager.
    private volatile ActivityComponentManager componentHolder;
    /**
     * Null until onCreate runs initComponent, which is why onDestroy checks for null.
     */
    private SavedStateHandleHolder componentManager;
    // Lock for getting component
    private final Object componentLock = new Object();
    // Boolean flag that keeps track of whether we've injected dependencies.
    private boolean injected = false;

    /**
     * Registers a listener that runs {@link #injectIfNeeded()} once a context is available.
     */
    LicensesBaseActivity() {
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
        // Kept in a field so onDestroy can call clear() on the same object.
        componentManager = getComponentManager().getSavedStateHandleHolder();
        // Extras are set only when the holder reports invalid; otherwise it is left unchanged.
        if (componentManager.isInvalid()) {
            componentManager.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager getComponentManager() {
        // The unlocked read skips the lock once the manager is set. The second check inside the
        // lock stops two threads from each creating one, and volatile makes the finished object
        // visible to other threads.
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
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /** Injects dependencies the first time a context becomes available. */
    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before inject runs, so any repeat call, even one made during
            // injection, does nothing.
            injected = true;

            ((LicensesInjector) generatedComponent())
                    .inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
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
        if (componentManager != null) {
            componentManager.clear();
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
