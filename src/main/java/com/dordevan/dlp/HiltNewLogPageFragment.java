package com.dordevan.dlp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

/**
 * Same attach-time setup as the question fragment, injecting into NewLogPageFragment.
 */
public abstract class HiltNewLogPageFragment extends BaseFragment implements gi.c_2 {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;
    private final Object componentLock;
    /**
     * Volatile pairs with the lock below so the manager is published only once built.
     */
    private volatile ei.f_2 componentManager;
    private boolean injected;

    public HiltNewLogPageFragment() {
        disableGetContext = false;
        componentLock = new Object();
        injected = false;
    }

    /**
     * The wrapper and flag are computed once and never reset afterward.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = ei.f_2.b(super.getContext(), this);
            disableGetContext = ai.a_2.a(super.getContext());
        }
    }

    public final ei.f_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected ei.f_2 createComponentManager() {
        return new ei.f_2(this);
    }

    // Members are injected only on the first attach.
    protected void injectOnce() {
        // Setting the flag first means a failing inject is never attempted again.
        if (false == this.injected) {
            this.injected = true;
            ((NewLogPageFragmentInjector) r0()).inject((NewLogPageFragment) gi.e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // Before any wrapper exists the flag is false, so no base context means null.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        } else {
            initContextWrapper();
            return contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return di.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater cloneInContext;
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);

        // Inflated views see the context from ei.f_2.c, not the superclass inflater's.
        cloneInContext = onGetLayoutInflater.cloneInContext(ei.f_2.c(onGetLayoutInflater, this));

        return cloneInContext;
    }

    @Override
    public final Object r0() {
        return getComponentManager().r0();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Context activity2;
        ContextWrapper contextWrapper;

        // The local copy is read before initContextWrapper, so it reflects an earlier attach.
        contextWrapper = this.contextWrapper;
        if (contextWrapper != null) {
            activity2 = ei.f_2.d(contextWrapper);
        }
        else {
            activity2 = null;
        }

        gi.d_2.c(contextWrapper == null || activity2 == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContextWrapper();
        injectOnce();
    }
}
