/*
 * Logs unconsumed clicks and unhandled properties at debug level through Timber; the click variant
 * needs a view with a resource id.
 */
package com.britezo.ovia.utils;

import android.view.View;

import timber.log.Timber;

public abstract class UnhandledLogs {

    public static void logUnconsumedClick(View v) {
        Timber.d("onClick called for " + v.getResources().getResourceName(v.getId()) + " but not consumed.");
    }

    public static void logUnhandledProperty(int property) {
        Timber.d("Property " + property + " not handled");
    }
}
