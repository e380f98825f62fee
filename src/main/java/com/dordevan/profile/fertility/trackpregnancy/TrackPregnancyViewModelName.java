/*
 * Exposes the TrackPregnancyViewModel class name, the same string TrackPregnancyViewModelKey
 * holds.
 */
package com.dordevan.profile.fertility.trackpregnancy;

public abstract class TrackPregnancyViewModelName {

    public static String viewModelClassName = "com.dordevan.profile.fertility.trackpregnancy.TrackPregnancyViewModel";
}
