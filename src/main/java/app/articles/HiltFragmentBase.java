/*
 * Hilt base for the category fragment. On attach it wraps the host context once and builds the
 * fragment's component lazily. It then injects dependencies through the component exactly once.
 * The wrapped context is returned from getContext and used for layout inflation. The default
 * ViewModel factory is routed through Hilt. The Activity form of onAttach also checks that the
 * fragment is not re-attached to a different activity.
 */
package app.articles;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.flags.FragmentGetContextFix;

abstract class HiltFragmentBase extends BaseFragment implements GeneratedComponentManager {
    private ContextWrapper contextWrapper;
    /**
     * Records whether the context fix flag is disabled; when true, getContext returns the wrapper
     * even while detached.
     */
    private boolean contextInjected = false;
    /**
     * Volatile so the double-checked lock in getComponentManager publishes a fully built manager
     * to other threads.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * The wrapper is created only once and reused across later attach calls.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking creates at most one manager even if several threads ask first at
     * once.
     */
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

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The flag makes repeated onAttach calls inject only the first time.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).injectFragment(
                    (ArticlesByCategoryFragment) UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public Context getContext() {
        // Returns null while detached unless contextInjected is set, matching the plain fragment
        // behaviour.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels get Hilt's factory, falling back to the default factory from the superclass.
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory()
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be wrapped before inject so the component sees the fragment's context.
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The inflater is cloned around a wrapper so views inflated by this fragment get the
        // Hilt-aware context.
        LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
        return parentInflater.cloneInContext(
                FragmentComponentManager.createLayoutInflaterWrapper(parentInflater, this)
        );
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A second attach is allowed only with the same activity the existing wrapper unwraps to.
        Preconditions.checkState(
                wrapper == null
                        || FragmentComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained."
        );
        initContext();
        inject();
    }
}
