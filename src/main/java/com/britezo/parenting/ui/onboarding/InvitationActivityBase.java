package com.britezo.parenting.ui.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import gi.c_2;
import gi.e_2;

abstract class InvitationActivityBase extends AuthenticateActivity {

    private boolean activityInjected = false;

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
        if (!activityInjected) {
            // Set before injecting, so repeat calls, such as from more than one registered
            // listener, do nothing and a failed injection is not retried.
            activityInjected = true;
            ((InvitationActivityInjector) ((c_2) e_2.a(this)).r0()).inject((InvitationActivity) e_2.a(this));
        }
    }
}
