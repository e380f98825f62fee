/*
 * Exposes R.id.about_pathways as viewId for code in this package.
 */
package com.dordevan.pathways;

public abstract class PathwaysViewIds {

    public static final int viewId = R.id.about_pathways;
}
