package com.britezo.parenting.ui.fragments.profile.childprofile;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

import ai.a_2;

/**
 * Base that wires dependency injection into {@link ChildProfileFragment}.
 */
abstract class HiltChildProfileFragment extends BaseFragment implements c_2 {
    private ContextWrapper contextWrapper;
    private volatile f_2 componentManager;
    private boolean disableGetContext = false;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Runs only on the first call. Later calls keep the first wrapper and flag, even if the base
     * context has changed.
     */
    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = f_2.b(super.getContext(), this);
            this.disableGetContext = a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking. The volatile read skips the lock once the field is set, and the lock
     * makes createComponentManager run at most once.
     */
    public final f_2 componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected f_2 createComponentManager() {
        return new f_2(this);
    }

    /**
     * The flag is set before injecting, so when both onAttach overloads run, injection happens
     * only once.
     */
    protected void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            ((ChildProfileFragmentInjector) r0()).injectChildProfileFragment((ChildProfileFragment) e_2.a(this));
        }
    }

    @Override
    public android.content.Context getContext() {
        // Before attach this returns null unless disableGetContext was set. Once attached, it
        // returns the cached wrapper rather than the raw context.
        if (super.getContext() == null && !this.disableGetContext) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.a_2.b(this, super.getDefaultViewModelProviderFactory());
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
        // Inflated views get the context that f_2.c returns, not the plain inflater's context.
        return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
    }

    @Override
    public final Object r0() {
        return componentManager().r0();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper existingWrapper = this.contextWrapper;
        // Attaching again to a different activity fails this check.
        d_2.c(existingWrapper == null || f_2.d(existingWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }
}
