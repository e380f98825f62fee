package com.britezo.ovia.utils;

import android.app.Activity;

import app.AppPreferences;
import app.BaseApplication;

import com.dordevan.biometrics.PinActivity;

/**
 * The app lock during onboarding: a user whose account requires a PIN must set one before
 * leaving the screen.
 */
public final class AuthUtils {

    private AuthUtils() {
    }

    /**
     * A PIN is required and none is stored yet.
     */
    public static boolean needsAuth(Activity activity) {
        AppPreferences preferences = BaseApplication.getInstance().getSettings();
        return preferences.isPinLoginRequired() && !preferences.hasPin();
    }

    /**
     * Opens the PIN screen in the mode where a PIN must be set.
     */
    public static void requestAuth(Activity activity) {
        PinActivity.launch(activity, PinActivity.MODE_REQUIRED);
    }
}
