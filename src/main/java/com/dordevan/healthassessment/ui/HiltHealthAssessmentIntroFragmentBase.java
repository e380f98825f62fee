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
 * inject() casts r0() to HealthAssessmentIntroFragmentInjector; a component without that interface
 * throws ClassCastException on attach.
 */
public abstract class HiltHealthAssessmentIntroFragmentBase extends BaseFragment implements c_2 {
  private ContextWrapper componentContext;

  private volatile f_2 cachedComponentManager;
  private boolean hasEarlyContext = false;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      // Runs once: both fields are written together while componentContext is still null.
      componentContext = f_2.b(super.getContext(), this);
      hasEarlyContext = a_2.a(super.getContext());
    }
  }

  public final f_2 componentManager() {
    if (cachedComponentManager == null) {
      synchronized (componentLock) {
        // The second null check inside the lock keeps concurrent first callers from creating two
        // managers.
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
      // Marked before the call, so reentry or a second attach skips injection even if this one
      // throws.
      injected = true;
      ((HealthAssessmentIntroFragmentInjector) r0()).inject(((HealthAssessmentIntroFragment) e_2.a(this)));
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
    // Super runs first so the base context exists before it is wrapped and cached.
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
    d_2.c(
        wrapper == null || f_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
