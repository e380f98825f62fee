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
 * inject() relies on r0() implementing InfoCardsEntryPoint and on e_2.a(this) returning an
 * InfoCardsFragment.
 */
public abstract class HiltInfoCardsFragmentBase extends BaseFragment implements c_2 {
  private ContextWrapper componentContext;

  /**
   * Volatile for the lock-free first check in componentManager().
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
      // Set first so the two onAttach overloads, or a failed attempt, never inject twice.
      injected = true;
      ((InfoCardsEntryPoint) r0()).injectInfoCards(((InfoCardsFragment) e_2.a(this)));
    }
  }

  @Override
  public Context getContext() {
    // Null only when there is no base context and hasEarlyContext is false; otherwise a cached
    // wrapper can outlive detach.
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
    // Holds when nothing is cached yet or f_2.d of the cached wrapper is this activity.
    d_2.c(
        wrapper == null || f_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
