package com.dordevan.health.ui;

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

public abstract class MyOviaPlusHiltFragmentBase extends BaseFragment implements c_2 {
  private ContextWrapper componentContext;

  /**
   * Volatile so the unlocked first check in componentManager() only ever sees a fully constructed
   * instance.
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
        // Rechecked under the lock so createComponentManager() runs at most once per instance,
        // even with concurrent first callers.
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
      // Set before the call, so if injection throws, a later attach will not retry it.
      injected = true;
      ((MyOviaPlusFragmentInjector) r0()).inject(((MyOviaPlusFragment) e_2.a(this)));
    }
  }

  @Override
  public Context getContext() {
    // hasEarlyContext is only set together with componentContext, so after detach the cached
    // wrapper can still be returned.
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
    // super first, so super.getContext() is non-null when initContext() reads it.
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
    // Holds only if nothing is cached yet or f_2.d of the cached wrapper is this same activity.
    d_2.c(
        wrapper == null || f_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
