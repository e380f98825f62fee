package com.britezo.parenting.ui.fragments.addentry;

import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import com.britezo.ovia.ui.fragment.BaseFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Component manager, context and injection state are all created lazily, on first attach or first
 * getContext.
 */
public abstract class AddEntryHiltBaseFragment extends BaseFragment
        implements GeneratedComponentManager
{ // class AddEntryHiltBaseFragment
   //region Fields
   private final Object componentLock = new Object();
   private ContextWrapper componentContext;

   /**
    * Set before inject runs, so repeated attaches inject only once.
    */
   private boolean injected;

   private boolean disableGetContext;

   private volatile FragmentComponentManager componentManager;
   //endregion

   private void ensureContext()
   { // method ensureContext
      // Both fields are computed once, from the first context seen. Later calls reuse them.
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
         // The flag is set first, so injection happens at most once, even if inject calls back
         // into this fragment.
         injected = true;

         ((AddEntryFragmentInjector) generatedComponent())
                 .inject(((AddEntryFragment) UnsafeCasts.unsafeCast(this)));
      }
   }

   //region Overridden Methods
   @Override
   public Context getContext()
   { // method getContext
      // Returns null while super has no context, unless disableGetContext was set. Otherwise the
      // stored context is built on demand.
      if (super.getContext() == null && !disableGetContext)
      {
         return null;
      }
      else
      {
         ensureContext();
         return componentContext;
      }

   }
   // Fragment Override
   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
   { // method getDefaultViewModelProviderFactory
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   } //getDefaultViewModelProviderFactory

   public final FragmentComponentManager componentManager()
   { // method componentManager
      // Double-checked locking. The volatile field lets the unlocked read see a fully built
      // manager, and the locked re-check stops two threads from creating two.
      if (componentManager == null)
      {
         synchronized (componentLock)
         {
            //region Core Logic
            if (componentManager == null)
            {
               componentManager = createComponentManager();
            }
            //endregion
         }
      }

      return componentManager;
   } //componentManager

   @Override
   public void onAttach(Context context)
   { // method onAttach
      super.onAttach(context);
      // The context must exist before injection runs.
      ensureContext();
      injectIfNeeded();
   }

   @Override
   public void onAttach(Activity activity)
   { // method onAttach
      super.onAttach(activity);
      // Read before ensureContext, so non-null means an earlier attach. That attach must match
      // this activity, or Preconditions.checkState gets false and the message.
      ContextWrapper wrapper = componentContext;

      //region Validation
      Preconditions.checkState(
              wrapper == null ||
                      FragmentComponentManager.unwrapContext(wrapper)
                              == activity,
              "onAttach called multiple times with different Context! Hilt Fragments"
                      + " should not be retained.");
      //endregion

      ensureContext();
      injectIfNeeded();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState)
   { // method onGetLayoutInflater
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Returns a new inflater using FragmentComponentManager.createLayoutInflaterWrapper's result as its context. The inflater from super is not
      // changed.
      return inflater.cloneInContext(FragmentComponentManager.createLayoutInflaterWrapper(inflater, this));
   }

   @Override
   public final Object generatedComponent()
   { // method generatedComponent
      return componentManager().generatedComponent();
   }
   //endregion
} //class AddEntryHiltBaseFragment
