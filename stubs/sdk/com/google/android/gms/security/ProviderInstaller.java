package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

/**
 * Stand-in for Google Play services' security-provider installer, a host service that can't run
 * here: it answers as on a supported device, where the provider is already up to date.
 */
public final class ProviderInstaller {

    private ProviderInstaller() {}

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        // A supported device has a current provider: nothing to install, no exception.
    }
}
