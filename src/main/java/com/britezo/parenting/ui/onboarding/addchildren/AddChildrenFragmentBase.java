/*
 * Abstract fragment layer over BaseAddChildrenFragment that injects the object as an
 * AddChildrenFragment through an AddChildrenStepInjector taken from its component. It keeps its
 * own context wrapper and flags, named with a 2 suffix, which are built on attach, returned by
 * getContext() and used for inflation. It does not itself declare GeneratedComponentManager;
 * injectFragment casts this to that interface, so the runtime object must implement it.
 */
package com.britezo.parenting.ui.onboarding.addchildren;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AddChildrenFragmentBase extends BaseAddChildrenFragment {
    private ContextWrapper contextWrapper2;
    /**
     * Holds the FragmentGetContextFix result; when it is true, getContext() keeps returning the
     * wrapper once super.getContext() is null.
     */
    private boolean contextReady2 = false;
    private boolean fragmentInjected2 = false;


    private void initContextWrapper() {
        if (contextWrapper2 == null) {
            contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady2 = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    protected void injectFragment() {
        if (!fragmentInjected2) {
            fragmentInjected2 = true;
            ((AddChildrenStepInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((AddChildrenFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextReady2) {
            return null;
        }
        initContextWrapper();
        return contextWrapper2;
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
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(baseLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Compares against this class's own wrapper; on the first attach it is null and the check
        // passes.
        ContextWrapper wrapper = contextWrapper2;
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
