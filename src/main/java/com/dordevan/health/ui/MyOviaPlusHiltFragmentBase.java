/*
 * Turns a fragment into its own component holder. On attach it wraps the host context, then
 * injects fields once by casting generatedComponent() to MyOviaPlusFragmentInjector and passing
 * itself as a MyOviaPlusFragment. componentManager() builds the FragmentComponentManager lazily,
 * and generatedComponent() always reads through it. getContext() and onGetLayoutInflater() hand
 * out contexts built by FragmentComponentManager instead of super.getContext() directly.
 */
package com.dordevan.health.ui;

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

public abstract class MyOviaPlusHiltFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  private volatile FragmentComponentManager cachedComponentManager;
  /**
   * Set only when initContext() builds the wrapper, from isFragmentGetContextFixDisabled; true
   * lets getContext() keep returning the wrapper after super.getContext() becomes null.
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
          // Rechecked under componentLock so that a thread which waited sees the volatile field
          // already set; createComponentManager() therefore runs once unless it returns null.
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
      // Set before the component call, so an injection that throws is not retried on a later
      // attach.
      injected = true;
      ((MyOviaPlusFragmentInjector) generatedComponent()).inject(((MyOviaPlusFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Example: before the first attach, hasEarlyContext is still false, so this returns null
    // rather than building a wrapper from a null context.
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

    // componentContext is never cleared, so after the first wrapper is built this instance accepts
    // only the same activity; any other activity fails the check below with IllegalStateException.
    ContextWrapper wrapper = componentContext;
    // Holds only if nothing is cached yet or FragmentComponentManager.unwrapContext of the cached wrapper is this same activity.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.unwrapContext(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
