/*
 * Profile state holding two Compose snapshot lists of ChildProfile, both empty at construction.
 * The getters return the lists themselves, so callers can change them and snapshot readers see the
 * updates.
 */
package com.britezo.parenting.ui.fragments.profile;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import com.britezo.parenting.services.network.update.ChildProfile;

import com.dordevan.profile.ProfileState;

public final class ProfileViewModel extends ProfileState {
    private SnapshotStateList<ChildProfile> primaryList = SnapshotStateKt.mutableStateListOf();
    /**
     * Created in the constructor body, after primaryList's field initializer has run.
     */
    private SnapshotStateList<ChildProfile> secondaryList;

    public ProfileViewModel() {
        this.secondaryList = SnapshotStateKt.mutableStateListOf();
    }

    public final SnapshotStateList<ChildProfile> getSecondaryList() {
        return this.secondaryList;
    }

    public final SnapshotStateList<ChildProfile> getPrimaryList() {
        return this.primaryList;
    }
}
