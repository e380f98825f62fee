/*
 * Same class name string as OnboardingInvitationViewModelName, in its own non-final static field.
 */
package com.britezo.parenting.ui.onboarding;

public abstract class OnboardingInvitationViewModelNameHolder {
    public static String VIEW_MODEL_CLASS_NAME = "com.britezo.parenting.ui.onboarding.OnboardingInvitationViewModel";
}
