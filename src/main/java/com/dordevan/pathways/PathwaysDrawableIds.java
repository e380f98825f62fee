/*
 * Holds two fixed integer resource ids as compile-time int constants.
 */
package com.dordevan.pathways;

public abstract class PathwaysDrawableIds {

    public static final int iconResId = 2131231332;

    public static final int imageResId = 2131231656;
}
