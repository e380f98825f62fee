/*
 * Declares the component hook that injects members into a HealthPlanLandingPageFragment.
 */
package com.dordevan.healthplan;

public interface HealthPlanLandingPageEntryPoint {
    void injectLandingPage(HealthPlanLandingPageFragment fragment);
}
