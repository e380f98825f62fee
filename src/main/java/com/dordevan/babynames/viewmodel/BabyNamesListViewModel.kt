/*
 * When created, sends the swipes cached on the repository, clears that cache, then fetches the
 * user's saved names and posts them to a LiveData, all inside viewModelScope.
 */
package com.dordevan.babynames.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.dordevan.babynames.remote.BabyNamesListResponse
import com.dordevan.babynames.remote.BabyNamesRepository
import kotlinx.coroutines.launch

class BabyNamesListViewModel(
    private val repository: BabyNamesRepository,
    private val config: AppPreferences
) : ViewModel() {

    private var ui = MutableLiveData<BabyNamesListResponse>()

    init {
        viewModelScope.launch {
            // Post pending swipes (or an empty list) before loading the user's names
            val savedSwipes = repository.babyNames
            if (savedSwipes == null) {
                repository.postBabyNames(config.babyNamesUserId, ArrayList())

            } else {
                repository.postBabyNames(config.babyNamesUserId, savedSwipes)
                // Cleared only once the post returns, so if the coroutine stops during it the
                // cached swipes remain.
                repository.babyNames = null
            }

            val result = repository.getUserBabyNames(config.babyNamesUserId)
            ui.postValue(result)
        }
    }
}
