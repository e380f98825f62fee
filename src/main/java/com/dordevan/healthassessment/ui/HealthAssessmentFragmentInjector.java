package com.dordevan.healthassessment.ui;

/**
 * HiltHealthAssessmentFragmentBase.inject() casts generatedComponent() to this type, so the component must
 * implement it.
 */
public interface HealthAssessmentFragmentInjector {
  void inject(HealthAssessmentFragment healthAssessmentFragment);
}
