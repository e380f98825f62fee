/*
 * Adds Hilt field injection to an OviaBaseFragment subclass. On attach it wraps the host context,
 * then injects this object once as a LogPageFragment through the LogPageFragmentInjector obtained
 * from the lazily built component. getContext and onGetLayoutInflater return wrapped contexts, and
 * the component manager is created at most once under a lock, so every caller shares one
 * component.
 */
package com.britezo.ovia.ui.fragment.logpage;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.OviaBaseFragment;
import com.britezo.ovia.ui.logpage.LogPageFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltLogPageFragment extends OviaBaseFragment implements
    GeneratedComponentManager {
  private ContextWrapper contextWrapper;

  /**
   * Read in initContextWrapper; when true, getContext keeps returning the wrapper after
   * super.getContext() turns null.
   */
  private boolean disableGetContext = false;

  /**
   * volatile so the lock-free first null check in getComponentManager sees a fully constructed
   * manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();

  /**
   * Marked true before injecting, so repeated onAttach calls inject only once.
   */
  private boolean injected = false;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Calls super.getContext() since the overridden getContext calls back into this method; the
      // wrapper is made only on the first call and then kept.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(),
          this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Rechecked inside the lock so that two threads racing past the outer check build just one
        // manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * The explicit cast throws ClassCastException unless this object is a LogPageFragment.
   */
  protected void injectIfNeeded() {
    if (injected) {
      return;
    }
    injected = true;
    ((LogPageFragmentInjector) generatedComponent()).inject(
        ((LogPageFragment) UnsafeCasts.unsafeCast(this)));
  }

  @Override
  public Context getContext() {
    // Null while detached, unless the flag read in initContextWrapper disables this check.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Called when the fragment attaches to the context.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper must exist before injection; both onAttach overloads keep this order.
    initContextWrapper();
    injectIfNeeded();
  }

  /**
   * Called when the fragment is just associated with an Activity.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // An existing wrapper must belong to the activity being attached.
    Preconditions.checkState(
        wrappedContext == null
            || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectIfNeeded();
  }

  /**
   * Gets a LayoutInflater for this Fragment whose context is hooked up with Hilt.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper is made around the parent inflater on each call, and cloneInContext leaves the
    // superclass inflater untouched.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    // Creates the component manager on first use via getComponentManager.
    return getComponentManager().generatedComponent();
  }
}
