/*
 * Lets a fragment subclass lazily build an injection component, wrap its context and inject its
 * members once on attach. Either onAttach overload builds the context wrapper and calls
 * injectOnce, which casts generatedComponent() to NewLogPageFragmentInjector and passes itself as
 * a NewLogPageFragment. getContext and the layout inflater expose the wrapper, while
 * getDefaultViewModelProviderFactory wraps the default factory in Hilt's fragment factory. The
 * component manager is built once under componentLock; the wrapper, the flag and the injected
 * state persist after the first attach.
 */
package com.dordevan.dlp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import app.di.hilt.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class HiltNewLogPageFragment extends BaseFragment implements GeneratedComponentManager {
    private ContextWrapper contextWrapper;
    /**
     * Set from FragmentGetContextFix when the wrapper is built; it decides whether getContext may
     * return the wrapper while the fragment has no host context.
     */
    private boolean disableGetContext;
    private final Object componentLock;
    private volatile FragmentComponentManager componentManager;
    private boolean injected;

    public HiltNewLogPageFragment() {
        disableGetContext = false;
        componentLock = new Object();
        injected = false;
    }

    /**
     * The body runs only once: after the first attach, later calls keep the first wrapper and
     * flag, even for a new context.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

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
     * Overridable factory; getComponentManager calls it at most once per fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Members are injected only on the first attach.
    protected void injectOnce() {
        if (false == this.injected) {
            // If generatedComponent() does not implement NewLogPageFragmentInjector, or this
            // object is not a NewLogPageFragment, the cast throws after the flag is already set.
            this.injected = true;
            ((NewLogPageFragmentInjector) generatedComponent()).inject((NewLogPageFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !disableGetContext) {
            return null;
        } else {
            initContextWrapper();
            return contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach may itself call onAttach(Activity), so these two steps can run twice;
        // both are guarded, so the repeat does nothing.
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater cloneInContext;
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);

        // Inflated views see the context from FragmentComponentManager.createLayoutInflaterWrapper, not the superclass inflater's.
        cloneInContext = onGetLayoutInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(onGetLayoutInflater, this));

        return cloneInContext;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Context activity2;
        ContextWrapper contextWrapper;

        contextWrapper = this.contextWrapper;
        if (contextWrapper != null) {
            activity2 = FragmentComponentManager.unwrapContext(contextWrapper);
        }
        else {
            activity2 = null;
        }

        // Fails when an earlier attach wrapped a different activity, since the kept wrapper would
        // still point at the old one.
        Preconditions.checkState(contextWrapper == null || activity2 == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContextWrapper();
        injectOnce();
    }
}
