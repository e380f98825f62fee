package com.dordevan.biometrics;

/**
 * generatedComponent() in HiltPinActivityBase must return an implementor of this, or its cast fails.
 */
public interface PinActivityInjector {
  void inject(PinActivity activity);
}
