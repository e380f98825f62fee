/*
 * Base timeline fragment that owns its own component manager and injects itself when attached. The
 * manager is created lazily under a lock and supplies generatedComponent, which inject casts to
 * TimelineFragmentInjector. getContext returns a component-wrapped context, and inflaters are
 * cloned into a wrapped context. Both onAttach overloads set up the wrapper before injecting, and
 * the default view-model factory is routed through DefaultViewModelFactories.
 */
package com.britezo.parenting.ui.timeline;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltTimelineFragment extends com.britezo.ovia.timeline.ui.TimelineFragment
        implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;
    /**
     * Volatile so that the unlocked null check in getComponentManager sees a fully published
     * instance from another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private boolean contextWrapperReady = false;
    /**
     * Private lock used only to guard the creation of the component manager.
     */
    private final Object componentLock = new Object();
    private boolean injected = false;

    private void initializeContext() {
        // Built once; later attaches and getContext calls reuse the same wrapper.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextWrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Returns null while there is no base context, unless the flag recorded at wrapper
        // creation is set.
        if (super.getContext() == null && !contextWrapperReady) {
            return null;
        }
        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory, so view models are created through the Hilt fragment
        // factory with the superclass factory as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the inner check stops two threads that both saw null from
        // creating two managers.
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
     * Overridable hook; the default passes this fragment to the manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone keeps the inflater's configuration but swaps in a component-wrapped context.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    /**
     * Inject the Fragment when the Fragment is attached to the parent Activity.
     */
    protected void inject() {
        // The guard means a second onAttach overload call does not inject a second time.
        if (!injected) {
            injected = true;
            ((TimelineFragmentInjector) generatedComponent()).injectFragment(
                    (TimelineFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects reattaching to a different activity than the one the existing wrapper belongs
        // to.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments " +
                        "should not be retained.");
        initializeContext();
        inject();
    }
}
