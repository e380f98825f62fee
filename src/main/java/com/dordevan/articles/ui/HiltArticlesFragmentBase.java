/*
 * Adds Hilt field injection to a BaseFragment whose concrete class must be an ArticlesFragment. On
 * attach, initContext wraps the host context once and inject passes the fragment to the component
 * that getComponentManager builds lazily under componentLock. getContext, the layout inflater and
 * the view-model factory all go through that wrapper or component.
 */
package com.dordevan.articles.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import app.di.hilt.FragmentComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class HiltArticlesFragmentBase extends BaseFragment implements GeneratedComponentManager {
  private ContextWrapper contextWrapper;
  /**
   * volatile so a caller that skips the lock still sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * True only if FragmentGetContextFix is disabled; getContext then keeps returning the wrapper
   * after super.getContext() turns null on detach.
   */
  private boolean contextCreated = false;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Creates the context wrapper if necessary. This does not inject the fragment.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(),
          this);
      contextCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Two threads that both see null queue on componentLock; the first builds the manager, the
   * second finds it set, so both get one instance.
   */
  public final FragmentComponentManager getComponentManager() {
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a reattach or the other onAttach overload skips a second
      // injection.
      injected = true;
      ((ArticlesFragmentInjector) generatedComponent()).inject(((com.dordevan.articles.ui.ArticlesFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach both checks hold, so callers get null and no wrapper is built early.
    if (super.getContext() == null && !contextCreated) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        /*component=*/this,
        /*delegate=*/super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads repeat these guarded steps; whichever runs first does the work.
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated here see a context built from this fragment, not the plain host.
    return result.cloneInContext(
        FragmentComponentManager.createLayoutInflaterWrapper(result, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This passes on the first attach, when no wrapper exists. On a reattach,
    // FragmentComponentManager.unwrapContext(contextWrapper) must be this same activity, because the wrapper is built only once.
    Preconditions.checkState(
            contextWrapper == null ||
            FragmentComponentManager.unwrapContext(contextWrapper) == activity,
            "onAttach called multiple times with different Context! " +
            "Hilt Fragments should not be retained."
    );
    initContext();
    inject();
  }

}
