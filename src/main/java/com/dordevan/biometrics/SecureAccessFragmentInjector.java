package com.dordevan.biometrics;

/**
 * generatedComponent() in HiltSecureFragmentBase must return an implementor of this, or its cast fails.
 */
public interface SecureAccessFragmentInjector {
  void inject(SecureAccessFragment fragment);
}
