package com.dordevan.healthplan;

/**
 * HiltHealthPlanFragmentBase.inject() casts generatedComponent() to this type, so the component must implement it.
 */
public interface HealthPlanFragmentInjector {
  void inject(HealthPlanFragment healthPlanFragment);
}
