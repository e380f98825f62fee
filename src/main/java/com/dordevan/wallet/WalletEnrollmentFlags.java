/*
 * Feature switch whose isEnabled() returns a constant true.
 */
package com.dordevan.wallet;

public abstract class WalletEnrollmentFlags {
    public static boolean isEnabled() {
        return true;
    }
};
