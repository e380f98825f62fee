/*
 * Gives a notifications feed fragment Hilt injection by wrapping its host context and injecting
 * through a lazily created FragmentComponentManager. Both onAttach overloads build the wrapper and
 * then inject once. getContext and the layout inflater hand out that wrapper, and the default view
 * model factory goes through Hilt. The wrapper, the manager and the injected flag are shared state
 * that attach fills and later calls read.
 */
package com.britezo.parenting.ui.fragments.notificationsfeed;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.FragmentComponentManager;

import com.britezo.ovia.ui.fragment.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltNotificationsFeedFragment extends BaseFragment implements GeneratedComponentManager {
   /**
    * Built once and never cleared, so after detach it still wraps the first host.
    */
   private ContextWrapper componentContext;
   private volatile FragmentComponentManager component;
   private boolean disableGetContext;
   private final Object componentLock;
   private boolean injected;

   public HiltNotificationsFeedFragment() {
      super();
      this.disableGetContext = false;
      this.componentLock = new Object();
      this.injected = false;
   }

   private void initializeComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   public final FragmentComponentManager componentManager() {
      // Double-checked locking on the volatile field: creation happens under the lock, and later
      // calls skip the lock entirely.
      if (this.component == null) {
         synchronized (this.componentLock) {
            if (this.component == null) {
               this.component = this.createComponentManager();
            }
         }
      }
      return this.component;
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   // Injects this fragment once through the generated component.
   protected void inject() {
      if (!this.injected) {
         // Set before injecting, so repeated calls from either onAttach overload do nothing.
         this.injected = true;
         // Throws ClassCastException unless the component implements
         // NotificationsFeedFragmentComponent and this object is a NotificationsFeedFragment.
         Object fragmentComponent = this.generatedComponent();
         ((NotificationsFeedFragmentComponent)fragmentComponent).injectFragment((NotificationsFeedFragment) UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public Context getContext() {
      // After detach the base context is null. With disableGetContext false this returns null;
      // with it true it returns the wrapper from attach, because the flag is only set once the
      // wrapper exists.
      if (super.getContext() == null && !this.disableGetContext) {
         return null;
      } else {
         this.initializeComponentContext();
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
      this.initializeComponentContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater baseInflater = super.onGetLayoutInflater(bundle);
      return baseInflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(baseInflater, this));
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrappedContext = this.componentContext;
      boolean sameActivity;
      // Example: attached to activity A, then later to B; the kept wrapper unwraps to A, not B, so
      // the check below fails. With no wrapper yet, the check passes.
      if (wrappedContext != null && FragmentComponentManager.unwrapContext(wrappedContext) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initializeComponentContext();
      this.inject();
   }
}
