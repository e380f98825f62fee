/*
 * Holds the child profile screen's values in Compose state, so the screen redraws when they
 * change. update copies a fetched ChildProfile into that state: it reformats the birthday and maps
 * gender and skin tone through their enums. It also records the loaded subscription so later edits
 * can be compared with it. The plain fields (avatarTimestamp, accessLevel, hasFullAccess, profile,
 * initialSubscribed) are set only inside update. The read-only properties near the end return the
 * same values under other names.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import com.britezo.parenting.services.network.model.ChildSubscriber
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.onboarding.enums.Gender
import com.britezo.parenting.ui.onboarding.enums.SkinTone
import dates.DateUtils2 as DateUtils

class ChildProfileUiModel(
    avatarTimestamp: String = "",
    accessLevel: Int = -1,
    hasFullAccess: Boolean = false
) {
    /**
     * -1 means no child has been loaded yet; update replaces it with profile.childIdCopy.
     */
    private val _childId = mutableIntStateOf(-1)
    var childId by _childId

    private val _name = mutableStateOf("")
    var name by _name

    private val _image = mutableStateOf("")
    var image by _image

    var avatarTimestamp: String = avatarTimestamp
        private set

    private val _birthdayDate = mutableStateOf("")
    var birthdayString by _birthdayDate

    private val _gender = mutableStateOf(Gender.BOY)
    var gender by _gender

    private val _relation = mutableIntStateOf(-1)
    var relation by _relation

    private val _skinColor = mutableStateOf(SkinTone.UNSPECIFIED)
    var skinTone by _skinColor

    private val _subscribed = mutableStateOf(false)
    val subscribed by _subscribed

    /**
     * Set from subscribed as it stood at the end of update, so unsaved toggles can be detected by
     * comparing the two.
     */
    var initialSubscribed: Boolean = false
        private set

    /**
     * -1 means the count is unknown; update also falls back to -1 when details or the count is
     * null.
     */
    private val _healthConditionsCount = mutableIntStateOf(-1)
    val healthConditionsCount by _healthConditionsCount

    /**
     * update replaces this list with a new one on each load rather than refilling it.
     */
    var admins = mutableStateListOf<ChildSubscriber>()
        private set

    var followers = mutableStateListOf<ChildSubscriber>()
        private set

    var accessLevel = accessLevel
        private set

    var hasFullAccess = hasFullAccess
        private set

    private val _isLoading = mutableStateOf(false)
    val isLoading by _isLoading

    var profile: ChildProfile = ChildProfile(-1)
        private set

    fun update(profile: ChildProfile) {
        this.profile = profile
        _childId.intValue = profile.childIdCopy

        _name.value = profile.name
        _image.value = profile.image
        avatarTimestamp = profile.imageTimestamp
        // Turns the stored form into a display form; with these patterns, 2021-03-05 would read as
        // March 05, 2021.
        _birthdayDate.value = DateUtils.reformatDate(
            profile.birthdayString,
            "yyyy-MM-dd",
            "MMMM dd, yyyy"
        )

        val genderObj = Gender.fromValue(profile.gender)
        _gender.value = genderObj

        _relation.intValue = profile.relation

        val skin = SkinTone.fromValue(profile.details?.childSkinColor)
        _skinColor.value = skin

        // A content preference of 1 means the user is not subscribed
        setSubscribed(profile.details?.contentPreference != 1)
        // Must run after setSubscribed so the baseline equals the loaded value; null details count
        // as subscribed, because null != 1.
        initialSubscribed = subscribed

        // An empty list is used when details or the list is null.
        admins = profile.details?.admins?.toMutableStateList() ?: mutableStateListOf()
        followers = profile.details?.followers?.toMutableStateList() ?: mutableStateListOf()

        accessLevel = profile.accessLevel
        hasFullAccess = profile.hasFullAccess()

        setHealthConditionsCount(profile.details?.healthConditionsCount ?: -1)
    }

    // The names the child profile screen reads these by.
    val dateOfBirth: String get() = birthdayString
    val relationship: Int get() = relation
    val isAdmin: Boolean get() = hasFullAccess
    val isSubscribed: Boolean get() = subscribed
    val avatarUrl: String get() = image
    /** True while the avatar is being uploaded (the picture shows its progress bar). */
    val isPlaceholder: Boolean get() = isLoading
    val subscribers get() = admins
    val friends get() = followers

    /**
     * Called by update and by the screen's toggle through the view model; it leaves
     * initialSubscribed as it was.
     */
    fun setSubscribed(isChecked: Boolean) {
        _subscribed.value = isChecked
    }

    fun setLoading(isLoading: Boolean) {
        _isLoading.value = isLoading
    }

    fun setHealthConditionsCount(healthConditionsCount: Int) {
        _healthConditionsCount.intValue = healthConditionsCount
    }
}
