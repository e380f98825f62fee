package com.britezo.ovia.ui.fragment.settings.email;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseFragment;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

/**
 * Injects EmailSettingsFragment once, from whichever onAttach overload runs first.
 */
public abstract class Hilt_EmailSettingsFragment extends BaseFragment implements c_2 {
   private final Object componentLock = new Object();
   private ContextWrapper componentContext;
   /**
    * Volatile so the unlocked null check in componentManager sees a fully built instance.
    */
   private volatile f_2 componentManager;
   private boolean injected = false;
   private boolean disableGetContext = false;

   /**
    * Runs at most once; both fields keep their first values even after detach.
    */
   private void ensureComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = f_2.b(super.getContext(), this);
         this.disableGetContext = ai.a_2.a(super.getContext());
      }

   }

   public final f_2 componentManager() {
      if (this.componentManager == null) {
         Object lock = this.componentLock;
         synchronized (lock) {
            // Checked again under the lock so two threads never both create a manager.
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   protected f_2 createComponentManager() {
      return new f_2(this);
   }

   protected void injectFragment() {
      if (!this.injected) {
         // Set before injecting, so an inject that throws is not retried on a later attach.
         this.injected = true;
         ((EmailSettingsFragmentInjector)this.r0()).inject((EmailSettingsFragment)e_2.a(this));
      }
   }

   @Override
   public Context getContext() {
      // disableGetContext turns true only once componentContext exists, so a detached fragment
      // then gets the old wrapper.
      if (super.getContext() == null && !this.disableGetContext) {
         return null;
      } else {
         this.ensureComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return di.a_2.b(this, super.getDefaultViewModelProviderFactory());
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
      return layoutInflater.cloneInContext(f_2.c(layoutInflater, this));
   }

   @Override
   public final Object r0() {
      return this.componentManager().r0();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper componentContext = this.componentContext;
      // Must run before ensureComponentContext, which never replaces an existing wrapper.
      d_2.c(componentContext == null || f_2.d(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentContext();
      this.injectFragment();
   }
}
