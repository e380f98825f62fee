/*
 * Holds the same fully qualified class name as StartWeekOnViewModelName, also mutable and static.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon;

public abstract class StartWeekOnViewModelTag {
    public static String viewModelClassName = "com.britezo.ovia.ui.fragment.settings.startweekon.q";
}
