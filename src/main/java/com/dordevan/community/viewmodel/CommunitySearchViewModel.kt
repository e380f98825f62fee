package com.dordevan.community.viewmodel

import androidx.lifecycle.viewModelScope
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.UiState
import com.dordevan.community.data.model.SearchResults
import javax.inject.Inject

/**
 * Community search: keeps the last query the user entered ([setQuery]) and searches questions
 * for it ([search]); results are shown as [SearchResultContent.LoadingComplete], failures as
 * [UiState.Error]. Nothing is searched before the first query.
 */
class CommunitySearchViewModel @Inject constructor(
    private val restService: OviaRestService
) : AbstractViewModel(UiState.ShowContent(SearchResultContent.LoadingComplete(SearchResults()))) {

    private var query: String = ""

    fun setQuery(query: String) {
        this.query = query
    }

    fun currentQuery(): String = query

    fun search(query: String) {
        _uiState.value = UiState.Loading
        launchRequest(viewModelScope) {
            val response = restService.searchCommunityCoroutine(query)
            val results = response.body()
            if (!response.isSuccessful || results == null) throw retrofit2.HttpException(response)
            _uiState.value = UiState.ShowContent(SearchResultContent.LoadingComplete(results))
        }
    }
}
