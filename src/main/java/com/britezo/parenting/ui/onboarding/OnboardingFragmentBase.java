/*
 * Public abstract fragment base that injects a UserDetailsFragment through the
 * OnboardingFragmentInjector its component implements. Each onAttach overload wraps the host
 * context with FragmentComponentManager.createContextWrapper on first use and then injects once.
 * getContext() and layout inflation hand out that wrapper. The component manager is created lazily
 * under a private lock and backs generatedComponent(). The Activity overload refuses a re-attach
 * whose activity differs from the one inside the existing wrapper.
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

public abstract class OnboardingFragmentBase extends AuthenticateFragment implements GeneratedComponentManager {
    private final Object lock = new Object();
    /**
     * volatile, so the unlocked read in getComponentManager never sees a partly built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private ContextWrapper contextWrapper;
    private boolean contextReady = false;
    private boolean fragmentInjected = false;


    /**
     * The null check means only the first attach or getContext() call builds the wrapper and sets
     * contextReady.
     */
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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        if (!fragmentInjected) {
            // This instance must be a UserDetailsFragment and generatedComponent() an OnboardingFragmentInjector,
            // or the casts throw.
            fragmentInjected = true;
            ((OnboardingFragmentInjector) generatedComponent()).inject((UserDetailsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // When super.getContext() is null and contextReady is false there is nothing to wrap, so
        // null is returned; otherwise the stored wrapper is returned, built here if needed.
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The factory from super is passed to DefaultViewModelFactories.getFragmentFactory instead of being returned. Its result
        // serves ViewModelProviders created without an explicit factory.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // fragmentInjected makes injectFragment a one-time action, so the second call from the
        // other overload does nothing.
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone uses a wrapper context from
        // FragmentComponentManager.createLayoutInflaterWrapper; the inflater from super is not
        // modified.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(baseLayoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Captured before initContextWrapper, so it is null on the first attach and the check
        // passes.
        ContextWrapper wrapper = contextWrapper;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
