package com.dordevan.healthplan;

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
 * inject() expects r0() to implement HealthPlanFragmentInjector and e_2.a(this) to return a
 * HealthPlanFragment.
 */
public abstract class HiltHealthPlanFragmentBase extends BaseFragment implements c_2 {
  private ContextWrapper componentContext;

  /**
   * Volatile because it is read without the lock on the fast path of componentManager().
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
    // Override hook; componentManager() calls it at most once, while holding componentLock.
    return new f_2(this);
  }

  // Field injection runs only once per instance.
  protected void inject() {
    if (!injected) {
      // Flag set first, so a throwing injection is never retried for this instance.
      injected = true;
      ((HealthPlanFragmentInjector) r0()).inject(((HealthPlanFragment) e_2.a(this)));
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
    // Clones rather than modifying the inflater returned by the superclass.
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
    d_2.c(
        wrapper == null || f_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    // On a repeat attach with the same activity, initContext() and inject() do nothing.
    initContext();
    inject();
  }
}
