package com.dordevan.healthassessment.ui;

/**
 * HiltHealthAssessmentFragmentBase.inject() casts r0() to this type, so the component must
 * implement it.
 */
public interface HealthAssessmentFragmentInjector {
  void inject(HealthAssessmentFragment healthAssessmentFragment);
}
