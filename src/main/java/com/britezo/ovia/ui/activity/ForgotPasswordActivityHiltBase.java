/*
 * Wires Hilt dependency injection for ForgotPasswordActivity through an activity component
 * manager. The constructor registers a context-available callback that injects the activity once.
 * onCreate links the SavedStateHandleHolder from the component manager, and onDestroy clears that
 * holder. The default ViewModel factory is wrapped with Hilt's activity factory. A single lazily
 * created component manager serves all of these paths.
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

public abstract class ForgotPasswordActivityHiltBase
        extends com.britezo.ovia.ui.activity.BaseActivity
        implements GeneratedComponentManager {

    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private SavedStateHandleHolder componentHolder;

    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it. Registering in the
     * constructor puts the callback in place before onCreate dispatches context availability.
     */
    ForgotPasswordActivityHiltBase() {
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
        componentHolder = getComponentManager().getSavedStateHandleHolder();
        // An invalid holder receives this activity's default ViewModel creation extras.
        if (componentHolder.isInvalid()) {
            componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels requested through the default factory go through Hilt's activity factory,
        // which wraps the platform default.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and inject() has already been triggered by then through the
        // context callback.
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (componentHolder != null) {
            // The holder is still null if onCreate never reached injectIfNeeded.
            componentHolder.clear();
        }
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking: the volatile field lets readers skip the lock once it is
            // set. The second check under the lock stops two threads from each building a manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            // The flag stops repeated context callbacks from injecting twice. The casts require
            // the generated component to implement ForgotPasswordInjector and this object to be a
            // ForgotPasswordActivity.
            injected = true;
            ((ForgotPasswordInjector) generatedComponent()).inject((ForgotPasswordActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
