/*
 * Gives CoachingActivity Hilt injection and Hilt view models. An ActivityComponentManager, created
 * once on first use, supplies the generated component. The context-available callback registered
 * in the constructor casts that component to CoachingActivityInjector and injects the activity
 * once. androidx dispatches this callback at the start of onCreate, so fields are set before the
 * code after super.onCreate runs. onCreate then takes the SavedStateHandleHolder from the same
 * manager, and onDestroy clears it.
 */
package com.dordevan.coaching.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Hilt base of CoachingActivity: the fragment holder, injected from the context-available callback
 * so the coaching screens (Hilt fragments) can attach to it.
 */
public abstract class FragmentHostActivity extends BaseFragmentHolderActivity implements GeneratedComponentManager {
  /**
   * Set by CoachingActivity before super.onCreate (false for a conversation); nothing in the tree
   * reads it yet.
   */
  protected boolean keepTimeline = true;

  /**
   * Volatile so the double-checked creation in getComponentManager hands other threads a fully
   * built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Lets injectActivity inject the fields at most once, even if the context-available callback
   * fires again.
   */
  private boolean injected = false;

  protected FragmentHostActivity() {
    // Registered in the constructor so the listener is already in place when the first onCreate
    // dispatches context availability.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    // Checked twice: first without the lock, for speed, then inside it, so two threads cannot both
    // create a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void injectActivity() {
    if (!injected) {
      // Set before the inject call, so a re-entrant call during injection does nothing.
      injected = true;
      ((CoachingActivityInjector) generatedComponent()).injectCoachingActivity((CoachingActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory builds Hilt view models and hands any other view model to the base factory
    // passed in.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, by which time the context callback has injected the activity.
    savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
    // A holder that is still invalid gets the activity's default creation extras, from which Hilt
    // view models can build their SavedStateHandle.
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The holder is only assigned in onCreate, hence the null check.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
