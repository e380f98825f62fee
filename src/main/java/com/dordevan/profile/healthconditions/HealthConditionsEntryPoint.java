/*
 * Declares the component hook that injects members into a HealthConditionsFragment.
 */
package com.dordevan.profile.healthconditions;

public interface HealthConditionsEntryPoint {

    void injectHealthConditions(HealthConditionsFragment fragment);
}
