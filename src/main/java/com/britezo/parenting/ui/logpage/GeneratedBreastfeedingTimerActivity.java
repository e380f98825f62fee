/*
 * Base for BreastfeedingTimerActivity that builds a Hilt activity component on first use and
 * injects the activity once it has a context. The constructor registers a context listener that
 * calls inject, which casts the component to BreastfeedingTimerInjector. onCreate then links the
 * component's SavedStateHandleHolder, giving it creation extras if it is invalid, and onDestroy
 * clears it. The default view model factory is wrapped by Hilt's activity factory.
 */
package com.britezo.parenting.ui.logpage;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class GeneratedBreastfeedingTimerActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private SavedStateHandleHolder savedStateHandleHolder;
    private boolean injected = false;

    /**
     * Registering here, at construction, puts the listener in place before the activity first gets
     * a context.
     */
    GeneratedBreastfeedingTimerActivity() {
        this.addContextListener();
    }

    private void addContextListener() {
        this.addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                }
        );
    }

    private void initSavedStateHandles() {
        this.savedStateHandleHolder = this.getComponentManager().getSavedStateHandleHolder();
        // An invalid holder has no extras yet, so it gets the default view model creation extras;
        // a valid one keeps what it has.
        if (this.savedStateHandleHolder.isInvalid()) {
            this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initSavedStateHandles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is still null if onCreate never reached initSavedStateHandles.
        if (this.savedStateHandleHolder != null) {
            this.savedStateHandleHolder.clear();
        }
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two threads from creating separate managers.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    protected void inject() {
        // The flag turns repeated calls into no-ops, so fields are injected only once per
        // instance.
        if (!this.injected) {
            this.injected = true;
            ((BreastfeedingTimerInjector) this.generatedComponent()).injectActivity(((BreastfeedingTimerActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
