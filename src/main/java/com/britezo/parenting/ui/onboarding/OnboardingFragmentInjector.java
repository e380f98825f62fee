package com.britezo.parenting.ui.onboarding;

/**
 * OnboardingFragmentBase casts generatedComponent() to this type, so the component must implement it.
 */
public interface OnboardingFragmentInjector{
	void inject(UserDetailsFragment fragment);
}
