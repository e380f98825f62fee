/*
 * Public abstract fragment base that injects an InvitationFragment through the
 * InvitationFragmentInjector its component implements. Attach is the entry point: either onAttach
 * overload builds a FragmentComponentManager context wrapper around the host context and then
 * calls injectFragment, whose flag limits it to one injection. getContext() and inflated views use
 * that wrapper. ViewModel lookups without a factory use
 * DefaultViewModelFactories.getFragmentFactory. The component manager is built lazily and shared
 * by generatedComponent().
 */
package com.britezo.parenting.ui.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class InvitationFragmentBase extends AuthenticateFragment implements GeneratedComponentManager {
    private final Object lock = new Object();
    /**
     * volatile pairs with the lock in getComponentManager, so other threads see a published
     * manager only once it is fully built.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    /**
     * Updated only when the wrapper is first built; getContext() reads it to choose between
     * returning null and returning the stored wrapper.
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
        // The unlocked first test avoids locking on every call; the second test, under the lock,
        // limits a race to one createComponentManager call.
        if (componentManager == null) {
            synchronized (lock) {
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

    protected void injectFragment() {
        if (!fragmentInjected) {
            // The flag is set first, so a second attach skips injection; generatedComponent() must
            // implement InvitationFragmentInjector and this object must be an InvitationFragment,
            // or a cast throws.
            fragmentInjected = true;
            ((InvitationFragmentInjector) generatedComponent()).injectFragment((InvitationFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Example: before attach, super.getContext() is null and contextReady is false, so null is
        // returned instead of building a wrapper around null.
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
        // cloneInContext returns a new inflater, so the one from super is left unchanged. Only
        // this fragment's inflation uses the context from FragmentComponentManager.createLayoutInflaterWrapper.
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
        // Passes on first attach (no wrapper yet) or when FragmentComponentManager.unwrapContext(wrapper) is the same activity
        // instance, compared by reference.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
