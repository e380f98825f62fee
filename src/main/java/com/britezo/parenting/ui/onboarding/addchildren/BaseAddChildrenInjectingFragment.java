package com.britezo.parenting.ui.onboarding.addchildren;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import ai.a_2;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

/**
 * Resolves BaseAddChildrenFragmentInjector from its own component. injectFragment() requires this
 * instance to be a BaseAddChildrenFragment.
 */
public abstract class BaseAddChildrenInjectingFragment extends BaseFragment implements c_2 {
    private final Object lock = new Object();
    private volatile f_2 componentManager;
    private ContextWrapper contextWrapper;
    private boolean contextReady = false;
    private boolean fragmentInjected = false;


    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            contextReady = a_2.a(super.getContext());
        }
    }

    public final f_2 getComponentManager() {
        // The field is volatile and rechecked under the lock, so concurrent first callers still
        // get one createComponentManager() call.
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
            // Flag set first: a second attach skips injection, and an injection that threw is not
            // retried.
            fragmentInjected = true;
            ((BaseAddChildrenFragmentInjector) r0()).inject((BaseAddChildrenFragment) e_2.a(this));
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
        // Inflated views get the context from f_2.c; the inflater from super stays as it was.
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
        // contextWrapper is never cleared, so a different activity on a later attach makes the
        // condition false.
        d_2.c(
                wrapper == null || f_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        injectFragment();
    }
}
