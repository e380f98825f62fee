/*
 * Holds the fully qualified PostpartumViewModel class name in a static string.
 */
package com.dordevan.profile.fertility.postpartum;

public abstract class PostpartumViewModelKey {

    public static String viewModelClassName = "com.dordevan.profile.fertility.postpartum.PostpartumViewModel";
}
