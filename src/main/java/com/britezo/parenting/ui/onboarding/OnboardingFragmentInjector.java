package com.britezo.parenting.ui.onboarding;

/**
 * OnboardingFragmentBase casts r0() to this type, so the component must implement it.
 */
public interface OnboardingFragmentInjector{
	void inject(UserDetailsFragment fragment);
}
