/*
 * Gives the coaching inbox fragment its injected fields and a Hilt-aware context. On attach it
 * wraps the host context once, then injects the fields once through the component from a lazily
 * created FragmentComponentManager, cast to InboxFragmentInjector. getContext, the layout inflater
 * and the default ViewModel factory all go through Hilt, so views and view models built from this
 * fragment can reach its component. The wrapper exists only after the first attach.
 */
package com.dordevan.coaching.ui.inbox;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import com.britezo.ovia.ui.fragment.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Subclasses must be CoachingInboxFragment, because inject() casts this to that type.
 */
public abstract class HiltCoachingInboxFragmentBase extends BaseFragment implements GeneratedComponentManager {

    /** When set, getContext() keeps returning the wrapper even without a base context. */
    private boolean disableGetContextFix;

    /** Hilt wrapper around the fragment's base context. */
    private ContextWrapper contextWrapper;
    /**
     * Guards only the creation of componentManager; reads outside it rely on the field being
     * volatile.
     */
    private final Object componentManagerLock = new Object();

    /**
     * The wrapper is built from the base context present at the first call and kept afterwards,
     * which is why onAttach(Activity) checks that a later attach targets the same activity.
     */
    private void initializeContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Volatile so that a thread reading it non-null outside the lock sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    /**
     * Overridable factory; getComponentManager calls it at most once per fragment, inside the
     * lock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final FragmentComponentManager getComponentManager() {
        // The first test skips locking once the manager exists; the second, inside the lock, stops
        // two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Injects this fragment's members once through the generated component. */
    protected void inject() {
        // Setting the flag first means that when both onAttach overrides run for the same attach,
        // the fields are injected only once.
        if (!injected) {
            injected = true;
            ((InboxFragmentInjector) generatedComponent()).injectCoachingInboxFragment(
                    (CoachingInboxFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    /** Whether this fragment's members have already been injected. */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper comes before injection so members reading the context during injection get
        // the wrapper.
        initializeContextWrapper();
        inject();
    }

    @Override
    public Context getContext() {
        // After detach the base context is null and this returns null like a plain fragment,
        // unless the fix flag is disabled, in which case the old wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models from the default factory are created through Hilt's fragment factory, with
        // the superclass factory as its fallback.
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Inflates views in the context of the Hilt wrapper.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Each call wraps the original inflater's context anew, so inflated views see this
        // fragment's component.
        LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
        return original.cloneInContext(
                FragmentComponentManager.createContextWrapper(original, this));
    }

    /**
     * Rejects attaching to a different activity than the one already wrapped.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // Example: first attached to activity A, the wrapper points at A; a later attach to
        // activity B fails this state check.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initializeContextWrapper();
        inject();
    }
}
