/*
 * Backs the profile screen with two observable child lists held in one ChildrenState, brought in
 * line with LocalStorage whenever refreshChildren is called. The open methods push navigation
 * events. showProfile publishes that same ChildrenState as loaded content, so later refreshes edit
 * lists the screen already holds rather than replacing them.
 */
package com.britezo.parenting.ui.fragments.profile

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dordevan.profile.BaseProfileViewModel
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.viewmodel.UiEvent
import com.britezo.ovia.viewmodel.UiState
import app.AppPreferences as AppConfig
import com.britezo.parenting.services.network.update.ChildProfile
import storage.LocalStorage

class ProfileViewModel(
    repository: ProfileRepository,
    config: AppConfig,
    private val dataStorage: LocalStorage,
) : BaseProfileViewModel(repository, config) {
    /**
     * Created once and never replaced, so every refresh edits these lists in place.
     */
    private val childLists = ChildrenState()

    override val profileModel: ChildrenState
        get() = childLists

    override fun openPersonalInfo() {
        event.value = UiEvent.Navigate(ProfileDestination.PersonalInfo)
    }

    override fun openHealthConditions() {
        event.value = UiEvent.Navigate(ProfileDestination.HealthConditions)
    }

    override fun showProfile() {
        uiState.value = UiState.Content(ProfileUiData.Loaded(profileModel))
    }

    /**
     * Merges the user's children first, then the other children, each against its own list in
     * storage.
     */
    fun refreshChildren() {
        var children = profileModel.userChildren
        updateChildList(children, dataStorage.userChildren)

        children = profileModel.otherChildren

        updateChildList(children, dataStorage.otherChildren)
    }

    /**
     * Edits the list in place: an unknown id is appended, a changed child replaces the old entry
     * at the same index, and any id absent from newChildren is removed.
     */
    private fun updateChildList(children: SnapshotStateList<ChildProfile>, newChildren: List<ChildProfile>) {
        val existingChildrenById = children.associateBy { it.id }
        for (newChild in newChildren) {
            val existingChild = existingChildrenById[newChild.id]
            if (existingChild == null) {
                children.add(newChild)
            } else if (existingChild != newChild) {
                children[children.indexOf(existingChild)] = newChild
            }
        }
        // Keep only the children that are still present in storage
        children.retainAll { child -> newChildren.any { it.id == child.id } }
        if (children.size > 1) {
            children.sortWith(ChildOrderComparator())
        }
    }

    // Orders children by descending sort key
    private class ChildOrderComparator : Comparator<ChildProfile> {
        /**
         * Example: children with sortOrder 1, 3 and 2 end up ordered 3, 2, 1.
         */
        override fun compare(o1: ChildProfile, o2: ChildProfile): Int =
            compareValues(o2.sortOrder, o1.sortOrder)
    }
}
