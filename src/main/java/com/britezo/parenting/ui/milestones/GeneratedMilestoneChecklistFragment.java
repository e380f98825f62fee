/*
 * Base for MilestoneChecklistFragment that owns a lazily built Hilt fragment component and injects
 * the fragment through MilestoneChecklistFragmentInjector. Attaching to an activity first wraps
 * the host context with FragmentComponentManager, then injects. getContext and onGetLayoutInflater
 * expose that wrapper rather than the plain host context. View models created by default go
 * through Hilt's fragment factory around the inherited one.
 */
package com.britezo.parenting.ui.milestones;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.britezo.ovia.ui.fragment.BaseFragment;

public abstract class GeneratedMilestoneChecklistFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private ContextWrapper componentContext;
    private boolean disableGetContext = false;
    private boolean injected = false;

    private void initializeComponentContext() {
        // The wrapper and the getContext flag are set together, on the first call only, so a null
        // check on componentContext covers both.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        // The volatile field plus a second null check inside the lock give one manager per
        // fragment even if threads race here.
        if (this.componentManager == null) {
            synchronized(this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag is set before the component call, so a repeated inject does not run
        // injectFragment twice.
        if (!this.injected) {
            this.injected = true;
            ((MilestoneChecklistFragmentInjector) this.generatedComponent()).injectFragment(((MilestoneChecklistFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless the flag read from the host disables that; in that
        // case the wrapper from the last attach is returned.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context that wraps this fragment's inflater and is tied to the
        // fragment component.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedActivity = this.componentContext;
        // checkState passes on the first attach, when no wrapper exists, and on a reattach to the
        // same activity; a different activity makes it fail.
        Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }
}
