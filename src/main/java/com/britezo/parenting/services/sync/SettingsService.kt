/*
 * Decides which numeric setting properties a sync worker asks for, then applies the returned
 * values to preferences, the children database and the stored insurance record. It overrides two
 * hooks of BaseSettingsWorker. buildQueryString produces a comma-separated property list, and
 * handleSettingsValues dispatches each ResponseData by its property number. Hospital, employer and
 * insurance names are held in locals during the loop and applied only after it, because whether a
 * name is kept depends on an id that can appear anywhere in the list. The insurance record is
 * fetched once, changed in place and saved once at the end.
 */
package com.britezo.parenting.services.sync

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.hilt.work.HiltWorker
import androidx.work.WorkerParameters
import app.BaseApplication
import com.dordevan.biometrics.PinActivity
import com.dordevan.healthplan.data.repository.HealthPlanRepository
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.UnhandledLogs
import com.britezo.parenting.application.ParentingApplication
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import database.ParentingDatabase
import timber.log.Timber

/**
 * restService and configuration are handed to the base worker, which shares them. dataStorage
 * receives child records, and healthPlanRepository is used only to look up an insurance name by
 * the insurance record.
 */
@StabilityInferred(parameters = 0)
@HiltWorker
class SettingsService @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    override val restService: ParentingRestService,
    override val configuration: ParentingPreferences,
    private val dataStorage: ParentingDatabase,
    private val healthPlanRepository: HealthPlanRepository,
) : BaseSettingsWorker<ParentingRestService, ParentingPreferences>(
    context,
    params,
    restService,
    configuration,
) {

    /**
     * A non-empty extraProperties wins outright. Only when it is empty are the flags read from the
     * worker's input data.
     */
    override fun buildQueryString(extraProperties: IntArray): String {
        return if (extraProperties.isNotEmpty()) {
            // The `!!` throws if joinWithCommas returns null, which fails this call instead of
            // sending an empty query.
            AppUtils.joinWithCommas(*extraProperties)!!
        } else {
            // A missing key reads as 0, which selects no group and so reaches the fallback below.
            val settingGroup = inputData.getInt(
                "com.britezo.ovia.settings_extra_flags",
                0,
            )
            var queryString = createQueryString2(settingGroup)
            // Fall back to all setting groups when the stored flags select nothing
            if (queryString.isEmpty()) {
                // 7 is the fallback flag value. It includes both values 1 and 2 that
                // createQueryString2 checks.
                queryString = createQueryString2(7)
            }
            queryString
        }
    }

    /**
     * Changes the preferences as a side effect and suspends only for the insurance-name lookup
     * after the loop.
     */
    override suspend fun handleSettingsValues(data: List<ResponseData>) {
        var employerName: String? = null
        var hospitalName: String? = null
        var insuranceName: String? = null

        // The same object is changed by several branches below and then saved with
        // saveInsuranceInfo. Branch order in the list does not matter for it.
        val insuranceInfo = configuration.insuranceInfo

        for (responseData in data) {
            val property = responseData.property
            // This property is checked before the empty-data test, so an empty response turns the
            // PIN requirement off rather than leaving it unchanged.
            if (property == 1183) {
                val response = responseData.data
                val pinRequired = if (response.isEmpty()) {
                    false
                } else {
                    response[0].booleanValue
                }
                configuration.isPinLoginRequired = pinRequired
                // The PIN screen opens from the application context only when a PIN is now
                // required and none is stored.
                if (configuration.isPinLoginRequired && configuration.pin.isEmpty()) {
                    PinActivity.start(BaseApplication.getInstance().applicationContext, 3)
                }
            }
            // On an empty response only these three properties are reset. Every other property
            // keeps its earlier value, and the `continue` keeps the `data[0]` reads below from
            // throwing.
            if (responseData.data.isEmpty()) {
                when (property) {
                    572 -> {
                        configuration.isHpeFormSubmitted = false
                    }
                    584 -> {
                        configuration.isHealthAssessmentCompleted = false
                    }
                    1063 -> {
                        // The empty list goes to the same storeChildren call as a non-empty one,
                        // so storage is updated for this case too.
                        dataStorage.storeChildren(responseData.data)
                    }
                }
                continue
            }

            // Past this point data has at least one element, so each `data[0]` read is in range.
            // Most properties use only that first element.
            when (property) {
                69,
                70,
                38,
                47,
                50,
                212,
                -> {
                    // These six properties are plain profile fields and are set by one shared
                    // helper.
                    applySettingValue(
                        property,
                        responseData.data[0],
                    )
                }

                264 -> {
                    configuration.setWeightMeasureUnits(responseData.data[0].intValue)
                }
                84 -> {
                    configuration.setTemperatureUnits(responseData.data[0].intValue)
                }

                40 -> {
                    configuration.setHeightMeasureUnits(responseData.data[0].intValue)
                }
                292 -> {
                    configuration.setVolumeMeasureUnits(responseData.data[0].intValue)
                }
                290 -> {
                    configuration.startWeekOn = responseData.data[0].intValue
                }
                313 -> {
                    configuration.setBloodSugarUnits(responseData.data[0].intValue)
                }

                49 -> {
                    configuration.userEmail = responseData.data[0].stringValue
                }
                58 -> {
                    configuration.userPhone = responseData.data[0].stringValue
                }
                179 -> {
                    configuration.provider = responseData.data[0].stringValue
                }

                39 -> {
                    configuration.setChildWeightUnits(responseData.data[0].intValue)
                }

                1063 -> {
                    // Every item is scanned, but a child value is written only for subtype 58
                    // items with a real childId (not -1) and a non-null value. The whole list is
                    // stored afterwards either way.
                    for (item in responseData.data) {
                        if (item.subtype == 58 &&
                            item.childId != -1 &&
                            item.value != null
                        ) {
                            configuration.setChildValue(
                                item.childId,
                                item.stringValue,
                            )
                        }
                    }
                    dataStorage.storeChildren(responseData.data)
                }

                217 -> {
                    // Each item's type picks one doctor field. An unknown type is only logged, so
                    // the other items are still applied.
                    for (data_ in responseData.data) {
                        val value = data_.stringValue
                        when (data_.type) {
                            1 -> {
                                configuration.doctorName = value
                            }
                            2 -> {
                                configuration.doctorState = value
                            }
                            3 -> {
                                configuration.doctorEmail = value
                            }
                            4 -> {
                                // The lambda trims every character up to and including a space,
                                // which covers both whitespace and control characters.
                                configuration.doctorPhone = value.trim { it <= ' ' }
                            }

                            else -> Timber.w("Doctor provider info property " + data_.type + " not handled")
                        }
                    }
                }
                225 -> {
                    configuration.hospitalId = responseData.data[0].intValue
                }
                226 -> {
                    hospitalName = responseData.data[0].stringValue
                }

                227 -> {
                    // The employer id always comes from the first item's id. Its name is kept only
                    // for ids above 1, while id 1 takes the name from property 228 after the loop.
                    insuranceInfo.employerId = responseData.data[0].id
                    if (insuranceInfo.employerId > 1) {
                        insuranceInfo.employerName = responseData.data[0].name
                    }
                }
                228 -> {
                    employerName = responseData.data[0].stringValue
                }

                513 -> {
                    insuranceInfo.id = responseData.data[0].intValue
                }
                187 -> {
                    insuranceName = responseData.data[0].stringValue
                }
                527 -> {
                    insuranceInfo.state = responseData.data[0].stringValue
                }
                310 -> {
                    insuranceInfo.employmentType =
                        EmploymentType.parse(responseData.data[0].intValue)
                }

                208 -> {
                    val data_ = responseData.data
                    // The activity restarts only when the value changes, so repeated syncs with
                    // the same eligibility do not restart it.
                    if (configuration.communityEligibility != data_[0].intValue) {
                        configuration.communityEligibility = data_[0].intValue
                        MainBottomNavActivity.restart(applicationContext)
                    }
                }

                1113 -> {
                    val data_ = responseData.data

                    configuration.setBenefitsEligibility(data_[0].intValue)
                    // Benefits through a sponsoring employer (1) are what the enterprise screens show.
                    configuration.setUserEnterprise(data_[0].intValue == 1)
                }
                1117 -> {
                    val data_ = responseData.data
                    configuration.setDoctorHospitalEligibility(data_.isNotEmpty() && data_[0].booleanValue)
                }
                1161 -> {
                    val data_ = responseData.data
                    configuration.healthProductVersion = if (data_.isNotEmpty()) data_[0].intValue else -1
                }
                293 ->
                    configuration.emailVerificationStatus = responseData.data[0].intValue
                298 -> {
                    val mode = responseData.data[0].intValue
                    // Same guard as for property 208: the stored mode is updated and the UI
                    // restarted only on an actual change.
                    if (configuration.parentingAppMode != mode) {
                        configuration.parentingAppMode = mode
                        MainBottomNavActivity.restart(applicationContext)
                    }
                }
                572 -> {
                    configuration.isHpeFormSubmitted = responseData.data[0].booleanValue
                }
                584 -> {
                    // Only 1 counts as completed. For example, 0 or 2 both store false.
                    configuration.isHealthAssessmentCompleted = responseData.data[0].intValue == 1
                }
                326 -> {
                    // The consent flag is saved before the application is asked to update the
                    // attribution SDK's consent.
                    configuration.setGeneralConsentStatus(responseData.data[0].booleanValue)
                    ParentingApplication.instance.updateAppsFlyerConsent()
                }
                else -> UnhandledLogs.logUnhandledProperty(property)
            }
        }

        // The name from property 226 is used only when the hospital id is 1. For example, with
        // hospitalId 5 the stored hospitalName is left as it was and the received name is dropped.
        if (configuration.hospitalId == 1) {
            configuration.hospitalName = hospitalName
        }

        // Mirrors the hospital rule: the free-text employer name from 228 applies only for
        // employer id 1. Otherwise the name set by property 227 stays.
        if (insuranceInfo.employerId == 1) {
            insuranceInfo.employerName = employerName
        }

        // For any insurance id other than 1, the repository lookup replaces the name from property
        // 187. For id 1, the 187 string is used, or null if that property did not arrive in this
        // sync.
        if (insuranceInfo.id != 1) {
            insuranceName = healthPlanRepository.fetchInsuranceName(insuranceInfo!!)
        }
        insuranceInfo.insuranceName = insuranceName
        // The record is saved once, after all branches and the name resolution have changed it.
        configuration.saveInsuranceInfo(insuranceInfo)
    }

    /**
     * Any property outside these six is logged as unhandled instead of being ignored silently.
     */
    private fun applySettingValue(property: Int, data: Data) {
        when (property) {
            69 -> configuration.userFirstName = data.stringValue
            70 -> configuration.userLastName = data.stringValue
            212 -> configuration.userAvatar = data.stringValue
            47 -> configuration.userUsState = data.stringValue
            // The ZIP code is trimmed the same way as the doctor phone above.
            50 -> configuration.zipCode = data.stringValue.trim { it <= ' ' }
            38 -> configuration.setUserBirthDate(data.stringValue)
            else -> UnhandledLogs.logUnhandledProperty(property)
        }
    }

    /**
     * mutableSetOf keeps insertion order and drops duplicates. With both flags, 298 is added twice
     * but appears once, and the result starts "1063,298,69,70,…". With flag 2 alone it starts
     * "69,70,38,…".
     */
    private fun createQueryString2(flags: Int): String {
        val properties = mutableSetOf<Int>()

        // Flag 1: children and app mode
        if (AppUtils.hasFlag(flags, 1)) {
            properties.apply {
                add(1063)
                add(298)
            }
        }
        // Flag 2: profile, units, provider, eligibility and insurance settings
        if (AppUtils.hasFlag(flags, 2)) {
            properties.apply {
                add(69)
                add(70)
                add(38)
                add(50)
                add(47)
                add(212)
                add(58)
                add(49)
                add(179)
                add(208)
                add(1113)
                add(1161)
                add(1117)
                add(217)
                add(225)
                add(226)
                add(264)
                add(39)
                add(84)
                add(290)
                add(292)
                add(40)
                add(1183)
                add(293)
                add(572)
                add(298)
                add(527)
                add(513)
                add(187)
                add(310)
                add(227)
                add(228)
                add(584)
                add(313)
                add(326)
            }
        }
        @Suppress("NAME_SHADOWING")
        val data = properties.joinToString(",")
        // Logs the final list so the requested properties can be checked in debug output.
        Timber.d("createQueryString() returned: %s", data)
        return data
    }

    companion object
}
