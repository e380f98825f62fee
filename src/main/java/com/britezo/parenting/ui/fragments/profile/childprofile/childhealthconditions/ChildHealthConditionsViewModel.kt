/*
 * Points the shared health-conditions view model at one child. The child id comes from the
 * "child_id" saved-state entry, and loading and saving go through ParentingRepository for that id.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions

import androidx.lifecycle.SavedStateHandle

import com.dordevan.profile.healthconditions.HealthConditionsViewModel
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.parenting.services.network.ParentingRepository

class ChildHealthConditionsViewModel(
    repository: ProfileRepository,
    private val parentingRepository: ParentingRepository,
    savedStateHandle: SavedStateHandle,
) : HealthConditionsViewModel(repository) {

    /**
     * A missing entry yields -1, and that value is passed to both repository calls unchanged.
     */
    private val childId: Int = savedStateHandle.get<Int>("child_id") ?: -1

    override suspend fun fetchHealthConditions(): List<String> {
        return parentingRepository.getChildHealthConditions(childId)
    }

    override suspend fun saveHealthConditions() {
        // Writes the base class's current selectedConditions() for this child.
        parentingRepository.updateChildHealthConditions(childId, selectedConditions())
    }
}
