/*
 * isEnabled has no conditions and always returns true.
 */
package com.britezo.parenting.ui.onboarding;

public abstract class OnboardingFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
