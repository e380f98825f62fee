/*
 * Ties health conditions fragments to a dependency component. Attaching wraps the host context,
 * then injects members once through the HealthConditionsEntryPoint exposed by the component. That
 * component comes from a manager built lazily and only once per instance. getContext, layout
 * inflation and ViewModel creation all run through the wrapper or the component. Injection needs
 * an attached fragment, and repeated attaches must share one activity.
 */
package com.dordevan.profile.healthconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HealthConditionsHiltFragment extends BaseFragment implements GeneratedComponentManager {
    /**
     * The wrapped host context. It is set on first use and kept afterwards.
     */
    private ContextWrapper componentContext;
    /**
     * Stores isFragmentGetContextFixDisabled. When it is true, getContext keeps returning the
     * wrapper after detach clears the superclass context.
     */
    private boolean contextInjected = false;

    /**
     * Volatile so the double-checked read in getComponentManager is safe to skip the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set before the inject call, so an exception during injection leaves it true and no retry
     * happens.
     */
    private boolean injectionDone = false;

    /**
     * The wrapper is built from the first non-null check only. Later calls keep that first
     * wrapper.
     */
    private void initializeContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking. The first check avoids the lock once the manager is set, and the
     * second stops two threads from each creating one.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /**
     * Subclasses may override this. getComponentManager calls it at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The component must implement HealthConditionsEntryPoint and this instance must be a
     * HealthConditionsFragment; otherwise the casts throw ClassCastException.
     */
    protected void injectIfNeeded() {
        if (!injectionDone) {
            injectionDone = true;

            // Members are injected only once, through the component's entry point.
            ((HealthConditionsEntryPoint) generatedComponent())
                    .injectHealthConditions((HealthConditionsFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Unattached and with the flag off, this returns null rather than wrapping a null context.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory via DefaultViewModelFactories.getFragmentFactory with this
        // fragment, and returns the result.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // super goes first so the base context exists before it is wrapped. Injection runs only
        // after the wrapper is in place.
        super.onAttach(context);
        initializeContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto the context from FragmentComponentManager.createLayoutInflaterWrapper, leaving the inflater from super
        // unchanged.
        return inflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Reads through getComponentManager, which creates the manager on first use.
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A wrapped context from an earlier attach must belong to the same activity.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.unwrapContext(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        // After the Context overload has run for this attach, these calls find the wrapper set and
        // injectionDone true, and do nothing.
        initializeContext();
        injectIfNeeded();
    }
}
