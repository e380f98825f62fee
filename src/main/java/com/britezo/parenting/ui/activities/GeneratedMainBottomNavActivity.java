package com.britezo.parenting.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.MainBottomNavActivity;

import app.di.hilt.g_2;

/**
 * Dependencies are injected into MainActivity from the context-available callback, before the
 * subclass's onCreate body runs.
 */
public abstract class GeneratedMainBottomNavActivity extends MainBottomNavActivity implements gi.c_2 {
  private volatile ei.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private g_2 savedStateHandleHolder;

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
    savedStateHandleHolder = getComponentManager().b();
    if (savedStateHandleHolder.b()) {
      savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  /**
   * Double-checked locking on a volatile field. The manager is created at most once, and other
   * threads never see a half-built one.
   */
  public final ei.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ei.a_2 createComponentManager() {
    return new ei.a_2(this);
  }

  protected void injectActivity() {
    // The flag limits injection to a single run even if the callback fires again.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) r0()).injectMainActivity((MainActivity) gi.e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return di.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only after super.onCreate, which has already performed injection through the context
    // listener.
    initSavedStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null check covers an onDestroy that was reached without initSavedStateHolder having run.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }

  @Override
  public final Object r0() {
    return getComponentManager().r0();
  }
}
