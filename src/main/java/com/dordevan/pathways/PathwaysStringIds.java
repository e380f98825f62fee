/*
 * Holds one fixed integer string resource id as a compile-time constant.
 */
package com.dordevan.pathways;

public abstract class PathwaysStringIds {

    public static final int stringId = 2131689482;
}
