/*
 * Builds the admin profile of one subscriber of a child from saved state and carries out that
 * subscriber's removal. The init block reads the child id, subscriber and admin flag, then sets
 * uiState to LoadingComplete or Error. Each removal method runs in viewModelScope through
 * launchCoroutine with its own error event, and posts RemoveSubscriberSuccess once the repository
 * call returns.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRepository
import com.britezo.parenting.services.network.model.ChildSubscriber
import timber.log.Timber

/**
 * View model of the child's admin profile screen.
 *
 * @param repository repository used to remove subscribers
 * @param config object to get user specific preferences
 * @param savedStateHandle the saved state handle
 */
class ChildAdminProfileViewModel(
    private val repository: ParentingRepository,
    config: ParentingPreferences,
    savedStateHandle: SavedStateHandle
) :
    AbstractViewModel() {
    private val childId: Int
    /**
     * This is assigned only when both childId and subscriber were found. showAdminStatus and both
     * removal methods must run only after LoadingComplete, or reading it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var model: ChildAdminProfileModel

    init {
        // -1 marks a missing id, and a missing admin flag counts as false.
        childId = savedStateHandle["childId"] ?: -1
        val subscriber: ChildSubscriber? = savedStateHandle["childSubscriber"]
        val isCurrentUserAdmin: Boolean = savedStateHandle["userIsAdmin"] ?: false
        if (childId != -1 && subscriber != null) {
            // isCurrentUser is true when the subscriber's email equals the email held in config.
            model = ChildAdminProfileModel(
                subscriber,
                isCurrentUserAdmin,
                subscriber.email == config.userEmail
            )
            uiState.value = UiState.ShowContent(
                ChildAdminProfileState.LoadingComplete(model)
            )
        } else {
            Timber.e("Error getting child id and/or subscriber")
            uiState.value = UiState.Error()
        }
    }

    /**
     * Sends the removal dialog event with the shown subscriber's own admin flag, not the viewer's.
     */
    fun showAdminStatus() {
        dialogState.value = ChildProfileDialogState.Event(
            ChildAdminProfileEvent.RemoveSubscriber(
                model.subscriber.isAdmin
            )
        )
    }

    fun removeAdminAccess() {
        launchCoroutine(
            viewModelScope,
            errorEvent = ChildAdminProfileErrorEvent.RemoveAdminAccessError.INSTANCE
        ) {
            // The success state is set only after this call returns, and false marks removal of
            // admin access only.
            repository.removeSubscriber(childId, model.subscriber)
            uiState.value = UiState.ShowContent(
                ChildAdminProfileState.RemoveSubscriberSuccess(
                    model.subscriber,
                    false
                )
            )
        }
    }

    fun removeCompletely() {
        launchCoroutine(
            viewModelScope,
            errorEvent = ChildAdminProfileErrorEvent.RemoveCompletelyError.INSTANCE
        ) {
            // Removes the subscriber by email rather than by the subscriber object, then posts
            // true for full removal.
            repository.removeSubscriberCompletely(
                childId, model.subscriber.email
            )
            uiState.value = UiState.ShowContent(
                ChildAdminProfileState.RemoveSubscriberSuccess(
                    model.subscriber,
                    true
                )
            )
        }
    }
}
