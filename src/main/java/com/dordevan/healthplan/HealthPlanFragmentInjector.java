package com.dordevan.healthplan;

/**
 * HiltHealthPlanFragmentBase.inject() casts r0() to this type, so the component must implement it.
 */
public interface HealthPlanFragmentInjector {
  void inject(HealthPlanFragment healthPlanFragment);
}
