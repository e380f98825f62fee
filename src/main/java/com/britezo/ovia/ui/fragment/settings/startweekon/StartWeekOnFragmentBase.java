/*
 * Gives a fragment a component-scoped context and one-time member injection. On attach, the
 * framework context is wrapped once through FragmentComponentManager. The concrete
 * StartWeekOnFragment is then injected via StartWeekOnFragmentInjector, using a component created
 * on demand by getComponentManager. getContext, onGetLayoutInflater and the default view-model
 * factory all build on that wrapper and component. Each of these per-instance values is set at
 * most once.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class StartWeekOnFragmentBase extends BaseFragment implements GeneratedComponentManager {
    /**
     * Assigned only while null and never cleared, so it remains after detach.
     */
    private ContextWrapper componentContext;

    private volatile FragmentComponentManager componentManager;

    private boolean contextCreated = false;

    private final Object componentLock = new Object();

    private boolean injected = false;

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag takes the value of FragmentGetContextFix.isFragmentGetContextFixDisabled
            // for the attach context and governs getContext after detach.
            contextCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking on componentLock: the volatile check skips locking after the
        // first call, and the inner check prevents a second manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Members are injected only once per fragment instance.
    protected void inject() {
        if (!injected) {
            injected = true;
            ((StartWeekOnFragmentInjector) generatedComponent()).inject((StartWeekOnFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Example: after detach super.getContext() is null. If the flag is false the result is
        // null; if true the wrapper created at attach is returned.
        if (super.getContext() == null && !contextCreated) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with the wrapper gives views inflated by this fragment the component context.
        return inflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // An existing wrapper must belong to the activity being attached.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                + " not be retained.");
        initializeComponentContext();
        inject();
    }
}
