package com.dordevan.community.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Shared by the community screens of one activity: taps on the search and plus actions, which the
 * home screen turns into opening the search and audience screens.
 */
class CommunitySharedViewModel : ViewModel() {

    private val searchClicks = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    private val plusClicks = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun searchClickEvents(): MutableSharedFlow<Unit> = searchClicks

    fun plusClickEvents(): MutableSharedFlow<Unit> = plusClicks
}
