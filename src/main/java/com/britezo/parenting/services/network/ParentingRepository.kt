package com.britezo.parenting.services.network

import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.network.OviaRestService
import com.britezo.parenting.services.network.model.ChildDetails
import com.britezo.parenting.services.network.model.ChildSubscriber
import com.britezo.parenting.services.network.update.ChildProfile

/**
 * The child and family end points of the child screens, over the child properties: 229 name,
 * 230 birthday (yyyy-MM-dd), 231 gender, 232 avatar (mapped by its timestamp), 234 skin tone and
 * 1097 the user's access to the child ({child_id, access_level, content_preference,
 * relationship_id}, as ChildUpdate sends it). 235 (health conditions) and 1098 (subscribers) are
 * not named anywhere else in the app: they are this class's guess. 1098 holds one value per person
 * with access to the child, keyed by their email (name, as removeSubscriber writes it): value 1 for
 * an admin, 0 for a follower; title their name, image their picture, subtype their relationship.
 * Each child request names the child in its header.
 */
class ParentingRepository(
    private val oviaRestService: OviaRestService,
    private val parentingRestService: ParentingRestService,
) : OviaRepository(oviaRestService) {

    /**
     * The child as the family list (property 1063) holds it: one item per child value, named by
     * its subtype (229 name, 230 birthday, 231 gender, 232 image, 234 skin tone, 2014 access
     * level, 2016 relationship), as ParentingDatabase stores the children.
     */
    suspend fun getFamilyChild(childId: Int): ChildProfile {
        val rows = oviaRestService.getLatestValueCoroutine(FAMILY.toString()).body().orEmpty()
        val items = rows.firstOrNull { it.property == FAMILY }?.data.orEmpty().filter { it.childId == childId }
        fun item(subtype: Int) = items.firstOrNull { it.subtype == subtype }
        val (admins, followers) = parentingRestService.getLogPageData(childId, SUBSCRIBERS.toString())
            .firstOrNull()?.data.orEmpty()
            .map { ChildSubscriber(it.title, it.image.orEmpty(), it.subtype, it.name.orEmpty(), it.booleanValue) }
            .partition { it.isAdmin }
        return ChildProfile(
            childId = childId,
            name = item(NAME)?.value?.toString() ?: "",
            image = item(AVATAR)?.value?.toString() ?: "",
            gender = item(GENDER)?.intValue ?: -1,
            relation = item(RELATIONSHIP)?.intValue ?: -1,
            birthdayString = item(BIRTHDAY)?.value?.toString() ?: "",
            details = ChildDetails(
                admins = admins.toMutableList(),
                followers = followers.toMutableList(),
                childAccessLevel = item(ACCESS_LEVEL)?.intValue ?: -1,
                childSkinColor = item(SKIN_TONE)?.intValue ?: -1,
            ),
            accessLevel = item(ACCESS_LEVEL)?.intValue ?: -1,
            imageTimestamp = item(AVATAR)?.timestamp ?: ""
        )
    }

    /** The access patch (property 1097) for the child, keeping the given access and preference. */
    fun buildChildAccessUpdate(childId: Int, accessLevel: Int, contentPreference: Int, relation: Int): Map<String, Int> =
        mapOf(
            "child_id" to childId,
            "access_level" to accessLevel,
            "content_preference" to contentPreference,
            "relationship_id" to relation
        )

    /** Sends the child's properties (key -> value) in one update. */
    suspend fun updateChildProfile(childId: Int, properties: Map<String, *>) {
        val builder = UpdatableBuilder.Builder()
        properties.forEach { (key, value) ->
            if (value != null) builder.addBasicTimestampProperty(key = key, value = value)
        }
        parentingRestService.updateChildData(childId, builder.build())
    }

    suspend fun updateChild(childId: Int, accessLevel: Int, contentPreference: Int, relation: Int) {
        updateChildProfile(
            childId,
            mapOf(ACCESS.toString() to buildChildAccessUpdate(childId, accessLevel, contentPreference, relation))
        )
    }

    /** Removes the child from the user's family (deletes the user's access to it). */
    suspend fun removeChild(childId: Int) {
        val builder = UpdatableBuilder.Builder().addBasicTimestampProperty(key = ACCESS.toString(), value = childId)
        parentingRestService.deleteChildItem(childId, builder.build())
    }

    suspend fun uploadChildAvatar(childId: Int, avatarUrl: String, timestamp: String) {
        val builder = UpdatableBuilder.Builder().apply {
            addTimestampMappedProperty(AVATAR.toString(), mapOf(timestamp to avatarUrl), false)
        }
        parentingRestService.updateChildData(childId, builder.build())
    }

    suspend fun deleteChildAvatar(childId: Int) {
        val builder = UpdatableBuilder.Builder().addBasicTimestampProperty(key = AVATAR.toString(), value = "")
        parentingRestService.deleteChildItem(childId, builder.build())
    }

    /** Takes the subscriber's admin access to the child; the subscriber stays a follower. */
    suspend fun removeSubscriber(childId: Int, subscriber: ChildSubscriber) {
        val builder = UpdatableBuilder.Builder().apply {
            addTimestampMappedProperty(SUBSCRIBERS.toString(), mapOf(subscriber.email to "0"), false)
        }
        parentingRestService.updateChildData(childId, builder.build())
    }

    /** Removes the subscriber with this email from the child. */
    suspend fun removeSubscriberCompletely(childId: Int, email: String) {
        val builder = UpdatableBuilder.Builder().apply {
            addTimestampMappedProperty(SUBSCRIBERS.toString(), mapOf(email to email), true)
        }
        parentingRestService.deleteChildItem(childId, builder.build())
    }

    /** The ids of the child's checked health conditions. */
    suspend fun getChildHealthConditions(childId: Int): List<String> =
        parentingRestService.getLogPageData(childId, HEALTH_CONDITIONS.toString())
            .firstOrNull()?.data.orEmpty().map { it.id.toString() }

    suspend fun updateChildHealthConditions(childId: Int, selected: List<String>) {
        val cleared = getChildHealthConditions(childId) - selected.toSet()
        if (cleared.isNotEmpty()) {
            val removal = UpdatableBuilder.Builder().apply {
                addTimestampMappedProperty(HEALTH_CONDITIONS.toString(), cleared.associateWith { it }, true)
            }
            parentingRestService.deleteChildItem(childId, removal.build())
        }
        val builder = UpdatableBuilder.Builder().apply {
            addTimestampMappedProperty(HEALTH_CONDITIONS.toString(), selected.associateWith { "1" }, false)
        }
        parentingRestService.updateChildData(childId, builder.build())
    }

    private companion object {
        const val NAME = 229
        const val BIRTHDAY = 230
        const val GENDER = 231
        const val AVATAR = 232
        const val SKIN_TONE = 234
        const val HEALTH_CONDITIONS = 235
        const val ACCESS = 1097
        const val FAMILY = 1063
        const val ACCESS_LEVEL = 2014
        const val RELATIONSHIP = 2016
        const val SUBSCRIBERS = 1098
    }
}
