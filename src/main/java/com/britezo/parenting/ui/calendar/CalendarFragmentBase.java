/*
 * Connects CalendarFragment to its Hilt component. On attach it wraps the context and injects the
 * fragment once through CalendarFragmentComponent. The component manager is built lazily with
 * double-checked locking. getContext and the layout inflater hand out Hilt context wrappers, so
 * lookups from the fragment and its views reach the component. The view-model factory is routed
 * through Hilt's fragment factory.
 */
package com.britezo.parenting.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.britezo.ovia.ui.fragment.BaseFragment;

import timeline.CalendarFragmentComponent;

abstract class CalendarFragmentBase extends BaseFragment implements
    GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  /**
   * volatile together with componentLock lets the double-checked creation in componentManager hand
   * every thread the same instance.
   */
  private volatile FragmentComponentManager componentManager;

  // When set, getContext() keeps returning the wrapper even after the fragment is detached
  private boolean disableGetContextFix;

  private final Object componentLock = new Object();

  /**
   * Both onAttach overloads call inject, and this flag keeps injection to once per instance.
   */
  private boolean injected;

  /**
   * The wrapper and the fix flag come from the first base context seen, and later calls reuse
   * them.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((CalendarFragmentComponent) generatedComponent()).inject(UnsafeCasts.<CalendarFragment>unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // While the fix is active, a detached fragment returns no context instead of a stale wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a context wrapper around the inflater, so their lookups
    // also go through this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach is allowed only to the activity the existing wrapper already belongs to; any
    // other activity makes checkState throw with this message.
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContextWrapper();
    inject();
  }
}
