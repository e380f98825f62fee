/*
 * One static helper that stores a given ParentingPreferences in the fragment's viewModelFactory
 * field without checking for null.
 */
package com.britezo.parenting.ui.milestones;

import com.britezo.parenting.application.ParentingPreferences;

public abstract class MilestoneChecklistFragment_MembersInjector {
    public static void injectAppDependency(MilestoneChecklistFragment instance,
            ParentingPreferences viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
