package com.dordevan.health.ui;

/**
 * MyOviaPlusHiltFragmentBase.inject() casts r0() to this type; without it, attach throws
 * ClassCastException.
 */
public interface MyOviaPlusFragmentInjector {
  void inject(MyOviaPlusFragment myOviaPlusFragment);
}
