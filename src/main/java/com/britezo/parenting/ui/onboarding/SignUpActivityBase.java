package com.britezo.parenting.ui.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import gi.c_2;
import gi.e_2;

abstract class SignUpActivityBase extends AuthenticateActivity {

    private boolean activityInjected = false;

    SignUpActivityBase() {
        // The hook fires when the context becomes available; injectOnContextAvailable() ignores
        // every call after the first.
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
            activityInjected = true;
            ((SignUpActivityInjector) ((c_2) e_2.a(this)).r0()).injectActivity((SignUpActivity) e_2.a(this));
        }
    }
}
