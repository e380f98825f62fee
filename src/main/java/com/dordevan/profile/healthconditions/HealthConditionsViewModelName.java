/*
 * Exposes the HealthConditionsViewModel class name, the same string HealthConditionsViewModelKey
 * holds.
 */
package com.dordevan.profile.healthconditions;

public abstract class HealthConditionsViewModelName {

    public static String viewModelClassName = "com.dordevan.profile.healthconditions.HealthConditionsViewModel";
}
