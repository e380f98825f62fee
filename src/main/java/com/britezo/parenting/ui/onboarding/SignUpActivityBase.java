/*
 * Abstract activity base that, when its context becomes available, injects itself as a
 * SignUpActivity through the SignUpActivityInjector obtained from its component.
 */
package com.britezo.parenting.ui.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class SignUpActivityBase extends AuthenticateActivity {

    private boolean activityInjected = false;

    /**
     * Registration happens at construction, so no context-available event is missed.
     */
    SignUpActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnContextAvailable();
            }
        });
    }

    @Override
    protected void injectOnContextAvailable() {
        // The flag is set before the casts and the call, so later callbacks skip; a component of
        // the wrong type throws ClassCastException.
        if (!activityInjected) {
            activityInjected = true;
            ((SignUpActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectActivity((SignUpActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
