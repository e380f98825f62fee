/*
 * Adds Hilt injection to a BaseActivity whose concrete class must be a PinActivity. The
 * constructor registers a listener that calls inject when the context becomes available; onCreate
 * then takes the SavedStateHandleHolder from the lazily built ActivityComponentManager, and
 * onDestroy clears it. The same manager, created once under componentLock, backs the default
 * view-model factory.
 */
package com.dordevan.biometrics;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class HiltPinActivityBase extends BaseActivity implements GeneratedComponentManager {
  /**
   * Null until onCreate reaches initStateHolder, which is why onDestroy checks it.
   */
  private SavedStateHandleHolder stateHolder;
  /**
   * volatile so readers outside the lock see the manager only once it is fully built.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in com.dordevan.biometrics can extend it. The listener is
   * registered before onCreate can run.
   */
  HiltPinActivityBase() {
    super();
    // Registered in the constructor so the listener exists before androidx dispatches the
    // context-available event at the start of onCreate.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initStateHolder() {
    stateHolder = getComponentManager().getSavedStateHandleHolder();
    // An invalid holder is filled from the default creation extras before any view model uses it.
    if (stateHolder.isInvalid()) {
      stateHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        /*component=*/this,
        /*delegate=*/super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // By now super.onCreate has fired the listener, so injection is already done.
    initStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (stateHolder != null) {
      stateHolder.clear();
    }
  }

  public final ActivityComponentManager getComponentManager() {
    // Concurrent first callers all receive the single manager created inside the lock.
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
   * Creates a new component manager point.
   *
   * This allows subclasses to override the component manager point.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // Flag set first, so any repeated context-available callback injects only once.
      injected = true;
      ((PinActivityInjector) generatedComponent()).inject(((com.dordevan.biometrics.PinActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

}
