/*
 * Sets up Hilt for the activity. The constructor registers a listener that injects members once a
 * context exists. componentManager lazily creates a single ActivityComponentManager under a lock.
 * onCreate and onDestroy set up and then clear the saved-state holder behind the ViewModel
 * factory. Injection is dispatched during ComponentActivity.onCreate, so the subclass's lateinit
 * fields are filled once its own super.onCreate returns.
 */
package com.britezo.ovia.helpshift;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import helpshift.HelpshiftInjector;

/**
 * Hilt base of HelpshiftHolderActivity: its members are injected through the activity component
 * (a HelpshiftInjector) once, when the context becomes available.
 */
public abstract class HelpshiftHolderBaseActivity extends AppCompatActivity implements GeneratedComponentManager {
    /**
     * Guards inject so that a second context-available callback does not inject the activity a
     * second time.
     */
    private boolean injected = false;

    /**
     * Called from the constructor, so the listener is in place before onCreate can dispatch
     * context availability.
     */
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initViewModelComponent() {
        // Getting the holder creates the component manager on first use; if the holder reports
        // itself invalid, it is filled with the activity's default creation extras so ViewModels
        // can build their SavedStateHandle.
        extrasHolder = componentManager().getSavedStateHandleHolder();
        if (extrasHolder.isInvalid()) {
            extrasHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory is used for ViewModels, with the superclass factory as its
        // delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, by which point the context listener has already injected the
        // activity.
        initViewModelComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // extrasHolder is set only in onCreate, so it is null-checked before its extras are
        // released.
        if (this.extrasHolder != null) {
            this.extrasHolder.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field is read once without the lock and again under
        // componentLock, so concurrent callers end up sharing one manager.
        if (componentManagerHolder == null) {
            synchronized (componentLock) {
                if (componentManagerHolder == null) {
                    componentManagerHolder = new ActivityComponentManager(this);
                }
            }
        }
        return componentManagerHolder;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * The component is cast to HelpshiftInjector and this activity to HelpshiftHolderActivity, so
     * the base only injects that subclass.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((HelpshiftInjector) generatedComponent())
                    .inject((HelpshiftHolderActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * Volatile so that the unlocked read in componentManager sees a fully published reference.
     */
    private volatile ActivityComponentManager componentManagerHolder;
    private final Object componentLock = new Object();
    private SavedStateHandleHolder extrasHolder;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    HelpshiftHolderBaseActivity() {
        this.registerContextListener();
    }
}
