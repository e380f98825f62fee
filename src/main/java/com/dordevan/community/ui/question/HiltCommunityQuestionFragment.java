/*
 * Gives a fragment subclass a lazily built injection component, a wrapped context and one-time
 * member injection. On attach it builds the context wrapper, then injectOnce casts
 * generatedComponent() to QuestionFragmentInjector and injects this object as a
 * CommunityQuestionFragment. getContext and onGetLayoutInflater hand out the wrapper in place of
 * the host context, and view models come from Hilt's fragment factory wrapping the default one.
 */
package com.dordevan.community.ui.question;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltCommunityQuestionFragment extends BaseFragment implements GeneratedComponentManager {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;
    private final Object componentLock;
    /**
     * Volatile so the unlocked null check in getComponentManager sees a manager fully built by
     * another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean injected;

    public HiltCommunityQuestionFragment() {
        disableGetContext = false;
        componentLock = new Object();
        injected = false;
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // The lock is only taken while the manager is null; the second check inside stops two
            // racing threads from each creating one.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // Members are injected only on the first attach.
    protected void injectOnce() {
        if (false == this.injected) {
            // The flag is set before injecting, so if inject throws, a later attach does not retry
            // it; either cast fails if the component or this object has another type.
            this.injected = true;
            ((QuestionFragmentInjector) generatedComponent()).inject((CommunityQuestionFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // The flag stays false until the first attach reads it, so before then a fragment with no
        // host context returns null here instead of a wrapper.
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
        super.onAttach(context);
        initContextWrapper();
        // Both onAttach overloads end with these two steps; the wrapper null check and the
        // injected flag turn a repeat into a no-op.
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater cloneInContext;
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);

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

        // Example: attached first to activity A, later to B, unwrapContext yields A, A != B, so
        // checkState fails; reattaching to A passes.
        Preconditions.checkState(contextWrapper == null || activity2 == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

        initContextWrapper();
        injectOnce();
    }
}
