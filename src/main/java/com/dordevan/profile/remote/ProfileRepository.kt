/*
 * Reads and writes profile data through two REST services: health conditions come from
 * ProfileRestService, while the last period date and pregnancy values are fetched and all updates
 * are sent through OviaRestService. Reads pass a request lambda and a mapper to
 * NetworkUtils.fetchData. Writes fill an UpdatableBuilder and hand it to NetworkUtils.updateData.
 * The fertility goal update also writes a flag to AppPreferences before its request is issued.
 */
package com.dordevan.profile.remote

import app.AppPreferences
import kotlinx.collections.immutable.ImmutableList as OptionList
import kotlinx.collections.immutable.toImmutableList as toOptionList
import com.dordevan.profile.fertility.trackpregnancy.TrackPregnancyModel
import com.dordevan.profile.healthconditions.HealthCondition
import com.dordevan.profile.remote.model.ResponseSpecialConditions
import com.britezo.ovia.data.model.enums.DueDateMethod
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.utils.AppUtils
import dates.DateUtils2
import utils.boolToInt
import java.time.LocalDateTime

class ProfileRepository(
    oviaRestService: OviaRestService,
    profileRestService: ProfileRestService,
    private val configuration: AppPreferences,
) : OviaRepository(
    oviaRestService,
) {

    /**
     * Property ids used as keys in the fertility goal update body.
     */
    companion object {
        private const val FERTILITY_ANALYSIS_ID = "295"
        private const val TIMES_TTC_ID = "110"
        private const val MCFTP_SLICKER = "162"
    }

    /**
     * Keeps the constructor service for this class's own calls; the same instance is also passed
     * to OviaRepository.
     */
    private val service: OviaRestService = oviaRestService
    private val profileService: ProfileRestService = profileRestService

    suspend fun updateHealthConditions(conditions: OptionList<HealthCondition>) {
        // Each condition becomes its id string mapped to the boolToInt of isSelected; with
        // duplicate ids associate keeps the last one, and an empty list yields an empty map.
        val data = conditions.associate {
            it.id.toString() to boolToInt(it.isSelected)
        }
        val body = UpdatableBuilder.Builder().apply {
            addTimestampMappedProperty(
                "148",
                data,
                false
            )
        }
        NetworkUtils.updateData(service::updateDataCoroutine, body)
    }

    // 1205 is the property id of the last period date
    suspend fun fetchLmpDate() =
        NetworkUtils.fetchData(
            { service.getLatestValueCoroutine("1205") },
            { it: List<ResponseData> -> it.firstOrNull()?.data?.firstOrNull()?.stringValue ?: "" },

        )

    /**
     * This call and the count below hit the same endpoint; this one maps every condition, while
     * the count keeps only active ones.
     */
    suspend fun getHealthConditions() = NetworkUtils.fetchData(
        profileService::getSpecialConditions,
        { body: ResponseSpecialConditions -> body.conditions.map { it.toHealthCondition() }.toOptionList() }
    )

    suspend fun getHealthConditionsCount() = NetworkUtils.fetchData(
        profileService::getSpecialConditions,
        { body: ResponseSpecialConditions -> body.conditions.count { it.isActive } }
    )

    suspend fun loadPregnancyData(trackPregnancy: TrackPregnancyModel) {
        // The four property ids are requested in one comma-joined call; the mapper fills
        // trackPregnancy in place and nothing is returned.
        NetworkUtils.fetchData({
            service.getLatestValueCoroutine(
                AppUtils.joinWithCommas(
                    1060,
                    88,
                    85,
                    86,
                )
            )
        }, {
            it.fill(trackPregnancy)
        })
    }

    private final fun List<ResponseData>.fill(trackPregnancy: TrackPregnancyModel) {
        // Responses are handled in the order received, and unmatched properties are ignored; each
        // matched response must carry at least one data entry, because last() throws on an empty
        // list.
        for (response in this) {
            when (response.property) {
                1060 -> {
                    val date = response.data.last()
                    val dateString = date.stringValue
                    // A value for property 1060 marks the method as estimated and stores the date
                    // both as reformatted display text and as a parsed date.
                    trackPregnancy.dueDateMethod.setValue(DueDateMethod.DUE_DATE_ESTIMATED)
                    trackPregnancy.dueDate.setText(
                        DateUtils2.formatDate(
                            dateString,
                            "yyyy-MM-dd",
                            "MMMM dd, yyyy"
                        )
                    )
                    trackPregnancy.dueDate.setDate(DateUtils2.parseDate(dateString, "yyyy-MM-dd"))
                    trackPregnancy.dueDate.flag = true
                }

                88 -> {
                    trackPregnancy.thirdField.setValue(response.data.last().stringValue)
                }

                86 -> {
                    trackPregnancy.firstField.setValue(response.data.last().doubleValue.toFloat())
                }

                85 -> {
                    trackPregnancy.secondField.setValue(response.data.last().doubleValue.toFloat())
                }
                else -> {
                    // Do Nothing
                }
            }
        }
    }

    suspend fun updateFertilityGoal(
        fertilityGoal: FertilityGoal,
        timeTTC: TimeTTC,
        isFirstTimeOrRegular: Boolean,
        time: LocalDateTime = LocalDateTime.now()
    ) {
        val updatableBuilder = UpdatableBuilder.Builder(time)
        // Trying to conceive gives 0; tracking the cycle gives boolToInt of the negated
        // isFirstTimeOrRegular; any other goal gives 1.
        val isTrackCycle = when (fertilityGoal) {
            FertilityGoal.TRYING_TO_CONCEIVE -> 0
            FertilityGoal.TRACKING_MY_CYCLE -> boolToInt(!isFirstTimeOrRegular)
            else -> 1
        }
        // Fertility content is hidden exactly when the flag is 1, and this preference is written
        // before the update call is made.
        configuration.setHideFertilityContent(isTrackCycle == 1)
        // All three properties share the builder made from time, which defaults to the current
        // moment.
        updatableBuilder.addBasicTimestampProperty(FERTILITY_ANALYSIS_ID, fertilityGoal.value)
        updatableBuilder.addBasicTimestampProperty(
            TIMES_TTC_ID,
            timeTTC.value
        )
        updatableBuilder.addBasicTimestampProperty(
            MCFTP_SLICKER,
            isTrackCycle

        )

        NetworkUtils.updateData(service::updateDataCoroutine, updatableBuilder)
    }

}
