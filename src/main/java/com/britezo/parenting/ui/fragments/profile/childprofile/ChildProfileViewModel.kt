/*
 * Loads one child's profile into a ChildProfileUiModel and runs the screen's actions against the
 * repository: remove child, save the subscription, and upload or delete the avatar. It also edits
 * the subscriber lists locally. The child id comes from saved state under "child_id", and loading
 * starts in init. Content changes go out through uiStateLiveData and one-off events through
 * dialogStateLiveData. Network work runs inside launchWithLoadingParams blocks.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRepository
import com.britezo.parenting.services.network.model.ChildSubscriber
import database.ParentingDatabase

class ChildProfileViewModel(
    private val repository: ParentingRepository,
    private val config: ParentingPreferences,
    savedStateHandle: SavedStateHandle,
    private val dataStorage: ParentingDatabase
) : AbstractViewModel() {

    /**
     * Falls back to -1 when the argument is absent, and the fetch in init still runs with that
     * value.
     */
    val childId: Int = savedStateHandle["child_id"] ?: -1

    /**
     * One instance is filled in place by getChild, and the same object is handed to Loaded.
     */
    var profileState = ChildProfileUiModel()
        private set

    init {
        getChild()
    }

    fun getChildName(): String = dataStorage.getChildName(childId)

    fun getUserCode(): String = config.userCode

    fun getChild() {
        viewModelScope.launchWithLoadingParams(onSourceDeclared = null) {
            val profile = repository.getFamilyChild(childId)

            // Fills the state before publishing Loaded, so the screen first sees complete values.
            profileState.update(profile)
            uiStateLiveData.value = UiState.ShowContent(ChildProfileContent.Loaded(profileState))
            profileState.setLoading(false)
        }
    }

    fun showRemoveChildDialog() {
        dialogStateLiveData.value =
            ChildProfileDialogState.Event(ChildProfileEvent.RemoveChild(profileState.hasFullAccess))
    }

    fun onRemoveChildOkClicked() {
        viewModelScope.launchWithLoadingParams(errorDialog = ChildProfileFailure.RemoveChildError.INSTANCE) {
            // Uses the id stored in profileState, which stays -1 until getChild has finished, not
            // the saved-state childId.
            repository.removeChild(profileState.childId)
            uiStateLiveData.value = UiState.ShowContent(ChildProfileContent.Removed)
        }
    }

    fun setSubscribed(checked: Boolean) {
        profileState.setSubscribed(checked)
    }

    /**
     * Changes only the local lists, with no repository call. An admin is dropped when
     * removedCompletely is true; otherwise it is moved to followers with isAdmin cleared. Anyone
     * else is removed from followers. Matching relies on ChildSubscriber equality.
     */
    fun updateSubscriber(subscriber: ChildSubscriber, removedCompletely: Boolean) {
        if (profileState.admins.remove(subscriber)) {
            if (!removedCompletely) {
                profileState.followers.add(subscriber)
                subscriber.isAdmin = false
            }
        } else {
            profileState.followers.remove(subscriber)
        }

    }

    fun saveSubscribeToChild() {
        // Only the subscription flag is compared, so an unchanged toggle sends no request.
        if (profileState.initialSubscribed == profileState.subscribed) {
            uiStateLiveData.value = UiState.ShowContent(ChildProfileContent.NoChanges)
            return
        }

        viewModelScope.launchWithLoadingParams(errorDialog = ChildProfileFailure.SubscribeToChildError.INSTANCE) {
            // Preference code sent to the server, chosen from the access level and the subscription
            val newPreferencesCoParent = when {
                // For example: full access and subscribed gives 3, subscribed without full access
                // gives 2, and any unsubscribed case gives 1, which update reads back as not
                // subscribed.
                profileState.hasFullAccess && profileState.subscribed -> 3
                !profileState.hasFullAccess && profileState.subscribed -> 2
                else -> 1
            }

            // Access level and relation are sent back as they were loaded; only the preference
            // code reflects the edit.
            repository.updateChild(
                profileState.childId,
                profileState.accessLevel,
                newPreferencesCoParent,
                profileState.relation
            )

            uiStateLiveData.value = UiState.ShowContent(ChildProfileContent.Saved)
        }
    }

    fun setHealthConditionsCount(count: Int) {
        profileState.setHealthConditionsCount(count)
    }

    /**
     * The progress flag is set through onSourceDeclared and cleared through onFinished. The cache
     * callback runs only after the upload call returns. avatarTimestamp is the value from the last
     * load, because only update sets it.
     */
    fun updateAvatar(avatarUrl: String, removeAvatarFromCache: () -> Unit) {
        viewModelScope.launchWithLoadingParams(
            onSourceDeclared = { profileState.setLoading(true) },
            onError = { _, _ -> emitFailure() },
            onFinished = { profileState.setLoading(false) }
        ) {
            repository.uploadChildAvatar(
                profileState.childId,
                avatarUrl,
                profileState.avatarTimestamp
            )
            removeAvatarFromCache()
            dialogStateLiveData.value =
                ChildProfileDialogState.Event(ChildProfileEvent.AvatarUpload(true))
        }
    }

    /**
     * Both avatar upload and avatar delete report failure through this event, as
     * AvatarUpload(false).
     */
    fun emitFailure() {
        dialogStateLiveData.value = ChildProfileDialogState.Event(ChildProfileEvent.AvatarUpload(false))
    }

    /**
     * Success is reported with the same AvatarUpload(true) event that a successful upload uses.
     */
    fun deleteAvatar(removeImageFromCache: () -> Unit) {
        viewModelScope.launchWithLoadingParams(
            onSourceDeclared = { profileState.setLoading(true) },
            onError = { _, _ -> emitFailure() },
            onFinished = { profileState.setLoading(false) }
        ) {
            repository.deleteChildAvatar(profileState.childId)
            removeImageFromCache()
            dialogStateLiveData.value =
                ChildProfileDialogState.Event(ChildProfileEvent.AvatarUpload(true))
        }
    }

}
