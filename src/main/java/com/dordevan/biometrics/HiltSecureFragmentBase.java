package com.dordevan.biometrics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

/**
 * Base for SecureAccessFragment. It wraps the context, builds the component manager lazily and
 * injects once on first attach.
 */
public abstract class HiltSecureFragmentBase extends BaseFragment implements gi.c_2 {
  private ContextWrapper contextWrapper;
  /**
   * Volatile so the unlocked read in getComponentManager never sees a partly built manager.
   */
  private volatile ei.f_2 componentManager;

  /**
   * When true, getContext returns the wrapper even after super.getContext() becomes null.
   */
  private boolean contextCreated = false;

  private final Object componentLock = new Object();

  /**
   * Set before the injector call, so an injection that throws is not retried.
   */
  private boolean injected = false;

  /**
   * Creates the context wrapper if necessary. This does not inject the fragment.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = ei.f_2.b(super.getContext(),
          this);
      contextCreated = ai.a_2.a(super.getContext());
    }
  }

  public final ei.f_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The second check covers a thread that waited on the lock, so at most one manager is
        // created.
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
  protected ei.f_2 createComponentManager() {
    return new ei.f_2(this);
  }

  protected void inject() {
    // Both onAttach overloads reach this, and the flag makes the second call a no-op.
    if (!injected) {
      injected = true;
      ((SecureAccessFragmentInjector) r0()).inject(((SecureAccessFragment) gi.e_2.a(this)));
    }
  }

  @Override
  public Context getContext() {
    // Returns null before the first attach. Afterwards the single wrapper is reused.
    if (super.getContext() == null && !contextCreated) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return di.a_2.b(
        /*component=*/this,
        /*delegate=*/super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper exists before inject() runs, so getContext() is not null during injection.
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the context built from the inflater and this fragment.
    return result.cloneInContext(ei.f_2.c(result, this));
  }

  @Override
  public final Object r0() {
    return getComponentManager().r0();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // True on the first attach, when contextWrapper is null. On a reattach,
    // ei.f_2.d(contextWrapper) must equal the new activity, since the wrapper is never rebuilt.
    gi.d_2.c(
        contextWrapper == null
            || ei.f_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

}
