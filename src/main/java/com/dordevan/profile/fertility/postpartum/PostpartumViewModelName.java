/*
 * Exposes the PostpartumViewModel class name, the same string PostpartumViewModelKey holds.
 */
package com.dordevan.profile.fertility.postpartum;

public abstract class PostpartumViewModelName {

    public static String viewModelClassName = "com.dordevan.profile.fertility.postpartum.PostpartumViewModel";
}
