/*
 * Attaches dependency injection to a fragment. Either onAttach overload wraps the host context
 * once, then casts the component from a lazily built FragmentComponentManager to
 * FeatureToggleFragmentInjector. It then injects the concrete fragment a single time. getContext
 * and the layout inflater expose the wrapped context, and ViewModel creation goes through Hilt's
 * default fragment factories.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_FeatureToggleFragment extends BaseFragment implements GeneratedComponentManager {
   private final Object componentLock = new Object();
   private ContextWrapper componentContext;
   /**
    * Volatile, so the unlocked first check in componentManager sees a fully built instance.
    */
   private volatile FragmentComponentManager componentManager;
   private boolean injected = false;
   private boolean disableGetContext = false;

   private void ensureComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         // Uses super.getContext() because the overridden getContext calls back into this method.
         this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   public final FragmentComponentManager componentManager() {
      // The recheck under the lock stops two threads from both creating a manager.
      if (this.componentManager == null) {
         Object lock = this.componentLock;
         synchronized (lock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   protected void injectFragment() {
      if (!this.injected) {
         // The flag is set before injecting, so a throwing cast or inject is not retried on a
         // later attach.
         this.injected = true;
         ((FeatureToggleFragmentInjector)this.generatedComponent()).inject((FeatureToggleFragment)UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public Context getContext() {
      // When detached with the fix enabled, this yields null. With the fix disabled, the first
      // wrapper keeps being returned.
      if (super.getContext() == null && !this.disableGetContext) {
         return null;
      } else {
         this.ensureComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentContext();
      this.injectFragment();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflated views get the context FragmentComponentManager builds from this inflater, not the
      // raw host context.
      return layoutInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(layoutInflater, this));
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper componentContext = this.componentContext;
      // The cached wrapper is never rebuilt, so attaching to a different activity than the one it
      // wraps fails here.
      Preconditions.checkState(componentContext == null || FragmentComponentManager.unwrapContext(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentContext();
      this.injectFragment();
   }
}
