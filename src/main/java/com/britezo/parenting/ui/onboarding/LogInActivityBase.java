package com.britezo.parenting.ui.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import gi.c_2;
import gi.e_2;

abstract class LogInActivityBase extends AuthenticateActivity {

    private boolean activityInjected = false;

    LogInActivityBase() {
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
            // r0() must return a LogInActivityInjector and e_2.a(this) a LogInActivity, or the
            // casts throw ClassCastException. The flag, set first, stops repeats.
            activityInjected = true;
            ((LogInActivityInjector) ((c_2) e_2.a(this)).r0()).injectActivity((LogInActivity) e_2.a(this));
        }
    }
}
