package com.britezo.parenting.ui.fragments.entrydetails;

import dagger.hilt.android.flags.FragmentGetContextFix;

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

/**
 * Hilt-enabled version of [com.britezo.parenting.ui.fragments.entrydetails.EntryDetailsFragment].
 */
public abstract class HiltEntryDetailsFragment extends BaseFragment
        implements GeneratedComponentManager
{ // class HiltEntryDetailsFragment
   //region Fields
   private ContextWrapper componentContext;

   /**
    * Computed together with componentContext; it lets getContext return a context even when
    * super's is null.
    */
   private boolean disableGetContext;

   private final Object componentLock = new Object();

   /**
    * Set before inject runs, so injection happens once per fragment.
    */
   private boolean injected;

   /**
    * Volatile so the unlocked read in componentManager sees a fully constructed object.
    */
   private volatile FragmentComponentManager componentManager;
   //endregion

   private void ensureContext()
   { // method ensureContext
      // Both fields are filled only once; later calls keep the first values.
      if (componentContext == null)
      {
         componentContext =
                 FragmentComponentManager.createContextWrapper(super.getContext(), this);
         disableGetContext =
                 FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   protected FragmentComponentManager createComponentManager()
   { // method createComponentManager
      return new FragmentComponentManager(this);
   }

   protected void injectIfNeeded()
   { // method injectIfNeeded
      if (!injected)
      {
         // The flag is set before inject, so both onAttach overloads, or a re-entrant call, cannot
         // inject twice.
         injected = true;

         ((EntryDetailsFragmentInjector) generatedComponent())
                 .inject((EntryDetailsFragment) UnsafeCasts.unsafeCast(this));
      }
   }


   //region Overridden Methods
   public final FragmentComponentManager componentManager()
   { // method componentManager
      // The locked re-check ensures only one manager is ever created, even under concurrent first
      // calls.
      if (componentManager == null) {
         synchronized (componentLock) {
            //region Core Logic
            if (componentManager == null) {
               componentManager = createComponentManager();
            }
            //endregion
         }
      }
      return componentManager;
   } //componentManager

   @Override
   public final Object generatedComponent()
   { // method generatedComponent
      return componentManager().generatedComponent();
   } //generatedComponent

   @Override
   public Context getContext()
   { // method getContext
      // While super has no context, returns null unless disableGetContext is set.
      if (super.getContext() == null && !disableGetContext)
      {
         return null;
      }
      else
      {
         ensureContext();
         return componentContext;
      }
   } // getContext

   // Fragment Override
   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
   { // method getDefaultViewModelProviderFactory
      return
              DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   } // getDefaultViewModelProviderFactory

   @Override
   public void onAttach(Context context)
   { // method onAttach
      super.onAttach(context);
      // The context is built before injection so injected code can use getContext.
      ensureContext();
      injectIfNeeded();
   } //onAttach

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
   { // method onGetLayoutInflater
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Returns a clone built with FragmentComponentManager.createLayoutInflaterWrapper's result; the inflater from super is unchanged.
      return inflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
   } // onGetLayoutInflater

   @Override
   public void onAttach(Activity activity)
   { // method onAttach
      super.onAttach(activity);

      // Read before ensureContext, so non-null means an earlier attach. Its base must equal this
      // activity, or Preconditions.checkState gets false with the message.
      ContextWrapper wrapper = componentContext;
      Preconditions.checkState(
              wrapper == null || FragmentComponentManager.unwrapContext(wrapper)
                                              == activity,
              "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

      // Both onAttach overloads may run for one attach; the guards in ensureContext and
      // injectIfNeeded keep that to a single setup.
      ensureContext();
      injectIfNeeded();
   } //onAttach
   //endregion overridden methods
} //class HiltEntryDetailsFragment
