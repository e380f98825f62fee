package com.britezo.parenting.ui.fragments.profile;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.dordevan.profile.ProfileState;

/**
 * Both lists start empty; as snapshot lists, their changes are seen by Compose readers.
 */
public final class ProfileViewModel extends ProfileState {
    private SnapshotStateList primaryList = SnapshotStateKt.mutableStateListOf();
    private SnapshotStateList secondaryList;

    public ProfileViewModel() {
        this.secondaryList = SnapshotStateKt.mutableStateListOf();
    }

    /**
     * Returns the live list rather than a copy, so edits are visible to every holder.
     */
    public final SnapshotStateList getSecondaryList() {
        return this.secondaryList;
    }

    public final SnapshotStateList getPrimaryList() {
        return this.primaryList;
    }
}
