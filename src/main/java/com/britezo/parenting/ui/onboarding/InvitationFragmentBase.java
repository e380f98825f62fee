package com.britezo.parenting.ui.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

/**
 * Fragment base that resolves InvitationFragmentInjector from its own lazily created component.
 */
public abstract class InvitationFragmentBase extends AuthenticateFragment implements c_2 {
    private final Object lock = new Object();
    private volatile f_2 componentManager;
    private ContextWrapper contextWrapper;
    private boolean contextReady = false;
    private boolean fragmentInjected = false;


    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            // Recorded only when the wrapper is first built; later calls leave both fields
            // unchanged.
            contextReady = ai.a_2.a(super.getContext());
        }
    }

    public final f_2 getComponentManager() {
        // Double-checked locking on a volatile field keeps createComponentManager() to one call
        // per instance.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    protected void injectFragment() {
        if (!fragmentInjected) {
            fragmentInjected = true;
            ((InvitationFragmentInjector) r0()).injectFragment((InvitationFragment) e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.a_2.b(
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
        // this fragment's inflation uses the context from f_2.c.
        return baseLayoutInflater.cloneInContext(f_2.c(baseLayoutInflater, this));
    }

    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // Passes on first attach (no wrapper yet) or when f_2.d(wrapper) is the same activity
        // instance, compared by reference.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
