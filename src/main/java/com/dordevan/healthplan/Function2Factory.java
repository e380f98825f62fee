package com.dordevan.healthplan;

import app.AppPreferences;

import hi.c_2;
import hi.d_2;

import kotlin.jvm.functions.Function2;

public abstract class Function2Factory implements d_2 {

    /**
     * The cast runs on whatever c_2.c returns. A value that is not a Function2 throws
     * ClassCastException.
     */
    public static Function2 provideFunction(HealthPlanLauncher launcher, AppPreferences config) {
        return (Function2) c_2.c(launcher.createLauncher(config));
    }
}
