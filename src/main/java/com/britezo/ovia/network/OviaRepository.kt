/*
 * Wraps OviaRestService calls in suspend functions that return plain values or send property
 * updates. Reads go through fetchData, which takes a fetch lambda and a transform that reduces the
 * response to one value. Writes put properties on an UpdatableBuilder and pass it to updateData,
 * together with the service method to call. Some string property keys are shared between reads and
 * writes: getAvatarUrl reads key 212, and updateProfileImage and deleteProfileImage both write it.
 * The class holds no state beyond the injected service, so its calls can be made in any order.
 */
package com.britezo.ovia.network

import com.britezo.ovia.data.model.CommunityPhrases
import com.britezo.ovia.data.network.fetchData
import com.britezo.ovia.data.network.updateData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.more.DynamicMoreMenuItem
import com.britezo.ovia.model.more.DynamicMoreMenuList

/**
 * Repository class that provides a higher level end point suspension functions than the one exposed
 * in [OviaRestService].
 */
@Suppress("TooManyFunctions")
open class OviaRepository(
    private val restService: OviaRestService,

) {
    companion object {
        /**
         * getHasBothCompleteAccounts checks the account list size for exact equality with this
         * count, so three accounts also give false.
         */
        private const val ALL_COMPLETE_ACCOUNTS_COUNT = 2
    }

    /**
     * Fetches the latest app theme value.
     *
     * @return The stored theme value, or `null` if none is available.
     */
    suspend fun getAppTheme(): Int? {
        return fetchData(
            fetchCall = {
                restService.getLatestValueCoroutine("171")
            }
        ) {
            // Only the first response entry and its first data item are read. An empty response or
            // data list gives null instead of throwing.
            val themeValue = it.firstOrNull()
            themeValue?.data?.firstOrNull()?.intValue
        }
    }

    /**
     * Determines whether the given feature is enabled for the current user.
     */
    suspend fun getIsFeatureEnabled(feature: Int) =
        fetchData(
            fetchCall = { restService.getIsFeatureEnabledResponse(feature) },
            transform = { it.isEnabled }
        )

    suspend fun getEmailSubscriptionCount(): Int {
        return fetchData(
            fetchCall = restService::getEmailSettings,
        ) { emailPrefs ->
            val unsubFromCommunityType = 1
            // The entry with type 1 is found first. If no such entry exists, indexOfFirst returns
            // -1, which is out of range for the removal below.
            val unsubFlagPosition =
                emailPrefs.values.indexOfFirst { it.type == unsubFromCommunityType }
            // Removing the flag entry changes the response list, so the count and size below cover
            // only the remaining preferences.
            val isSubscribedToCommunity =
                emailPrefs.values.removeAt(unsubFlagPosition).value == 1
            val subscriptionsCount = emailPrefs.values.count { it.value != 0 }
            when {
                isSubscribedToCommunity -> 0 // Not subscribed to Community
                // Example: remaining values 1, 0, 2 give a count of 2 against a size of 3, so 2 is
                // returned. Remaining values 1, 1 return MAX_VALUE as the marker for every
                // preference being on. An empty remainder also returns MAX_VALUE, because a count
                // of 0 equals a size of 0.
                subscriptionsCount == emailPrefs.values.size -> Integer.MAX_VALUE // All Subscribed
                else -> subscriptionsCount
            }
        }
    }

    /**
     * Follows the same steps as getEmailSubscriptionCount on the push notification preferences and
     * returns the same codes, including the list mutation and the MAX_VALUE marker.
     */
    suspend fun getPushNotificationSubscriptionCount(): Int {
        return fetchData(
            fetchCall = restService::getPushNotificationSettings,
        ) { pushPrefs ->
            val unsubFromCommunityType = 1
            val unsubFlagPosition =
                pushPrefs.values.indexOfFirst { it.type == unsubFromCommunityType }
            val isSubscribedToCommunity =
                pushPrefs.values.removeAt(unsubFlagPosition).value == 1
            val subscriptionsCount = pushPrefs.values.count { it.value != 0 }
            when {
                isSubscribedToCommunity -> 0 // Not subscribed to Community
                subscriptionsCount == pushPrefs.values.size -> Integer.MAX_VALUE // All Subscribed
                else -> subscriptionsCount
            }
        }
    }

    /**
     * Tries to get most recent user's avatar URL.
     *
     * @return Avatar URL. Returns empty string if no URL is stored.
     */
    suspend fun getAvatarUrl(): String {
        // Returns an empty string when the response entry, its data or its value is missing. A
        // non-string value is converted with toString.
        return fetchData(
            fetchCall = {
                restService.getLatestValueCoroutine("212")
            },
            transform = {
                it.firstOrNull()?.data?.firstOrNull()?.value?.toString() ?: ""
            }
        )
    }

    /**
     * Updates the selected experience.
     *
     * @param mode selected experience mode
     */
    suspend fun updateSelectedExperience(mode: Int) {
        updateData(
            update = restService::updateDataCoroutine,
            builder = UpdatableBuilder.Builder()
                .addBasicTimestampProperty(
                    key = 595,
                    value = mode
                )
        )
    }

    /**
     * Updates the avatar URL.
     *
     * @param avatarUrl Avatar URL.
     */
    suspend fun updateProfileImage(avatarUrl: String) {
        // Create body builder
        val optionBuilder = UpdatableBuilder.Builder()
            .addBasicTimestampProperty(
                key = "212",
                value = avatarUrl
            )
        // Update property
        updateData(
            update = restService::updateDataCoroutine,
            builder = optionBuilder
        )
    }

    /**
     * Sends key 212, the avatar key, to the delete endpoint instead of the update endpoint, with
     * the value 1 in the builder body.
     */
    suspend fun deleteProfileImage() {
        // Create body builder
        val bodyBuilder = UpdatableBuilder.Builder()
            .addBasicTimestampProperty(
                key = "212",
                value = 1
            )
        // Update property
        updateData(
            update = restService::deleteDataCoroutine,
            builder = bodyBuilder
        )
    }

    /**
     * Requests a data export for the given property.
     */
    suspend fun dataPrivacyExportRequest(property: Int) {
        // The property number is turned into its string key and written with the value 1.
        updateData(
            update = restService::updateDataCoroutine,
            builder = UpdatableBuilder.Builder().addBasicTimestampProperty(property.toString(), 1)
        )
    }

    /**
     * Call to update multiple properties at once
     *
     * @param properties Map with datapoint keys and values
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun updateProperties(
        properties: Map<String, Any>
    ) {
        val builder = UpdatableBuilder.Builder()
        // Every entry goes into one builder, so all properties are sent in a single update call.
        // An empty map still makes that call with no properties added.
        properties.forEach { (key, value) ->
            if (key == "294") {
                // The value for key 294 must be a Map, or this cast throws. If any key or value in
                // that map is not a String, an empty map is sent instead of partial data.
                val castedData = if ((value as Map<*, *>).keys.all { it is String }
                    && (value.values.all { it is String })
                ) {
                    value as Map<String, String>
                } else {
                    emptyMap()
                }

                // Only key 294 is sent as a mapped property, and it is marked removable.
                builder.addTimestampMappedProperty(
                    key = key,
                    timestampMappedValues = castedData,
                    isRemovable = true
                )
            } else {
                builder.addBasicTimestampProperty(
                    key = key,
                    value = value
                )
            }
        }

        updateData(
            update = restService::updateDataCoroutine,
            builder = builder
        )
    }

    /**
     * Resets user account.
     */
    suspend fun resetAccount() {
        // Key 161 is written with value 1, and isRemovable is passed as false explicitly.
        updateData(
            update = restService::updateDataCoroutine,
            builder = UpdatableBuilder.Builder().addBasicTimestampProperty(
                key = "161",
                value = 1,
                isRemovable = false
            )
        )
    }

    /**
     * Returns `true` if the user has both complete accounts, `false` otherwise
     */
    suspend fun getHasBothCompleteAccounts(): Boolean {
        return fetchData(
            fetchCall = { restService.getCompleteAccounts() },
            transform = {
                it.completeAccounts.size == ALL_COMPLETE_ACCOUNTS_COUNT
            },
        )
    }

    suspend fun isCurrentlyPregnant(): Boolean {
        // getOrNull keeps an empty response from throwing. Any result other than a stored 1,
        // including a missing value, gives false.
        return fetchData(
            fetchCall = {
                restService.getLatestValueCoroutine(dataPropertyName = "1203")
            },
            transform = {
                it.getOrNull(0)?.data?.getOrNull(0)?.intValue == 1
            }
        )
    }

    suspend fun getDynamicMoreMenuItems(): DynamicMoreMenuList {
        return fetchData(
            fetchCall = restService::getDynamicMoreMenuItems,
        ) { response ->
            val list =
                response.getDynamicMoreMenuItemsList()?.map {
                    // If the response gives a null list, an empty list is used, so the returned
                    // DynamicMoreMenuList always wraps a non-null list.
                    DynamicMoreMenuItem.createDynamicMoreMenuItem(it)
                } ?: emptyList()
            DynamicMoreMenuList(list)
        }
    }

    suspend fun getCommunityBannerPhrases(): CommunityPhrases {
        return fetchData(
            fetchCall = restService::getCommunityBannerPhrases,
        ) {
            it.communityPhrases
        }
    }

    suspend fun getHasUnreadCoachingMessages(): Boolean {
        return fetchData(
            fetchCall = restService::getCoachingConversationsCoroutine,
        ) {
            // first() needs at least one conversation group in the response. Only that group's
            // data is checked, and a single unopened item is enough to return true.
            it.first().data.any { !it.isOpened }
        }
    }

    suspend fun getFertilityGoalValue(): Int {
        return fetchData(
            fetchCall = {
                restService.getLatestValueCoroutine(dataPropertyName = "295")
            },
            transform = {
                // -1 when no value is stored
                it.firstOrNull()?.data?.firstOrNull()?.intValue
                    ?: -1
            },
        )
    }
}
