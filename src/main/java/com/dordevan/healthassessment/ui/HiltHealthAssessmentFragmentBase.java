package com.dordevan.healthassessment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import ai.a_2;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

/**
 * inject() needs r0() to return a HealthAssessmentFragmentInjector and e_2.a(this) to return a
 * HealthAssessmentFragment; either mismatch throws ClassCastException.
 */
public abstract class HiltHealthAssessmentFragmentBase extends BaseFragment implements c_2 {
  private ContextWrapper componentContext;

  /**
   * Volatile pairs with componentLock for double-checked creation in componentManager().
   */
  private volatile f_2 cachedComponentManager;
  private boolean hasEarlyContext = false;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      hasEarlyContext = a_2.a(super.getContext());
    }
  }

  public final f_2 componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  // Field injection runs only once per instance.
  protected void inject() {
    if (!injected) {
      // Flag flips before injecting, so the two onAttach overloads together inject once, and a
      // failed injection is not retried.
      injected = true;
      ((HealthAssessmentFragmentInjector) r0()).inject(((HealthAssessmentFragment) e_2.a(this)));
    }
  }

  @Override
  public Context getContext() {
    // Null only while there is no base context and none was cached; after detach, a wrapper cached
    // with hasEarlyContext true is kept.
    if (super.getContext() == null && !hasEarlyContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return di.a_2.b(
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
        f_2.c(baseLayoutInflater, this));
  }

  @Override
  public final Object r0() {
    return componentManager().r0();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrapper = componentContext;
    // The condition holds only when no wrapper is cached yet or f_2.d of it is this activity.
    d_2.c(
        wrapper == null || f_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
