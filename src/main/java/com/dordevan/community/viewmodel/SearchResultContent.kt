package com.dordevan.community.viewmodel

import com.britezo.ovia.viewmodel.ViewModelEvent
import com.dordevan.community.data.model.SearchResults

/** What the community search screen shows. */
sealed interface SearchResultContent : ViewModelEvent {
    /** A search finished with these results. */
    data class LoadingComplete(val results: SearchResults) : SearchResultContent
}
