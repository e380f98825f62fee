/*
 * Adds Hilt injection to a child admin profile fragment. Attaching builds a context wrapper around
 * the host, then injects the concrete ChildAdminProfileFragment once through the component of a
 * lazily created FragmentComponentManager. Afterwards getContext and the cloned layout inflater
 * hand out that wrapper, and the default view model factory goes through Hilt.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile;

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

public abstract class HiltChildAdminProfileFragment extends BaseFragment implements GeneratedComponentManager {
   /**
    * Created from the first base context and kept for the fragment's lifetime; onAttach(Activity)
    * checks each new host against it.
    */
   private ContextWrapper componentContext;
   private volatile FragmentComponentManager component;
   private boolean disableGetContext;
   private final Object componentLock;
   /**
    * Raised before the component is called, so later attaches skip injection.
    */
   private boolean injected;

   public HiltChildAdminProfileFragment() {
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
      // The first check runs without locking and the second under componentLock, so
      // createComponentManager runs once even when threads race.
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
         this.injected = true;
         // The component must implement ChildAdminProfileFragmentComponent and this must be a
         // ChildAdminProfileFragment, or the casts throw ClassCastException.
         Object fragmentComponent = this.generatedComponent();
         ((ChildAdminProfileFragmentComponent)fragmentComponent).injectFragment((ChildAdminProfileFragment) UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public Context getContext() {
      // Null comes back only while detached with disableGetContext false. With the flag true, the
      // wrapper kept from attach is returned.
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
      // Inflated views receive the wrapper context made for this fragment instead of the host's
      // own.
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
      // Example: the first attach to A finds no wrapper and passes. A later attach to B finds a
      // wrapper that unwraps to A, so the check below throws.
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
