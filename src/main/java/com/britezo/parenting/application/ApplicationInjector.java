package com.britezo.parenting.application;

/**
 * inject() casts the component from generatedComponent() to this type, so that component must implement it.
 */
public interface ApplicationInjector {
    void injectApplication(ParentingApplication application);
}
