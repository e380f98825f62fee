package com.britezo.parenting.ui.fragments.addentry;

import ai.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.di.hilt.f_2;

import gi.c_2;
import gi.d_2;
import gi.e_2;

import more.g_2;

/**
 * Component manager, context and injection state are all created lazily, on first attach or first
 * getContext.
 */
public abstract class AddEntryHiltBaseFragment extends g_2
        implements c_2
{ // class AddEntryHiltBaseFragment
   //region Fields
   private final Object componentLock = new Object();
   private ContextWrapper componentContext;

   /**
    * Set before inject runs, so repeated attaches inject only once.
    */
   private boolean injected;

   private boolean disableGetContext;

   private volatile f_2 componentManager;
   //endregion

   private void ensureContext()
   { // method ensureContext
      // Both fields are computed once, from the first context seen. Later calls reuse them.
      if (componentContext == null)
      {
         componentContext =
                 f_2.b(super.getContext(), this);
         disableGetContext =
                 a_2.a(super.getContext());
      }
   }

   protected f_2 createComponentManager()
   { // method createComponentManager
      return new f_2(this);
   }

   protected void injectIfNeeded()
   { // method injectIfNeeded
      if (!injected)
      {
         // The flag is set first, so injection happens at most once, even if inject calls back
         // into this fragment.
         injected = true;

         ((AddEntryFragmentInjector) r0())
                 .inject(((AddEntryFragment) e_2.a(this)));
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
      return di.a_2.b(this, super.getDefaultViewModelProviderFactory());
   } //getDefaultViewModelProviderFactory

   public final f_2 componentManager()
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
      // this activity, or d_2.c gets false and the message.
      ContextWrapper wrapper = componentContext;

      //region Validation
      d_2.c(
              wrapper == null ||
                      f_2.d(wrapper)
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
      // Returns a new inflater using f_2.c's result as its context. The inflater from super is not
      // changed.
      return inflater.cloneInContext(f_2.c(inflater, this));
   }

   @Override
   public final Object r0()
   { // method r0
      return componentManager().r0();
   }
   //endregion
} //class AddEntryHiltBaseFragment
