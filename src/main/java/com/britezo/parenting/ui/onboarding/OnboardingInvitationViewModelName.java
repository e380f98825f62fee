/*
 * Fully qualified onboarding invitation view model class name, stored in a reassignable static
 * field.
 */
package com.britezo.parenting.ui.onboarding;

public abstract class OnboardingInvitationViewModelName {
    public static String VIEW_MODEL_CLASS_NAME = "com.britezo.parenting.ui.onboarding.OnboardingInvitationViewModel";
}
