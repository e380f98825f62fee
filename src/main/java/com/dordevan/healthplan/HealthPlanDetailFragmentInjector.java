/*
 * Declares the call HiltHealthPlanDetailFragmentBase.inject() makes, taking a
 * HealthPlanVerificationFailedFragment.
 */
package com.dordevan.healthplan;

public interface HealthPlanDetailFragmentInjector {
  void inject(HealthPlanVerificationFailedFragment healthPlanVerificationFailedFragment);
}
