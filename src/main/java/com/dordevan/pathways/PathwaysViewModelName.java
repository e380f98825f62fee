/*
 * Exposes the PathwaysViewModel class name, the same string PathwaysViewModelKey holds.
 */
package com.dordevan.pathways;

public abstract class PathwaysViewModelName {

    public static String viewModelClassName = "com.dordevan.pathways.PathwaysViewModel";
}
