/*
 * Holds one literal int constant, layoutId, which javac inlines into every class that reads it.
 */
package com.dordevan.healthplan;

public abstract class HealthPlanLayoutIds {
  public static final int layoutId = 2131558586;
}
