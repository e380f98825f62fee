package com.britezo.parenting.ui.fragments.profile

import com.britezo.ovia.viewmodel.ViewModelEvent

/**
 * States of the profile screen.
 */
sealed interface ProfileState : ViewModelEvent {
    /**
     * LoadingComplete state of profile screen.
     *
     * @param model data displayed on the screen
     */
    data class LoadingComplete(val model: ProfileViewModel) : ProfileState
}
