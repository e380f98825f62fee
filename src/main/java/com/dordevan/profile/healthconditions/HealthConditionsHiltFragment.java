package com.dordevan.profile.healthconditions;

import ai.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

/**
 * Its members are injected once, on the first attach. Reattaching to a different activity fails
 * the check in onAttach(Activity).
 */
public abstract class HealthConditionsHiltFragment extends BaseFragment implements c_2 {
    private ContextWrapper componentContext;
    private boolean contextInjected = false;

    /**
     * Double-checked locking. volatile lets other threads see the created manager without taking
     * the lock.
     */
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    /**
     * Set to true before injecting, so a repeated onAttach does not inject twice.
     */
    private boolean injectionDone = false;

    /**
     * Only the first call wraps the context. Later calls keep that wrapper.
     */
    private void initializeContext() {
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            contextInjected = a_2.a(super.getContext());
        }
    }

    public final f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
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

    protected void injectIfNeeded() {
        if (!injectionDone) {
            injectionDone = true;

            // Members are injected only once, through the component's entry point.
            ((HealthConditionsEntryPoint) r0())
                    .injectHealthConditions((HealthConditionsFragment) e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless an earlier initializeContext set contextInjected.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto the context from f_2.c, leaving the inflater from super
        // unchanged.
        return inflater.cloneInContext(f_2.c(inflater, this));
    }

    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A wrapped context from an earlier attach must belong to the same activity.
        d_2.c(
                componentContext == null
                        || f_2.d(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initializeContext();
        injectIfNeeded();
    }
}
