/*
 * Injects ArticleFragmentsHolderActivity through ArticleActivityInjector once the activity context
 * becomes available, and injects only once.
 */
package com.britezo.parenting.ui.articles;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.articles2.ArticleActivityInjector;
import com.britezo.parenting.ui.activities.FragmentHolderActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class ArticleFragmentsHolderBaseActivity extends FragmentHolderActivity {

   /**
    * Has its own flag, separate from any injection state in the superclass, so this injection runs
    * at most once.
    */
   private boolean injected2 = false;

   ArticleFragmentsHolderBaseActivity() {
      super();
      // The listener is added during construction, before the activity dispatches context
      // availability.
      setupContextListener();
   }

   private void setupContextListener() {
      this.addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            injectActivity();
         }
      });
   }

   @Override
   protected void injectActivity() {
      if (!injected2) {
         injected2 = true;
         // The runtime object must implement GeneratedComponentManager, and its component must
         // implement ArticleActivityInjector, or a cast throws.
         ArticleActivityInjector injector = ((ArticleActivityInjector)
               ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()
         );
         injector.inject(((ArticleFragmentsHolderActivity) UnsafeCasts.unsafeCast(this)));
      }
   }
}
