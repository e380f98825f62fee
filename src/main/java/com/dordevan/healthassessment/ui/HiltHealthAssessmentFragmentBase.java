/*
 * Gives a fragment a lazily wrapped context and a one-time field injection from its generated
 * component. Each onAttach overload calls the superclass, then initContext() to build the wrapper
 * from the now-attached context, then inject(). componentManager() creates one
 * FragmentComponentManager per instance, and generatedComponent() delegates to it.
 */
package com.dordevan.healthassessment.ui;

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
 * inject() needs generatedComponent() to return a HealthAssessmentFragmentInjector and UnsafeCasts.unsafeCast(this) to return a
 * HealthAssessmentFragment; either mismatch throws ClassCastException.
 */
public abstract class HiltHealthAssessmentFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager cachedComponentManager;
  /**
   * Fixed when the wrapper is created; when true, getContext() keeps returning the cached wrapper
   * even after the fragment is detached.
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
      // Flipped before injecting, so an exception during injection is not retried by a later
      // attach.
      injected = true;
      ((HealthAssessmentFragmentInjector) generatedComponent()).inject(((HealthAssessmentFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Returns null only while the host context is null and hasEarlyContext is false; otherwise
    // initContext() builds the wrapper on first use and does nothing on later calls.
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
    // The superclass attach runs first, so super.getContext() is the host context when
    // initContext() wraps it.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext gives a new inflater bound to the FragmentComponentManager context, so views
    // inflated through this fragment receive that context rather than the host's.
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

    // This snapshot is taken before initContext(). On the first attach it is null and the check
    // passes; because componentContext is never reset, a later attach to another activity throws
    // IllegalStateException.
    ContextWrapper wrapper = componentContext;
    // The condition holds only when no wrapper is cached yet or FragmentComponentManager.unwrapContext of it is this activity.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
