/*
 * Holds the fully qualified PathwaysViewModel class name in a static string field.
 */
package com.dordevan.pathways;

public abstract class PathwaysViewModelKey {

    public static String viewModelClassName = "com.dordevan.pathways.PathwaysViewModel";
}
