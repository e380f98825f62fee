/*
 * Adds Hilt field injection to a BaseFragment whose concrete class must be a SecureAccessFragment.
 * Attaching builds the context wrapper once and injects through the component from
 * getComponentManager, created lazily under componentLock. getContext, the inflater clone and the
 * view-model factory rely on that wrapper or component, so attach must come before they give
 * useful results.
 */
package com.dordevan.biometrics;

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

public abstract class HiltSecureFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper contextWrapper;
  /**
   * volatile so the double-checked read outside the lock is sound.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * Set from FragmentGetContextFix when the wrapper is first built; when true, getContext returns
   * the wrapper even after detach.
   */
  private boolean contextCreated = false;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Creates the context wrapper if necessary. This does not inject the fragment.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(),
          this);
      contextCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * First callers serialize on componentLock; later calls take the unsynchronized path and return
   * the same manager.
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

  /**
   * Creates a new component manager point.
   *
   * This allows subclasses to override the component manager point.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Marked before the call, so neither onAttach overload nor a later attach injects twice.
      injected = true;
      ((SecureAccessFragmentInjector) generatedComponent()).inject(((SecureAccessFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Returning null here means calls before attach build nothing.
    if (super.getContext() == null && !contextCreated) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // This fragment is the component source; view models Hilt does not create fall through to the
    // inherited factory.
    return DefaultViewModelFactories.getFragmentFactory(
        /*component=*/this,
        /*delegate=*/super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Each step is guarded, so running them from both onAttach overloads does the work once.
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // The clone's context comes from this fragment, so inflated views use it instead of the plain
    // host.
    return result.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(result, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // True on the first attach, when contextWrapper is null. On a reattach,
    // FragmentComponentManager.unwrapContext(contextWrapper) must equal the new activity, since the wrapper is never rebuilt.
    Preconditions.checkState(
        contextWrapper == null
            || FragmentComponentManager.unwrapContext(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

}
