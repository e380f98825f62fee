package com.britezo.ovia.analytics;

/**
 * How AppsFlyer may track this user: fully once consent is given, anonymously otherwise.
 */
public enum AppsFlyerTrackingType {
    FULL,
    ANONYMOUS;

    public static AppsFlyerTrackingType fromConsent(boolean consent) {
        return consent ? FULL : ANONYMOUS;
    }
}
