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
 * injectFragment() casts this instance to InvitationChildListFragment, so a subclass of another
 * type throws ClassCastException on attach.
 */
abstract class InjectingFragment extends AuthenticateFragment
        implements c_2 {

    private final Object lock = new Object();

    private volatile f_2 componentManager;
    private ContextWrapper contextWrapper;
    private boolean contextReady = false;
    private boolean fragmentInjected = false;


    private void initContextWrapper() {
        // Built once; contextReady is captured at that moment and never refreshed, even after
        // detach.
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            contextReady = ai.a_2.a(super.getContext());
        }
    }

    public final f_2 getComponentManager() {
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
            // The flag is set before the injector call, so a call that throws is not retried.
            fragmentInjected = true;
            ((InvitationChildListFragmentInjector) r0()).injectFragment((InvitationChildListFragment) e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // Null only when super has no context and the recorded flag is false; otherwise the first
        // wrapper is returned again, even after detach.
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
        return baseLayoutInflater.cloneInContext(
                f_2.c(baseLayoutInflater, this));
    }

    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        // Fragment.onAttach(Context) calls onAttach(Activity) first, so the initial check sees no
        // wrapper. Later attaches must pass the same activity instance.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
