package com.britezo.parenting.ui.fragments.profile

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.profile.BaseProfileViewModel
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.update.ChildProfile
import database.ParentingDatabase

/**
 * View model of the profile screen.
 *
 * @param repository profile repository
 * @param config object to get user specific preferences
 * @param dataStorage local storage the children profiles are read from
 */
class ProfileViewModel2(
    repository: ProfileRepository,
    config: ParentingPreferences,
    private val dataStorage: ParentingDatabase,
) : BaseProfileViewModel(repository, config) {

    override val viewState = ProfileViewModel()

    /**
     * Perform next steps on avatar failed uploading.
     */
    override fun onError() {
        dialogState.value = ChildProfileDialogState.Event(ProfileViewModelEvent.AvatarUploadError.INSTANCE)
    }

    /**
     * Perform next steps on avatar successful uploading: no dialog shows.
     */
    override fun onAvatarUpdated() {
        resetDialogState()
    }

    /** The profile menu's action asks to log out. */
    override fun onMenuActionClicked() {
        dialogState.value = ChildProfileDialogState.Event(ProfileViewModelEvent.LogOut.INSTANCE)
    }

    override fun onHealthConditionsLoaded() {
        uiState.value = UiState.ShowContent(
            ProfileState.LoadingComplete(viewState)
        )
    }

    /**
     * Merges the user's own children and the other children from local storage
     * into the lists of the screen model.
     */
    fun loadChildren() {
        mergeChildren(viewState.primaryList, dataStorage.getUserChildren())
        mergeChildren(viewState.secondaryList, dataStorage.getOtherChildren())
    }

    /**
     * Matches on childIdCopy only, so an edited profile with the same id still counts as present.
     */
    private fun containsChild(list: List<ChildProfile>, child: ChildProfile): Boolean {
        list.forEach {
            if (it.childIdCopy == child.childIdCopy)
                return true
        }
        return false
    }

    private fun mergeChildren(
        children: SnapshotStateList<ChildProfile>,
        childrenFromStorage: List<ChildProfile>
    ) {
        // Index the screen list by id once, so each stored child is matched without rescanning the
        // list.
        val currentChildren = children.associateBy { it.childIdCopy }
        for (childProfile in childrenFromStorage) {
            val existingChildWithSameId = currentChildren[childProfile.childIdCopy]
            if (existingChildWithSameId == null) {
                children.add(childProfile)
            } else if (childProfile != existingChildWithSameId) {
                // Replace in place so the child keeps its slot until the sort instead of being
                // appended.
                val index = children.indexOf(existingChildWithSameId)
                children[index] = childProfile
            }
        }
        // Runs after the adds, so only children whose id is gone from storage are dropped; an
        // empty storage list empties the screen list.
        children.removeAll { child -> !containsChild(childrenFromStorage, child) }
        // Zero or one child needs no sort.
        if (children.size > 1) {
            children.sortWith(ChildComparator())
        }
    }

    // Orders children by birthday, latest first.
    private class ChildComparator : Comparator<ChildProfile> {
        override fun compare(lhs: ChildProfile, rhs: ChildProfile): Int {
            // Swapping rhs and lhs gives descending order, so a later birthday sorts ahead of an
            // earlier one.
            return compareValues(rhs.birthday, lhs.birthday)
        }
    }
}
