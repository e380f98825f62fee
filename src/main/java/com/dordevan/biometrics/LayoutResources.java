/*
 * Holds one layout resource identifier, pinLayout, as an int constant.
 */
package com.dordevan.biometrics;

public abstract class LayoutResources {
  public static final int pinLayout = 2131558440;
}
