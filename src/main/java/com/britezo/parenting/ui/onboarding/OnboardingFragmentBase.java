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
 * Injection runs from both onAttach overloads; anything needing injected state must wait for
 * attach.
 */
public abstract class OnboardingFragmentBase extends AuthenticateFragment implements c_2 {
    private final Object lock = new Object();
    private volatile f_2 componentManager;
    private ContextWrapper contextWrapper;
    private boolean contextReady = false;
    private boolean fragmentInjected = false;


    private void initContextWrapper() {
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
            // This instance must be a UserDetailsFragment and r0() an OnboardingFragmentInjector,
            // or the casts throw.
            fragmentInjected = true;
            ((OnboardingFragmentInjector) r0()).inject((UserDetailsFragment) e_2.a(this));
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
        // The factory from super is passed to di.a_2.b instead of being returned. Its result
        // serves ViewModelProviders created without an explicit factory.
        return di.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Usually a no-op, because the onAttach(Activity) call made by super already built the
        // wrapper and injected. It matters when there is no host activity.
        initContextWrapper();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseLayoutInflater.cloneInContext(f_2.c(baseLayoutInflater, this));
    }

    @Override
    public final Object r0() {
        // Final; the first call creates the component manager.
        return getComponentManager().r0();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ContextWrapper wrapper = contextWrapper;
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
