/*
 * Ties search result fragments to a dependency component. Attaching wraps the host context and
 * then injects members once, through the component reached via getComponentManager. The component
 * manager is built lazily and at most once. getContext, the layout inflater and the default
 * ViewModel factory all go through the wrapped context or the component, so views and ViewModels
 * see the same graph. Attach must come before injection can work, and a later attach must come
 * from the same activity.
 */
package com.dordevan.healthplan;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.fragment.SearchResultsFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class SearchResultHiltFragment<T extends SearchResult>
        extends SearchResultsFragment<T> implements GeneratedComponentManager {
    /**
     * Wraps the host context. It is created on the first attach or the first non-null getContext,
     * then kept for the fragment's life.
     */
    private ContextWrapper componentContext;
    /**
     * Holds the result of isFragmentGetContextFixDisabled. When it is true, getContext keeps
     * returning the wrapper after super.getContext() becomes null.
     */
    private boolean contextInjected = false;

    /**
     * This field is volatile so the unlocked read in getComponentManager only sees a fully built
     * manager. componentLock guards its creation.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * This flag is set before injection runs, so an inject that throws is not retried on a later
     * attach.
     */
    private boolean injectionDone = false;

    /**
     * Builds the wrapper only once. Later calls keep the first wrapper even if the superclass
     * context changes.
     */
    private void initializeContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Uses double-checked locking. The outer null check skips the lock once the manager exists,
     * and the inner check stops two threads from each creating one.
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
     * Subclasses may override this to supply another manager. It runs at most once per instance,
     * through getComponentManager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Needs the component to implement SearchEmployerFragmentInjector and this instance to be a
     * SearchEmployerFragment; otherwise the casts throw ClassCastException.
     */
    protected void injectIfNeeded() {
        if (!injectionDone) {
            injectionDone = true;

            // Members are injected only once, through the component's injector.
            ((SearchEmployerFragmentInjector) generatedComponent())
                    .inject((SearchEmployerFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // Before attach, super.getContext() is null and contextInjected is false, so this returns
        // null rather than wrapping a null context.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes this fragment and the superclass factory to
        // DefaultViewModelFactories.getFragmentFactory, and returns that result in place of the
        // plain default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // super runs first so that super.getContext() is set before initializeContext wraps it.
        // Injection comes last, once the fragment is attached.
        super.onAttach(context);
        initializeContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto the context from FragmentComponentManager.createLayoutInflaterWrapper. The inflater from super is left
        // unchanged.
        return inflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        // Every call goes through getComponentManager, so the first call here creates the manager.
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
        // If the Context overload already ran for this attach, the null check in initializeContext
        // and the injectionDone flag make these calls no-ops.
        initializeContext();
        injectIfNeeded();
    }
}
