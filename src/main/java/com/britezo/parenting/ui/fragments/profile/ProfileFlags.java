/*
 * Offers a static isEnabled check whose answer is always true.
 */
package com.britezo.parenting.ui.fragments.profile;

public abstract class ProfileFlags {
    public static boolean isEnabled() {
        return true;
    }
}
