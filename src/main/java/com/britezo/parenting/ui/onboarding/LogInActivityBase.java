/*
 * Abstract activity base that injects itself as a LogInActivity through the LogInActivityInjector
 * from its component; a context-available listener registered in the constructor triggers the
 * injection.
 */
package com.britezo.parenting.ui.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class LogInActivityBase extends AuthenticateActivity {

    /**
     * Guards injectOnContextAvailable so the injector runs once per instance, even if the callback
     * fires again.
     */
    private boolean activityInjected = false;

    LogInActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        // The listener only forwards to injectOnContextAvailable, which subclasses may override.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnContextAvailable();
            }
        });
    }

    @Override
    protected void injectOnContextAvailable() {
        if (!activityInjected) {
            // generatedComponent() must return a LogInActivityInjector and UnsafeCasts.unsafeCast(this) a LogInActivity, or the
            // casts throw ClassCastException. The flag, set first, stops repeats.
            activityInjected = true;
            ((LogInActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectActivity((LogInActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
