/*
 * Static setter used during injection: it writes the given ParentingPreferences into the
 * AddEntryFragment's config field, replacing any value already there.
 */
package com.britezo.parenting.ui.fragments.addentry;

import com.britezo.parenting.application.ParentingPreferences;

public abstract class AddEntryFragmentMembersInjector {
    public static void setViewModelFactory(AddEntryFragment fragment,
                                           ParentingPreferences preferences)
    { // method
        fragment.config = preferences;
    } // method
}
