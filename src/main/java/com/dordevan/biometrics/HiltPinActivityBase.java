package com.dordevan.biometrics;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseActivity;

/**
 * Base for PinActivity. It injects once when the context becomes available, and it keeps a state
 * holder from onCreate to onDestroy.
 */
public abstract class HiltPinActivityBase extends BaseActivity implements gi.c_2 {
  private ei.g_2 stateHolder;
  private volatile ei.a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so only classes in com.dordevan.biometrics can extend it. The listener is
   * registered before onCreate can run.
   */
  HiltPinActivityBase() {
    super();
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
    // Runs after super.onCreate, where ComponentActivity reports the context as available, so
    // inject() has already run.
    stateHolder = getComponentManager().b();
    if (stateHolder.b()) {
      stateHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return di.a_2.a(
        /*component=*/this,
        /*delegate=*/super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stays null if onCreate never reached initStateHolder.
    if (stateHolder != null) {
      stateHolder.a();
    }
  }

  public final ei.a_2 getComponentManager() {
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
  protected ei.a_2 createComponentManager() {
    return new ei.a_2(this);
  }

  @Override
  public final Object r0() {
    return getComponentManager().r0();
  }

  protected void inject() {
    // Only the first call injects. The flag is set before the injector call.
    if (!injected) {
      injected = true;
      ((PinActivityInjector) r0()).inject(((com.dordevan.biometrics.PinActivity) gi.e_2.a(this)));
    }
  }

}
