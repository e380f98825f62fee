/*
 * Gives a fragment a lazily built context wrapper and a one-time injection call, injectInfoCards,
 * on its generated component. Each onAttach overload runs the superclass attach, then
 * initContext() and inject(); both are guarded, so a second pass does nothing. componentManager()
 * creates one FragmentComponentManager per instance, and generatedComponent() always asks it for
 * the component.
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
 * inject() relies on generatedComponent() implementing InfoCardsEntryPoint and on UnsafeCasts.unsafeCast(this) returning an
 * InfoCardsFragment.
 */
public abstract class HiltInfoCardsFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager cachedComponentManager;
  /**
   * Fixed when the wrapper is first built; it decides whether getContext() still returns the
   * wrapper once the host context is null.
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
          // Runs at most once per instance as long as createComponentManager() returns non-null,
          // because the second check sees the volatile field already set.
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
      // The flag becomes true before the component call, so an exception there is not retried on
      // later attaches.
      injected = true;
      ((InfoCardsEntryPoint) generatedComponent()).injectInfoCards(((InfoCardsFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Example: a fragment that was never attached has no wrapper and hasEarlyContext is false, so
    // getContext() returns null without calling initContext().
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
    // Runs after super.onAttach so that the wrapper is built from the attached host context.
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

    // componentContext is never cleared, so attaching this instance to a second, different
    // activity makes the check below throw IllegalStateException.
    ContextWrapper wrapper = componentContext;
    // Holds when nothing is cached yet or FragmentComponentManager.unwrapContext of the cached wrapper is this activity.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
