/*
 * Abstract fragment base over BaseFragment that injects the object as a BaseAddChildrenFragment
 * through the BaseAddChildrenFragmentInjector its component implements. On attach it builds a
 * FragmentComponentManager context wrapper around the host context once and then injects once.
 * Afterwards, getContext() and inflated views use that wrapper. The component manager is created
 * lazily under a lock and backs generatedComponent(). ViewModel lookups without an explicit
 * factory go through DefaultViewModelFactories.getFragmentFactory, which wraps the default factory
 * from super.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseAddChildrenInjectingFragment extends BaseFragment implements GeneratedComponentManager {
    private final Object lock = new Object();
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    /**
     * Set alongside the wrapper from FragmentGetContextFix; it decides whether getContext() may
     * still return the wrapper when super.getContext() is null.
     */
    private boolean contextReady = false;
    private boolean fragmentInjected = false;


    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook; getComponentManager calls it at most once per instance, inside the lock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Protected so subclasses can replace the injection; the flag makes repeated calls from both
     * onAttach overloads do nothing.
     */
    protected void injectFragment() {
        if (!fragmentInjected) {
            fragmentInjected = true;
            ((BaseAddChildrenFragmentInjector) generatedComponent()).inject((BaseAddChildrenFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Example: when detached with contextReady false, this returns null; when attached, it
        // returns the wrapper, building it on this call if onAttach has not yet done so.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the context from FragmentComponentManager.createLayoutInflaterWrapper; the inflater from super stays as it was.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // Fails when a new attach brings an activity other than the one
        // FragmentComponentManager.unwrapContext finds inside the stored wrapper.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
