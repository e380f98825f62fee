/*
 * Holds the same SettingsAddChildrenViewModel class name string as a separate constant.
 */
package com.britezo.parenting.ui.settings.children;

public abstract class SettingsAddChildrenViewModelRef {
    public static String viewModelClassName =
            "com.britezo.parenting.ui.settings.children.SettingsAddChildrenViewModel";
}
