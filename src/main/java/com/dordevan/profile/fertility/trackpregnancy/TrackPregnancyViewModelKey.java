/*
 * Holds the fully qualified TrackPregnancyViewModel class name in a static string.
 */
package com.dordevan.profile.fertility.trackpregnancy;

public abstract class TrackPregnancyViewModelKey {

    public static String viewModelClassName = "com.dordevan.profile.fertility.trackpregnancy.TrackPregnancyViewModel";
}
