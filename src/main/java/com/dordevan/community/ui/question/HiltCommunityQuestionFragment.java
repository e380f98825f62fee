package com.dordevan.community.ui.question;

import ai.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.f_2;

import gi.d_2;
import gi.e_2;

/**
 * Lazily builds a context wrapper and component manager, then injects members on attach.
 */
public abstract class HiltCommunityQuestionFragment extends BaseFragment implements gi.c_2 {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;
    private final Object componentLock;
    /**
     * Volatile so the double-checked read in getComponentManager sees a fully built instance.
     */
    private volatile f_2 componentManager;
    private boolean injected;

    public HiltCommunityQuestionFragment() {
        disableGetContext = false;
        componentLock = new Object();
        injected = false;
    }

    /**
     * Built once; later calls keep the first wrapper and flag even after a reattach.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = f_2.b(super.getContext(), this);
            disableGetContext = a_2.a(super.getContext());
        }
    }

    /**
     * The lock ensures createComponentManager runs at most once across threads.
     */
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

    // Members are injected only on the first attach.
    protected void injectOnce() {
        // The flag is set before inject runs, so a throw is not retried.
        if (false == this.injected) {
            this.injected = true;
            ((QuestionFragmentInjector) r0()).inject((CommunityQuestionFragment) e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        // A null base context yields null unless disableGetContext was already set.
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

        cloneInContext = onGetLayoutInflater.cloneInContext(f_2.c(onGetLayoutInflater, this));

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

        contextWrapper = this.contextWrapper;
        if (contextWrapper != null) {
            activity2 = f_2.d(contextWrapper);
        }
        else {
            activity2 = null;
        }

        // Passes only if no wrapper existed yet or it resolves to this same activity.
        d_2.c(contextWrapper == null || activity2 == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContextWrapper();
        injectOnce();
    }
}
