/*
 * Static setters that write an OnboardingActivity's protected presenter and onboarding data fields
 * from outside the class, and do nothing else.
 */
package app.onboarding;

import com.britezo.ovia.ui.activity.onboarding.OnboardingData;

public abstract class OnboardingInjector {
    public static void setPresenter(OnboardingActivity activity, OnboardingPresenter onboardingPresenter) {
        activity.presenter = onboardingPresenter;
    }

    public static void setOnboardingData(OnboardingActivity activity, OnboardingData onboardingData) {
        activity.onboardingData = onboardingData;
    }
}
