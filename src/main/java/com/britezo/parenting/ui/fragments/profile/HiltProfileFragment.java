/*
 * Base for a profile fragment over any ProfileState type that adds Hilt injection. On attach it
 * wraps the host context, then asks the component of a lazily built FragmentComponentManager to
 * inject the concrete ParentingProfileFragment, only once. getContext returns the wrapped context,
 * and the fragment's layout inflater is cloned into it. View model creation is routed through
 * Hilt's fragment factory.
 */
package com.britezo.parenting.ui.fragments.profile;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.FragmentComponentManager;

import com.dordevan.profile.BaseProfileFragment;
import com.dordevan.profile.ProfileState;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltProfileFragment<T extends ProfileState> extends BaseProfileFragment<T> implements GeneratedComponentManager {
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager component;
    /**
     * Only set together with componentContext. When true, getContext keeps handing out the wrapper
     * after detach instead of null.
     */
    private boolean disableGetContext = false;
    private final Object componentLock = new Object();
    /**
     * Stops a second injection when both onAttach overloads, or repeated attaches, reach inject.
     */
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Example: after detach super.getContext() is null, so this returns null unless the flag
        // was set when the wrapper was built.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The base factory is passed as the delegate for view models that Hilt does not create.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(baseInflater, this));
    }

    public final FragmentComponentManager componentManager() {
        if (component == null) {
            // The volatile read avoids the lock once the manager exists; the recheck under the
            // lock limits creation to one.
            synchronized (componentLock) {
                if (component == null) {
                    component = createComponentManager();
                }
            }
        }
        return component;
    }

    /**
     * Creates the component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment once through the generated component.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            // Both casts throw ClassCastException unless the component implements
            // ProfileFragmentComponent and this instance is a ParentingProfileFragment.
            ProfileFragmentComponent fragmentComponent = ((ProfileFragmentComponent)
                    generatedComponent());
            ParentingProfileFragment fragment = (ParentingProfileFragment)
                    UnsafeCasts.unsafeCast(this);
            fragmentComponent.injectFragment(fragment);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = componentContext;
        // Passes on the first attach, when no wrapper exists, or when the kept wrapper unwraps to
        // this same activity. A retained fragment moved to a new activity fails here.
        Preconditions.checkState(
                wrappedContext == null || FragmentComponentManager.unwrapContext(wrappedContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained."
        );
        initializeComponentContext();
        inject();
    }
}
