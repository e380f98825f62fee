package com.dordevan.healthplan;

import ai.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.fragment.SearchResultsFragment;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

/**
 * Base for search result fragments. Its members are injected once, on the first attach, and it
 * must not be attached again to a different activity.
 */
public abstract class SearchResultHiltFragment<T extends SearchResult>
        extends SearchResultsFragment<T> implements c_2 {
    private ContextWrapper componentContext;
    private boolean contextInjected = false;

    /**
     * The manager is created once with double-checked locking. volatile lets other threads see the
     * finished manager without taking the lock.
     */
    private volatile f_2 componentManager;
    private final Object componentLock = new Object();
    /**
     * Set to true before injecting, so a second onAttach call returns without injecting again.
     */
    private boolean injectionDone = false;

    /**
     * Builds the wrapper only on the first call. Later calls keep that wrapper, even after a new
     * attach.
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

            // Members are injected only once, through the component's injector.
            ((SearchEmployerFragmentInjector) r0())
                    .inject((SearchEmployerFragment) e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach unless an earlier initializeContext set contextInjected.
        // Otherwise it would wrap a null context.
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
        // Clones the inflater onto the context from f_2.c. The inflater from super is left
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
