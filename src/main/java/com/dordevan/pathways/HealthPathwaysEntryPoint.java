/*
 * Declares the component hook that injects members into a HealthPathwaysFragment.
 */
package com.dordevan.pathways;

public interface HealthPathwaysEntryPoint {
    void injectHealthPathways(HealthPathwaysFragment fragment);
}
