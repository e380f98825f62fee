/*
 * Abstract activity base that, once its context is available, casts itself to
 * GeneratedComponentManager, takes the component, and calls InvitationActivityInjector.inject with
 * itself as an InvitationActivity.
 */
package com.britezo.parenting.ui.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InvitationActivityBase extends AuthenticateActivity {

    private boolean activityInjected = false;

    /**
     * Registering in the constructor puts the listener in place before the context becomes
     * available.
     */
    InvitationActivityBase() {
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
        // activityInjected is set before injecting, so repeated callbacks inject at most once.
        if (!activityInjected) {
            activityInjected = true;
            ((InvitationActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((InvitationActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
