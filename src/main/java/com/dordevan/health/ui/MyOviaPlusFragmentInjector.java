package com.dordevan.health.ui;

/**
 * MyOviaPlusHiltFragmentBase.inject() casts generatedComponent() to this type; without it, attach throws
 * ClassCastException.
 */
public interface MyOviaPlusFragmentInjector {
  void inject(MyOviaPlusFragment myOviaPlusFragment);
}
