/*
 * Injects AppPreferences by assigning it straight to PinActivity's package-visible preferences
 * field.
 */
package com.dordevan.biometrics;

import app.AppPreferences;

public abstract class PinActivityInjection {
  public static void setCoordinator(PinActivity destination, AppPreferences coordinator) {
    destination.preferences = coordinator;
  }
}
