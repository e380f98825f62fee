/*
 * Injects the milestone details screen through Hilt and ties its view models to a saved-state
 * holder. The constructor registers a context-available listener, and the activity dispatches it
 * during super.onCreate. That listener runs injectMembers, which fetches the component through the
 * lazily built component manager, casts it to MilestoneDetailsActivityInjector and injects this
 * activity. After super.onCreate, initComponent takes the SavedStateHandleHolder from the same
 * manager, and onDestroy clears it.
 */
package com.britezo.parenting.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseActivity;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MilestoneDetailsActivityBase extends BaseActivity implements GeneratedComponentManager {

   /**
    * Lock that guards the one-time creation of componentManager.
    */
   private final Object componentLock = new Object();
   /**
    * Volatile so that a thread reading the field outside the lock in getComponentManager sees a
    * fully assigned reference.
    */
   private volatile ActivityComponentManager componentManager;
   /**
    * Makes injection happen once even if the context-available listener fires more than once.
    */
   private boolean injected = false;
   /**
    * Null until onCreate runs, which is why onDestroy checks it before clearing.
    */
   private SavedStateHandleHolder componentLifecycle;

   MilestoneDetailsActivityBase() {
      super();
      // Registered in the constructor so the listener exists before the activity first dispatches
      // context availability.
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
      // The default view-model creation extras are handed over only when the holder reports itself
      // invalid.
      if (componentLifecycle.isInvalid()) {
         componentLifecycle.setExtras(getDefaultViewModelCreationExtras());
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Passes the superclass factory to Hilt's activity factory together with this activity.
      return DefaultViewModelFactories.getActivityFactory(this,
            super.getDefaultViewModelProviderFactory());
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Runs after super.onCreate, by which point the context listener has already injected
      // members.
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


   public final ActivityComponentManager getComponentManager() {
      // Double-checked locking: the second null check inside the lock stops two threads from each
      // creating a manager.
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
    * Overridable hook; by default the manager is bound to this activity.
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
         // The flag is set before the injector is called, so a repeat call does nothing even while
         // injection is in progress.
         injected = true;
         // If the component does not implement MilestoneDetailsActivityInjector, this cast throws
         // ClassCastException.
         MilestoneDetailsActivityInjector injector = ((MilestoneDetailsActivityInjector)
               generatedComponent()
         );
         // Assumes the runtime object is a MilestoneDetailsActivity, the subclass this
         // package-private base is built for.
         injector.inject(((MilestoneDetailsActivity) UnsafeCasts.unsafeCast(
               this)));
      }
   }


}
