package com.britezo.parenting.ui.fragments.profile.childprofile

import com.britezo.ovia.viewmodel.ViewModelEvent

/**
 * What the child profile screen shows: the loaded profile, or that the screen closes. Gone and
 * Removed start the settings sync before closing; Finished only closes.
 */
sealed interface ChildProfileContent : ViewModelEvent {
    data class Loaded(val uiModel: ChildProfileUiModel) : ChildProfileContent
    data object Removed : ChildProfileContent
    data object Gone : ChildProfileContent
    data object Finished : ChildProfileContent

    companion object {
        /** The subscription was saved: the child's settings changed, so they sync as the screen closes. */
        val Saved: ChildProfileContent = Gone

        /** Nothing to save: the screen only closes. */
        val NoChanges: ChildProfileContent = Finished
    }
}
