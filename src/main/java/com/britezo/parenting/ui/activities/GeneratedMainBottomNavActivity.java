/*
 * Base activity that injects dependencies into MainActivity. The constructor adds a listener that
 * performs injection once, when the context is available. The component manager is built on first
 * use under a lock and supplies the injector component and the saved-state holder. onCreate
 * initialises that holder after super.onCreate and onDestroy clears it, while view models use the
 * default factory wrapped by DefaultViewModelFactories.getActivityFactory.
 */
package com.britezo.parenting.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.MainBottomNavActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class GeneratedMainBottomNavActivity extends MainBottomNavActivity implements GeneratedComponentManager {
  /**
   * Marked volatile because getComponentManager reads it without holding componentManagerLock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Reset only by a new instance; once true, injectActivity does nothing.
   */
  private boolean injected = false;

  GeneratedMainBottomNavActivity() {
    setupContextListener();
  }

  private void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  private void initSavedStateHolder() {
    savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      // Entered only while no manager exists; the repeated null check inside prevents a second
      // ActivityComponentManager from being built.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    if (!injected) {
      // The explicit cast needs the running instance to be a MainActivity, or it throws
      // ClassCastException.
      injected = true;
      ((MainActivityInjector) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Skipped when initSavedStateHolder never ran, leaving the holder null.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
