/*
 * Wraps a fragment's host context on attach and injects its fields once, by casting
 * generatedComponent() to HealthPlanLandingPageEntryPoint and calling injectLandingPage with
 * itself as a HealthPlanLandingPageFragment. componentManager() lazily creates one
 * FragmentComponentManager, which generatedComponent() reads from. getContext(),
 * onGetLayoutInflater() and getDefaultViewModelProviderFactory() return wrapper-based or
 * Hilt-aware versions of the superclass results.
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
 * A component that does not implement HealthPlanLandingPageEntryPoint makes inject() throw
 * ClassCastException on attach.
 */
public abstract class HiltHealthPlanLandingPageFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager cachedComponentManager;
  /**
   * Set only when initContext() first builds the wrapper; true keeps getContext() returning that
   * wrapper after the host context becomes null.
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
          // Checked again under componentLock so that two racing threads create only one manager;
          // the volatile write publishes it to both.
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
      // Set before the call, so a failing injection is not retried on a later attach.
      injected = true;
      ((HealthPlanLandingPageEntryPoint) generatedComponent()).injectLandingPage(((HealthPlanLandingPageFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hasEarlyContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory receives the superclass factory as its delegate.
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

    // componentContext is never reset, so this snapshot fixes which activity may attach; a
    // different activity makes the check below throw IllegalStateException.
    ContextWrapper wrapper = componentContext;
    // Passes only when no wrapper is cached yet or FragmentComponentManager.unwrapContext of it is this activity.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
