/*
 * Lazily builds an ActivityComponentManager and injects the activity through its generated
 * component once a context is available, on top of BaseActivity's toolbar and lifecycle handling.
 * The constructor registers the listener; onCreate, after BaseActivity's setup, takes the
 * manager's SavedStateHandleHolder and gives it view-model creation extras when invalid, and
 * onDestroy clears it.
 */
package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseWelcomeActivity
extends BaseActivity
    implements GeneratedComponentManager {

    /**
     * Null until onCreate gets past super.onCreate, which is why onDestroy checks it.
     */
    private SavedStateHandleHolder savedComponent;

    /**
     * Volatile so that the double-checked locking in getComponentManager hands other threads a
     * fully built manager.
     */
    private volatile ActivityComponentManager componentManager;

    // Guards the lazy creation of componentManager
    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BaseWelcomeActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override public void onContextAvailable(Context context) {
                // androidx dispatches this during onCreate, so injected fields are ready for
                // subclass code that runs after super.onCreate.
                BaseWelcomeActivity.this.injectWelcomeActivity();
            }
        });
    }

    private void initComponentManager() {
        savedComponent = getComponentManager().getSavedStateHandleHolder();
        if (savedComponent.isInvalid()) {
            savedComponent.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so view models come from the generated component, with the
        // default factory kept as the fallback.
        return DefaultViewModelFactories.getActivityFactory(this,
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
        if (savedComponent != null) {
            savedComponent.clear();
        }
    }

    /**
     * Creates the component manager; subclasses may override.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Returns the lazily created component manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // The second null check inside the lock keeps createComponentManager from
                    // running twice when two threads race.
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
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Injects this activity once through the generated component.
     */
    protected void injectWelcomeActivity() {
        if (!injected) {
            // Set before injecting, so a repeated callback cannot inject twice.
            injected = true;

            final Object welcomeActivity = UnsafeCasts.unsafeCast(this);
            WelcomeActivityInjector welcomeActivityInjector =
                ((WelcomeActivityInjector) generatedComponent());
            welcomeActivityInjector.inject(((WelcomeActivity) welcomeActivity));
        }
    }

}
