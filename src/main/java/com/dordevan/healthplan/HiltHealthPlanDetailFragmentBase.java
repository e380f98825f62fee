/*
 * Gives a fragment a one-time field injection from its generated component plus a lazily built
 * context wrapper. On attach the order is the superclass attach, initContext(), then inject(),
 * which passes this fragment as a HealthPlanVerificationFailedFragment to a
 * HealthPlanDetailFragmentInjector. componentManager() holds the single FragmentComponentManager
 * that generatedComponent() reads from, and getContext() returns the wrapper instead of
 * super.getContext().
 */
package com.dordevan.healthplan;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * inject() casts generatedComponent() to HealthPlanDetailFragmentInjector and passes a
 * HealthPlanVerificationFailedFragment; a mismatch throws ClassCastException.
 */
public abstract class HiltHealthPlanDetailFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager cachedComponentManager;
  /**
   * Assigned only inside initContext(), so it is false until the wrapper exists; when true,
   * getContext() ignores a null host context.
   */
  private boolean hasEarlyContext = false;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasEarlyContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          // createComponentManager() is protected, so a subclass may supply its own manager; it is
          // called at most once unless it returns null.
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Field injection runs only once per instance.
  protected void inject() {
    if (!injected) {
      // injected is a plain boolean set before the call, so an injection that throws is not
      // retried.
      injected = true;
      ((HealthPlanDetailFragmentInjector) generatedComponent()).inject(((HealthPlanVerificationFailedFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Example: after detach with the flag false, super.getContext() is null, so this returns null
    // even though a wrapper is cached.
    if (super.getContext() == null && !hasEarlyContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflater.cloneInContext(
        FragmentComponentManager.createLayoutInflaterWrapper(baseLayoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrapper = componentContext;
    // The check passes on the first attach, when no wrapper is cached. componentContext is never
    // cleared, so a later attach to a different activity throws IllegalStateException.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
