/*
 * Base view model for a profile screen. It fills a ProfileState, supplied by the subclass, from
 * stored AppPreferences, and runs repository calls on viewModelScope. Avatar update and delete set
 * a dialog flag, clear it in the completion listener, and report failures through onError.
 * Subclasses supply viewState and the callbacks that react to results.
 */
package com.dordevan.profile

import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.viewmodel.AbstractViewModel
import java.time.format.DateTimeFormatter

abstract class BaseProfileViewModel(private val repository: ProfileRepository,
                                    private val config: AppPreferences) : AbstractViewModel() {
    private val state = ProfileState()

    init {
        // Loading of the health conditions count begins as soon as the view model is constructed.
        getHealthConditionsCount()
    }

    abstract val viewState: ProfileState

    fun setHealthConditionsCount(count: Int) {
        // The count is kept in the state's selectedIndex field.
        viewState.selectedIndex = count
    }

    abstract fun onAvatarUpdated()
    abstract fun onHealthConditionsLoaded();
    abstract fun onError()

    open fun onRefresh() {}

    fun getFirstName(): String = config.userFirstName

    fun getUserCode2(): String = config.userCode

    /** The name the profile greets the user by. */
    fun getUserName(): String = getFirstName()

    /** Rereads the profile from the stored settings (the screen calls it on every resume). */
    fun loadProfile() = populateProfileState()

    /** The menu's action: the screen's subclass decides what it opens (nothing by default). */
    open fun onMenuActionClicked() {}

    fun updateAvatar(avatarUrl: String, removeAvatarFromCache: () -> Unit) {
        viewState.isDialogShown = true
        viewModelScope.launchTask(errorListener = { _, _ ->
            onError()
        }, completeListener = { viewState.isDialogShown = false }) {
            repository.updateProfileImage(avatarUrl)
            // After the upload, the URL stored in the state comes from the repository rather than
            // the one passed in.
            updateAvatarUrlWithAWSKey(removeAvatarFromCache)
        }
    }

    /**
     * Order: fetch the URL, run the cache callback, then update state and preferences; the cast
     * requires getAvatarUrl to return a non-null String.
     */
    suspend fun updateAvatarUrlWithAWSKey(function: () -> Unit) {
        val avatarUrl = repository.getAvatarUrl()
        function()
        viewState.avatarUrl = avatarUrl as String
        config.setUserAvatar(avatarUrl)
    }

    fun deleteAvatar(removeAvatarFromCache: () -> Unit) {
        viewState.isDialogShown = true
        viewModelScope.launchTask(errorListener = { _, _ ->
            onError()
        }, completeListener = { viewState.isDialogShown = false }) {
            repository.deleteProfileImage()
            removeAvatarFromCache()
            // An empty string is the state's no-avatar value, matching the fallback in
            // populateProfileState, while preferences store null.
            viewState.avatarUrl = ""
            config.setUserAvatar(null)
        }
    }


    open fun populateProfileState() {
        val viewState = viewState
        // Saving is enabled only while the email is unverified.
        viewState.isSaveEnabled = !config.isEmailVerified
        viewState.avatarUrl = config.userAvatar ?: ""
        // Null names are dropped and trim removes stray spaces, so "Ann" with an empty last name
        // becomes "Ann".
        viewState.name = listOfNotNull(config.userFirstName, config.userLastName).joinToString(" ").trim()
        viewState.phone = config.userPhone ?: ""
        viewState.email = config.userEmail
        // The date uses the full month name, a two-digit day and a four-digit year; with no stored
        // date, bio is empty.
        viewState.bio = config.userBirthDate?.format(DateTimeFormatter.ofPattern(DATE_FORMAT))
                ?: ""
        viewState.location = config.zipCode ?: ""
        viewState.isEditing = config.isUserEnterprise
        viewState.displayName = config.doctorName ?: ""
        viewState.subtitle = config.hospitalName ?: ""
        viewState.header = config.partnerName ?: ""
        viewState.footer = config.partnerEmail ?: ""
        // Expanded for every user whom AppUtils does not classify as a US user.
        viewState.isExpanded = !AppUtils.isUsUser(config)
        viewState.readOnly = config.hasBothCompleteAccounts()
    }

    fun getHealthConditionsCount() {
        viewModelScope.launchWrapped {
            // The count is stored before onHealthConditionsLoaded runs, so the callback can read
            // it from viewState.
            setHealthConditionsCount(repository.getHealthConditionsCount())
            onHealthConditionsLoaded()
        }
    }

    companion object {
        private const val DATE_FORMAT = "MMMM dd, yyyy"
    }
}
