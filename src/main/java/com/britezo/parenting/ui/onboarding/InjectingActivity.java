/*
 * Abstract activity base that lazily builds one ActivityComponentManager per instance and exposes
 * its component through generatedComponent(). The constructor registers a context-available
 * listener that calls the subclass's injectOnContextAvailable(), so injection runs once the
 * context appears rather than during construction. onCreate gets the SavedStateHandleHolder from
 * the component manager and gives it the default creation extras if it is invalid; onDestroy
 * clears that same holder. ViewModel lookups without an explicit factory go through
 * DefaultViewModelFactories.getActivityFactory.
 */
package com.britezo.parenting.ui.onboarding;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.onboarding.OnboardingActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Component is created lazily and reached through generatedComponent(); subclasses supply
 * injectOnContextAvailable().
 */
public abstract class InjectingActivity extends OnboardingActivity implements GeneratedComponentManager {

    private final Object lock = new Object();
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check also sees the fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private boolean injected = false;
    /**
     * Set in onCreate and kept for onDestroy; it is null until initComponentManager runs.
     */
    private SavedStateHandleHolder viewModelHolder;

    InjectingActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnContextAvailable();
            }
        });
    }

    protected abstract void injectOnContextAvailable();

    private void initComponentManager() {
        // Assignment and test share one expression; setExtras gets the creation extras only when
        // isInvalid() returns true.
        if ((viewModelHolder = getComponentManager().getSavedStateHandleHolder()).isInvalid()) {
            viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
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
        initComponentManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null if onCreate never reached initComponentManager; this check keeps
        // onDestroy from throwing in that case.
        if (viewModelHolder != null) {
            viewModelHolder.clear();
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the unlocked test skips the lock once the field is set, and the
        // locked test stops two threads from both creating a manager.
        if (componentManager == null) {
            synchronized (lock) {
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
}
