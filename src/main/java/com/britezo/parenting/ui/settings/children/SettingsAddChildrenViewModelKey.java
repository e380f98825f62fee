/*
 * Holds the fully qualified SettingsAddChildrenViewModel class name as a string constant.
 */
package com.britezo.parenting.ui.settings.children;

public abstract class SettingsAddChildrenViewModelKey {
    public static String viewModelClassName =
            "com.britezo.parenting.ui.settings.children.SettingsAddChildrenViewModel";
}
