/*
 * Holds, in a mutable static string, the fully qualified name of class q in this package.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon;

public abstract class StartWeekOnViewModelName {
    public static String viewModelClassName = "com.britezo.ovia.ui.fragment.settings.startweekon.q";
}
