/*
 * Declares the single call that HiltHealthAssessmentIntroFragmentBase.inject() makes on its
 * component.
 */
package com.dordevan.healthassessment.ui;

public interface HealthAssessmentIntroFragmentInjector {
  void inject(HealthAssessmentIntroFragment healthAssessmentIntroFragment);
}
