/*
 * Fetches a page of up to 20 unseen names for the swipe stack, filtered by the stored gender and
 * letter preferences, and publishes the first two as current and next cards. Fetched names
 * accumulate in babyNames with index 0 as the current card, and hasMore records whether a full
 * page came back.
 */
package com.dordevan.babynames.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.dordevan.babynames.GenderType
import com.dordevan.babynames.remote.BabyNameModel
import com.dordevan.babynames.remote.BabyNamesRepository
import db.Framework
import kotlinx.coroutines.launch

class BabyNamesStackViewModel(private val repository: BabyNamesRepository, private val config: AppPreferences) :
    ViewModel() {

    private var ui = MutableLiveData<Framework>()
    private val babyNames = arrayListOf<BabyNameModel>()
    private val swipedNames = arrayListOf<BabyNameModel>()
    private var hasMore = true

    init {
        setupBabyNames()
    }

    /**
     * Needs at least two loaded names; with one or none the next card is null.
     */
    private fun nextName() = if (babyNames.isNotEmpty() && babyNames.size > 1) babyNames[1] else null

    private fun currentName() = if (!babyNames.isNullOrEmpty()) babyNames[0] else null

    private fun setupBabyNames() {
        viewModelScope.launch {
            val result = repository.fetchBabyNames(
                config.babyNamesGenderFilter,
                config.babyNamesLetterFilter,
                SWIPE_PAGINATION,
                config.babyNamesUserId
            )
            // Report the error, otherwise append the new page of names
            if (result.error != null) {
                ui.postValue(Framework(null, null, result.error))
            } else {
                if (result.names.isEmpty()) {
                    hasMore = false
                } else {
                    babyNames.addAll(result.names)
                    // For example, 13 names sets it false and 20 sets it true.
                    hasMore = (result.names.size == SWIPE_PAGINATION)
                    // Each of the top two cards gets the drawable of the GenderType named by its
                    // upper-cased gender, falling back to the NEUTRAL entry's gender value when
                    // the gender is null.
                    currentName()?.setBackground(
                        GenderType.valueOf(
                            currentName()?.gender?.uppercase() ?: GenderType.NEUTRAL.gender
                        ).drawable
                    )
                    nextName()?.setBackground(
                        GenderType.valueOf(nextName()?.gender?.uppercase() ?: GenderType.NEUTRAL.gender).drawable
                    )
                }
                ui.postValue(Framework(currentName(), nextName()))
            }
        }
    }

    companion object {
        private const val SWIPE_PAGINATION = 20
    }
}
