/*
 * Static helper that stores the given AppPreferences in a WalletVerificationFragment's config
 * field during member injection.
 */
package com.dordevan.wallet;

import app.AppPreferences;

public abstract class WalletVerificationInjector {
    public static void injectFactory(WalletVerificationFragment fragment, AppPreferences appPreferences) {
        fragment.config = appPreferences;
    }
}
