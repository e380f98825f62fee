/*
 * Holds one style resource identifier, pinStyle, as an int constant.
 */
package com.dordevan.biometrics;

public abstract class StyleResources {
  public static final int pinStyle = 2130772018;
}
