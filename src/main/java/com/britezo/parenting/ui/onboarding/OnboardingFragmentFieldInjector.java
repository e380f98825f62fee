/*
 * Static helper that sets a UserDetailsFragment's configuration field to the given
 * ParentingPreferences.
 */
package com.britezo.parenting.ui.onboarding;

import com.britezo.parenting.application.ParentingPreferences;

public abstract class OnboardingFragmentFieldInjector {

	
	public static void injectAppServices(
			UserDetailsFragment target,
			ParentingPreferences appServices) {
		target.configuration = appServices;
	}
}
