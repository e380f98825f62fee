/*
 * Supplies a fragment base that injects fields into a HealthPlanFragment once and exposes a
 * context wrapper built on the first attach. onAttach runs the superclass attach, initContext()
 * and inject() in that order. inject() gets the component through generatedComponent(), which
 * reads from componentManager(), and that method creates its FragmentComponentManager lazily under
 * componentLock. getContext() and onGetLayoutInflater() return contexts built by
 * FragmentComponentManager rather than the host's.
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
 * inject() expects generatedComponent() to implement HealthPlanFragmentInjector and UnsafeCasts.unsafeCast(this) to return a
 * HealthPlanFragment.
 */
public abstract class HiltHealthPlanFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager cachedComponentManager;
  /**
   * Recorded once, when the wrapper is created, from isFragmentGetContextFixDisabled and never
   * updated afterward.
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
          // Double-checked creation: only the first thread to enter the lock builds the manager,
          // and the others reuse the volatile field.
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
      // Set before injecting, so a throwing injection is not attempted again on a later attach.
      injected = true;
      ((HealthPlanFragmentInjector) generatedComponent()).inject(((HealthPlanFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Before the first initContext() call hasEarlyContext is false, so a null host context always
    // yields null here.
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
    // Views inflated through the cloned inflater get the FragmentComponentManager context, not the
    // host's.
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
    // componentContext is never cleared, so only the activity that was first wrapped passes this
    // check; attaching this instance elsewhere throws IllegalStateException.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
