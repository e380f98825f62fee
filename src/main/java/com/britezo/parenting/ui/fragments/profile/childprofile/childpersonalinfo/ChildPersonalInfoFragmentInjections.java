/*
 * Sets the fragment's dataStorage field to the given ParentingDatabase, storing whatever value is
 * passed, null included.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childpersonalinfo;

import database.ParentingDatabase;

public abstract class ChildPersonalInfoFragmentInjections {
    public static final void injectFragmentField(ChildPersonalInfoFragment fragment, ParentingDatabase parentingDatabase) {
        fragment.dataStorage = parentingDatabase;
    }
}
