/*
 * Provides a fragment base that wraps the host context on attach and injects fields once through
 * the generated component, passing itself as a HealthAssessmentIntroFragment. Both onAttach
 * overloads run the superclass attach, then initContext() and inject(); those two are guarded, so
 * repeat calls do nothing. getContext(), onGetLayoutInflater() and
 * getDefaultViewModelProviderFactory() return wrapper-based or Hilt-aware versions of what the
 * superclass returns.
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
 * inject() casts generatedComponent() to HealthAssessmentIntroFragmentInjector; a component without that interface
 * throws ClassCastException on attach.
 */
public abstract class HiltHealthAssessmentIntroFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  /**
   * Declared volatile so that the double-checked read in componentManager() sees a fully published
   * manager without taking componentLock.
   */
  private volatile FragmentComponentManager cachedComponentManager;
  /**
   * Stays false until initContext() builds the wrapper, then keeps whatever
   * isFragmentGetContextFixDisabled reported at that moment.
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
      // Marked before the component is called, so a failed injection is not repeated on a later
      // attach.
      injected = true;
      ((HealthAssessmentIntroFragmentInjector) generatedComponent()).inject(((HealthAssessmentIntroFragment) UnsafeCasts.unsafeCast(this)));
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
    // Passes the superclass factory to DefaultViewModelFactories as its delegate, letting Hilt's
    // factory handle the view models it knows about.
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
    // The first attach has no wrapper yet and passes. Since componentContext is never cleared,
    // attaching this instance to a different activity later throws IllegalStateException.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
