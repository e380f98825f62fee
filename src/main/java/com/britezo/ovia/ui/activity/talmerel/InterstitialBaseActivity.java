package com.britezo.ovia.ui.activity.talmerel;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import talmerel.InterstitialInjector;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Builds its component holder once per instance and injects the activity the first time a context
 * becomes available.
 */
public abstract class InterstitialBaseActivity extends BaseActivity implements GeneratedComponentManager {
    // Lazily created component manager.
    private volatile ActivityComponentManager componentHolder;
    private SavedStateHandleHolder componentManager;
    // Lock for getting component
    private final Object componentLock = new Object();
    // Boolean flag that keeps track of whether we've injected dependencies.
    private boolean injected = false;

    /**
     * Registers a listener that runs {@link #injectIfNeeded()} once a context is available.
     */
    InterstitialBaseActivity() {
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
        // Kept in a field so onDestroy can call clear() on the same object.
        componentManager = getComponentManager().getSavedStateHandleHolder();
        if (componentManager.isInvalid()) {
            componentManager.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the superclass factory to DefaultViewModelFactories.getActivityFactory, so view models come from the returned factory.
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
        // Stays null if onCreate never reached initComponent.
        if (componentManager != null) {
            componentManager.clear();
        }
    }

    public final ActivityComponentManager getComponentManager() {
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
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Injects dependencies the first time a context becomes available.
     */
    protected void injectIfNeeded() {
        // The flag is set before injecting, so later context callbacks never inject a second time.
        if (!injected) {
            injected = true;

            ((InterstitialInjector) generatedComponent()).inject((InterstitialActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
