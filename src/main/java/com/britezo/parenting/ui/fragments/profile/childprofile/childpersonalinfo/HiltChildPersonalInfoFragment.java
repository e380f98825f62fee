/*
 * Wires Hilt injection into ChildPersonalInfoFragment through the fragment lifecycle. Attaching
 * builds a context wrapper from the host context and then injects once, using the component from a
 * FragmentComponentManager that is created on first use under a lock. The wrapper is then served
 * by getContext and passed to inflated views. The default view model factory goes through Hilt's
 * DefaultViewModelFactories.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base that wires dependency injection into {@link ChildPersonalInfoFragment}.
 */
public abstract class HiltChildPersonalInfoFragment extends BaseFragment implements GeneratedComponentManager {
    private ContextWrapper contextWrapper;
    /**
     * Assigned only inside the lock after a second null check, so createComponentManager runs at
     * most once per fragment. Volatile lets readers that skip the lock see the finished manager.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean disableGetContext = false;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        // Both onAttach overloads call this, and only the first call reaches the injector. Because
        // the flag is set before the call, a failed injection is not retried.
        if (!this.injected) {
            this.injected = true;
            ((ChildPersonalInfoFragmentInjector) generatedComponent()).injectChildPersonalInfoFragment((ChildPersonalInfoFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public android.content.Context getContext() {
        // The flag is false until the wrapper exists, so any call before attach returns null.
        // After detach it returns the old wrapper only when the flag was read as true.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's default factory is passed in for getFragmentFactory to build on, so view
        // model creation goes through Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get the context that FragmentComponentManager.createLayoutInflaterWrapper returns, not the plain inflater's context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(layoutInflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper existingWrapper = this.contextWrapper;
        // Attaching first to activity A and then calling onAttach(B) fails here, because the
        // existing wrapper unwraps to A rather than B.
        Preconditions.checkState(existingWrapper == null || FragmentComponentManager.unwrapContext(existingWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }
}
