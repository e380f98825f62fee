/*
 * Holds the fully qualified MyCycleViewModel class name in a static string.
 */
package com.dordevan.profile.fertility.mycycle;

public abstract class MyCycleViewModelKey {

    public static String viewModelClassName = "com.dordevan.profile.fertility.mycycle.MyCycleViewModel";
}
