/*
 * Feature switch whose children check unconditionally returns true.
 */
package com.britezo.parenting.ui.settings.children;

public abstract class ChildrenFeatures {
    public static boolean isChildrenFeatureEnabled() {
        return true;
    }
}
