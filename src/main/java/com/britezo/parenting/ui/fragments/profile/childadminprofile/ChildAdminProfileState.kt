/*
 * Screen states for the child admin profile: the loaded model, or a finished subscriber removal.
 */
package com.britezo.parenting.ui.fragments.profile.childadminprofile

import com.britezo.ovia.viewmodel.ViewModelEvent
import com.britezo.parenting.services.network.model.ChildSubscriber

sealed interface ChildAdminProfileState : ViewModelEvent {
    data class LoadingComplete(val model: ChildAdminProfileModel) : ChildAdminProfileState
    /**
     * removedCompletely is true after a full removal and false after only admin access was
     * removed.
     */
    data class RemoveSubscriberSuccess(
        val subscriber: ChildSubscriber,
        val removedCompletely: Boolean
    ) : ChildAdminProfileState
}
