/*
 * Declares the component hook that injects members into an InfoCardsFragment.
 */
package com.dordevan.healthplan;

public interface InfoCardsEntryPoint {
    void injectInfoCards(InfoCardsFragment fragment);
}
