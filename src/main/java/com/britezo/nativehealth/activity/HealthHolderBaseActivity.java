/*
 * Base activity that wires Hilt injection into HealthHolderActivity. The constructor registers a
 * context-available listener that injects members once, through the generated component reached by
 * a lazily created ActivityComponentManager. onCreate then fetches the SavedStateHandleHolder and
 * gives it the default creation extras when it reports invalid, and onDestroy clears it. View
 * models come from Hilt's wrapper of the default factory.
 */
package com.britezo.nativehealth.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HealthHolderBaseActivity extends BaseActivity implements GeneratedComponentManager {
    // Used to ensure the injector is injected only once
    private boolean injected = false;

    private void registerContextListener() {
        // In androidx the listener fires during super.onCreate, so injection is done before
        // subclass onCreate code reads injected fields.
        addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context context) {
            inject();
            }
        });
    }

    private void initViewModelComponent() {
        // Must run after super.onCreate. An invalid holder gets the default view model creation
        // extras, so saved-state handles for injected view models can be built.
        componentManager = componentManager().getSavedStateHandleHolder();
        if (componentManager.isInvalid()) {
            componentManager.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is null if onCreate never reached initViewModelComponent.
        if (this.componentManager != null) {
            this.componentManager.clear();
        }
    }

    // Lazily creates the ActivityComponentManager. Override createComponentManager() to change the default behavior.
    public final ActivityComponentManager componentManager() {
        if (componentManagerHolder == null) {
            synchronized (componentLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = createComponentManager();
                }
            }
        }
        return componentManagerHolder;
    }

    // Override this method to change the default behavior.
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        // The flag is set before injecting, so repeated or re-entrant calls do nothing. The cast
        // of this assumes the concrete class is HealthHolderActivity.
        if (!injected) {
            injected = true;
            HealthHolderActivityInjector injector = ((HealthHolderActivityInjector) generatedComponent());
            HealthHolderActivity uncheckedActivity = (HealthHolderActivity) UnsafeCasts.unsafeCast(HealthHolderBaseActivity.this);
            injector.inject(uncheckedActivity);
        }
    }

    /**
     * Volatile so the double-checked locking in componentManager() publishes a fully built manager
     * to other threads.
     */
    private volatile ActivityComponentManager componentManagerHolder;
    private final Object componentLock = new Object();
    /**
     * Holds the SavedStateHandleHolder assigned in onCreate and cleared in onDestroy.
     */
    private SavedStateHandleHolder componentManager;

    /**
     * Package-private, so only subclasses in this package can extend it. Registering here puts the
     * listener in place before onCreate dispatches the context.
     */
    HealthHolderBaseActivity() {
        this.registerContextListener();
    }
}
