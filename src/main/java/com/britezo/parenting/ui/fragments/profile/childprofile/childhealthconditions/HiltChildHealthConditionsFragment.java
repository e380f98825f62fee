package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.dordevan.profile.healthconditions.HealthConditionsFragment;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

import ai.a_2;

/**
 * Base that wires dependency injection into {@link ChildHealthConditionsFragment}.
 */
abstract class HiltChildHealthConditionsFragment extends HealthConditionsFragment {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext = false;
    private boolean injected = false;

    /**
     * Caches the wrapper and flag from the first call only; later calls change nothing.
     */
    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.disableGetContext = a_2.a(super.getContext());
        }
    }

    /**
     * This class has no component manager of its own and gets r0 from e_2.a(this) cast to c_2. The
     * flag stops the two attach overloads from injecting twice.
     */
    @Override
    protected void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            ((ChildHealthConditionsFragmentInjector) ((c_2) e_2.a(this)).r0()).injectChildHealthConditionsFragment((ChildHealthConditionsFragment) e_2.a(this));
        }
    }

    @Override
    public android.content.Context getContext() {
        // Returns null only when there is no base context and disableGetContext is false.
        // Otherwise it returns the cached wrapper.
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
        injectOnce();
    }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper existingWrapper = this.contextWrapper;
        // Attaching again to a different activity than the wrapped one fails here.
        d_2.c(existingWrapper == null || f_2.d(existingWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }
}
