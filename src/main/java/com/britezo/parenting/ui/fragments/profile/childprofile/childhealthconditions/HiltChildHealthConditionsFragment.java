/*
 * Adds Hilt injection to ChildHealthConditionsFragment on top of HealthConditionsFragment. Each
 * onAttach overload builds the context wrapper around the host context and then calls
 * injectIfNeeded, which replaces the base class's hook. getContext and onGetLayoutInflater expose
 * the wrapper to callers and to inflated views.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dordevan.profile.healthconditions.HealthConditionsFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * Base that wires dependency injection into {@link ChildHealthConditionsFragment}.
 */
public abstract class HiltChildHealthConditionsFragment extends HealthConditionsFragment {
    private ContextWrapper contextWrapper;
    /**
     * Stays false until the wrapper is first built. It decides whether getContext may still return
     * the wrapper once the framework context is gone.
     */
    private boolean disableGetContext = false;
    private boolean injected = false;

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * This class has no component manager of its own and gets generatedComponent from UnsafeCasts.unsafeCast(this) cast to GeneratedComponentManager. The
     * flag stops the two attach overloads from injecting twice.
     */
    @Override
    protected void injectIfNeeded() {
        if (!this.injected) {
            this.injected = true;
            ((ChildHealthConditionsFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChildHealthConditionsFragment((ChildHealthConditionsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public android.content.Context getContext() {
        // When there is no framework context and the flag is false, which includes any call before
        // attach, the result is null rather than the wrapper.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive the wrapped context from createLayoutInflaterWrapper instead of
        // the plain inflater's own context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper existingWrapper = this.contextWrapper;
        // Reattaching to a different activity fails here. A wrapper built for activity A unwraps
        // to A, so onAttach(B) makes checkState fail.
        Preconditions.checkState(existingWrapper == null || FragmentComponentManager.unwrapContext(existingWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }
}
