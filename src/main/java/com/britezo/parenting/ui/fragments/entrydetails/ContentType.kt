package com.britezo.parenting.ui.fragments.entrydetails

import com.britezo.ovia.model.CardAction
import com.britezo.ovia.viewmodel.ViewModelEvent

/** What the entry details screen shows: the loaded entry, or a failed favorite to retry. */
sealed class ContentType : ViewModelEvent {
    class LoadingComplete(val model: EntryDetailsUiModel) : ContentType()

    class UpdateFavoritesError(val action: CardAction) : ContentType()
}

/** The entry and its comments and favorites as the screen shows them. */
typealias EntryDetailsUiModel = TimelineWithActivities

/** The screen's state reset: nothing new to show. */
object EntryDetailsUiState : ViewModelEvent
