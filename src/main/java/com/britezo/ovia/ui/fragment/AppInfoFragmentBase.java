/*
 * Connects the fragment to Hilt dependency injection. On attach it wraps the host context and
 * lazily builds a FragmentComponentManager. It then asks that manager's component, cast to
 * AppInfoFragmentGeneratedInjector, to fill the fields of this instance as an AppInfoFragment,
 * once. getContext and onGetLayoutInflater hand out context wrappers bound to this fragment, and
 * the default ViewModel factory is routed through Hilt's fragment factory. Both onAttach overloads
 * wrap the context first and only then inject.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AppInfoFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {
  /**
   * Read once from the host context in ensureContextWrapper. When true, getContext keeps returning
   * the wrapper even after the fragment has lost its base context.
   */
  private boolean disableGetContextFix = false;

  /**
   * Created at most once per instance and reused by every later getContext call.
   */
  private ContextWrapper contextWrapper;

  /**
   * volatile so that the unsynchronized first null check in getComponentManager sees a fully
   * published instance.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Both values come from super.getContext() rather than the overridden getContext, which calls
   * back into this method and would recurse.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the lock is taken only while the manager is still null. The second
    // check stops two threads that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Overridable hook, called at most once and only under componentLock.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // The flag is set before the call, so when both onAttach overloads run during one attach the
    // fields are injected only once.
    if (!injected) {
      injected = true;
      ((AppInfoFragmentGeneratedInjector) generatedComponent()).injectAppInfoFragment((AppInfoFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // With no base context this returns null, unless the fix is disabled; in that case the
    // existing wrapper is returned.
    if (super.getContext() == null) {
      if (!disableGetContextFix) {
        return null;
      }
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater carries a wrapper around the inflater itself, so views inflated for this
    // fragment see a context tied to it.
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rejects an attach to a different activity: once a wrapper exists, the activity it wraps must
    // be the one passed in now.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
