package com.britezo.ovia.network

import com.britezo.ovia.data.model.CommunityPhrases
import com.britezo.ovia.data.model.SearchResult
import com.britezo.ovia.model.Hospital
import com.squareup.moshi.Json

/**
 * Body of answers that carry only a text for the user, e.g. reset_password.
 */
data class MessageResponse(
    val message: String? = null
)

/**
 * Body of features/<id>.
 */
data class FeatureEnabledResponse(
    @Json(name = "is_enabled") val isEnabled: Boolean = false
)

/**
 * Body of complete_accounts: the apps in which this user has finished onboarding.
 */
data class CompleteAccountsResponse(
    @Json(name = "complete_accounts") val completeAccounts: List<String> = emptyList()
)

/**
 * Body of settings/email and settings/push. Type 1 is the "unsubscribed from community" flag.
 */
data class SettingsValuesResponse(
    val values: MutableList<SettingValue> = mutableListOf()
)

data class SettingValue(
    val type: Int = 0,
    val value: Int = 0
)

/**
 * One coaching conversation and its messages.
 */
data class CoachingConversation(
    val data: List<CoachingMessage> = emptyList()
)

data class CoachingMessage(
    @Json(name = "is_opened") val isOpened: Boolean = false,
    @Json(name = "conversation_id") val conversationId: Long = 0,
    val sender: CoachingSender? = null,
    val preview: String? = null,
    @Json(name = "broadcast_message") val broadcastMessage: String? = null,
    @Json(name = "last_message_date") val lastMessageDate: Long = 0
)

/**
 * A coach, care advocate or care manager the user can write to (body of coaching/senders, and the
 * sender of a [CoachingMessage]). category is a SenderCategory name; valid_until an ISO date-time.
 */
data class CoachingSender(
    val id: Long = 0,
    val name: String? = null,
    val category: String? = null,
    @Json(name = "is_on_call") val isOnCall: Boolean = false,
    @Json(name = "valid_until") val validUntil: String? = null
)

/**
 * Body of coaching/inbox_status: whether coaching is available to the user at all and whether
 * they may start a new conversation.
 */
data class CoachingInboxStatus(
    @Json(name = "is_coaching_unavailable") val isCoachingUnavailable: Boolean = false,
    @Json(name = "can_start_conversation") val canStartConversation: Boolean = true
)

data class CommunityBannerResponse(
    @Json(name = "community_phrases") val communityPhrases: CommunityPhrases
)

/**
 * Body of more_menu. Each item is handed as read to DynamicMoreMenuItem.createDynamicMoreMenuItem.
 */
data class DynamicMoreMenuResponse(
    val items: List<Map<String, Any?>>? = null
) {
    fun getDynamicMoreMenuItemsList(): List<Map<String, Any?>>? = items
}

data class HealthPathwaysResponse(
    @Json(name = "health_profile") val healthProfile: HealthProfile? = null
)

data class HealthProfile(
    @Json(name = "health_pathway") val healthPathway: HealthPathway? = null
)

data class HealthPathway(
    val link: String? = null
)

/**
 * Body of countries: country codes and the states (regions) offered in the location form.
 */
data class CountriesResponse(
    val countries: List<String> = emptyList(),
    val states: List<String> = emptyList()
)

data class HospitalListResponse(
    @Json(name = "hospital_list") val hospitalList: List<Hospital>? = null
)

data class EmployerSearchResponse(
    val employers: List<SearchResult> = emptyList()
)

/** The insurers the health plan form offers in a state. */
data class InsuranceListResponse(
    val insurances: List<com.dordevan.healthplan.data.model.Insurance> = emptyList()
)
