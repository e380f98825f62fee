package com.dordevan.healthplan;

import app.AppPreferences;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import kotlin.jvm.functions.Function2;

public abstract class Function2Factory implements Factory {

    /**
     * The cast runs on whatever Preconditions.checkNotNullFromProvides returns. A value that is not a Function2 throws
     * ClassCastException.
     */
    public static Function2 provideFunction(HealthPlanLauncher launcher, AppPreferences config) {
        return (Function2) Preconditions.checkNotNullFromProvides(launcher.createLauncher(config));
    }
}
