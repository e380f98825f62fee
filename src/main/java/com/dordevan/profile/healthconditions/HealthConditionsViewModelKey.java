/*
 * Holds the fully qualified HealthConditionsViewModel class name in a static string.
 */
package com.dordevan.profile.healthconditions;

public abstract class HealthConditionsViewModelKey {

    public static String viewModelClassName = "com.dordevan.profile.healthconditions.HealthConditionsViewModel";
}
