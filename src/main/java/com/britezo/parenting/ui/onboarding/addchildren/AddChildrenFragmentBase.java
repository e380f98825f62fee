package com.britezo.parenting.ui.onboarding.addchildren;

import ai.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

public abstract class AddChildrenFragmentBase extends BaseAddChildrenFragment {
    /**
     * Own wrapper and flags, private to this class, so no superclass state is shared or reset.
     */
    private ContextWrapper contextWrapper2;
    private boolean contextReady2 = false;
    private boolean fragmentInjected2 = false;


    private void initContextWrapper() {
        if (contextWrapper2 == null) {
            contextWrapper2 = f_2.b(super.getContext(), this);
            // Recorded once, together with the wrapper.
            contextReady2 = a_2.a(super.getContext());
        }
    }

    @Override
    protected void injectFragment() {
        if (!fragmentInjected2) {
            fragmentInjected2 = true;
            ((AddChildrenStepInjector) ((c_2) e_2.a(this)).r0()).inject((AddChildrenFragment) e_2.a(this));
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
        return baseLayoutInflater.cloneInContext(f_2.c(baseLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper2;
        // Passes while contextWrapper2 is null; afterwards it passes only for the identical
        // activity.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
