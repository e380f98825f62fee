/*
 * Holds one fixed integer layout resource id as a compile-time constant.
 */
package com.dordevan.pathways;

public abstract class PathwaysLayoutIds {

    public static final int layoutId = 2131558531;
}
