/*
 * Injects the splash screen through Hilt and manages the saved-state holder used by its view
 * models. A listener registered in the constructor runs injectMembers once a context is available,
 * which happens during super.onCreate. Injection casts the component from the lazily created
 * manager to SplashActivityInjector. onCreate then reads the SavedStateHandleHolder from that
 * manager and gives it the creation extras when it is invalid, and onDestroy clears the holder.
 */
package com.britezo.parenting.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseSplashActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SplashActivityBase extends BaseSplashActivity implements
      GeneratedComponentManager {

   /**
    * Monitor for creating componentManager exactly once.
    */
   private final Object componentLock = new Object();
   /**
    * Read without locking on the fast path, so it must be volatile.
    */
   private volatile ActivityComponentManager componentManager;
   /**
    * Guards against running injection twice.
    */
   private boolean injected = false;
   /**
    * Set in onCreate and cleared in onDestroy; stays null if onCreate never ran.
    */
   private SavedStateHandleHolder componentLifecycle;

   SplashActivityBase() {
      super();
      // The listener has to exist before the first context-available dispatch, so it is added
      // here.
      registerContextListener();
   }

   private void registerContextListener() {
      this.addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            injectMembers();
         }
      });
   }

   private void initComponent() {
      componentLifecycle = getComponentManager().getSavedStateHandleHolder();
      // An invalid holder still lacks extras, so it receives the default view-model creation
      // extras.
      if (componentLifecycle.isInvalid()) {
         componentLifecycle.setExtras(getDefaultViewModelCreationExtras());
      }
   }

   public final ActivityComponentManager getComponentManager() {
      if (componentManager == null) {
         synchronized (componentLock) {
            // Checked again under the lock so a second thread waiting on it does not replace the
            // manager.
            if (componentManager == null) {
               componentManager = createComponentManager();
            }
         }
      }
      return componentManager;
   }


   /**
    * Subclasses may supply a different manager; the default is bound to this activity.
    */
   protected ActivityComponentManager createComponentManager() {
      return new ActivityComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
      return getComponentManager().generatedComponent();
   }

   protected void injectMembers() {
      if (!injected) {
         // Set first so that a re-entrant call returns without injecting again.
         injected = true;
         // Throws ClassCastException if the component does not implement SplashActivityInjector.
         SplashActivityInjector injector = ((SplashActivityInjector)
               generatedComponent()
         );
         // The base is meant to be extended by SplashActivity, so this cast assumes that runtime
         // type.
         injector.inject(((SplashActivity) UnsafeCasts.unsafeCast(
               this)));
      }
   }


   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // The superclass factory is handed to Hilt's activity factory along with this activity.
      return DefaultViewModelFactories.getActivityFactory(this,
            super.getDefaultViewModelProviderFactory());
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Called after super.onCreate, so members have already been injected.
      initComponent();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Release the holder when the activity is destroyed
      if (componentLifecycle != null) {
         componentLifecycle.clear();
      }
   }

}
