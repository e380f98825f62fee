/*
 * Base fragment that wires Hilt into PersonalInfoFragment. On attach it wraps the host context and
 * injects members once through a lazily created FragmentComponentManager. getContext() and the
 * layout inflater both hand out the wrapped context, and view models come from Hilt's wrapper of
 * the default factory. getContext() returns null until an attach callback has run, and the check
 * in onAttach(Activity) fails if the fragment attaches to a different activity.
 */
package com.dordevan.profile.personalinfo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.FragmentComponentManager;

import com.britezo.ovia.ui.fragment.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class PersonalInfoBaseFragment extends BaseFragment implements GeneratedComponentManager {
    // Holds the Context computed in initContext() and returned in getContext().
    private ContextWrapper contextWrapper;
    // Whether or not this Fragment is allowed to cache the parent's Context in getContext().
    private boolean disableGetContext = false;
    // Used to ensure the injector is injected only once
    private boolean injected = false;

    /**
     * Builds the wrapper only on the first call, from the context super reports at that moment,
     * and records the get-context flag with it. Later calls keep the old wrapper, which is why
     * onAttach(Activity) checks that the wrapper still wraps the attaching activity.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // Lazily creates the FragmentComponentManager. Override createComponentManager() to change the default behavior.
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    // Override this method to change the default behavior.
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag is set before injecting, so the two attach callbacks inject only once. The
        // component is cast to PersonalInfoFragmentInjector, and the cast of this assumes the
        // concrete class is PersonalInfoFragment.
        if (!injected) {
            injected = true;
            PersonalInfoFragmentInjector injector = ((PersonalInfoFragmentInjector) generatedComponent());
            PersonalInfoFragment uncheckedFragment = (PersonalInfoFragment) UnsafeCasts.unsafeCast(this);
            injector.inject(uncheckedFragment);
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach, the super context is null and the flag is false, so this
        // returns null. A detached fragment also gets null while the flag stays false. Once
        // initContext has set the flag true, a detached fragment still receives the cached
        // wrapper.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's fragment factory, so view models with injected
        // dependencies can be created.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach so super.getContext() already returns the host when the
        // wrapper is built. The wrapper null check and the injected flag make a second attach
        // callback a no-op.
        initContext();
        inject();
    }

    /* Fetch the LayoutInflater using super.onGetLayoutInflater(savedInstanceState), then cloneInContext() with a
    custom FragmentComponentManager.createLayoutInflaterWrapper(parent, this) instance.
    */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater parent = super.onGetLayoutInflater(savedInstanceState);
        return parent.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(parent, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // On a repeated attach, the cached wrapper must unwrap to this same activity. A fragment
        // reattached to a new activity fails the check instead of silently keeping the old
        // context.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.unwrapContext(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    /**
     * Volatile so the double-checked locking in componentManager() publishes a fully built manager
     * to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
}
