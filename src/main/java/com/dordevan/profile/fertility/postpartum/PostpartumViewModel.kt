/*
 * Drives the postpartum settings screen. At creation, initModel fills PostpartumFormState from
 * AppPreferences, or leaves delivery fields blank when resetInfo is set. updateFieldVisibility
 * rebuilds the active field list from the tracking answers, validates it and publishes invalid
 * fields' error ids. getFieldValue turns each field into the value sent by key, sendUpdate and
 * persistFields write it out, and dataSaved runs the follow-up goal, theme and ad steps once
 * saving succeeds.
 */
package com.dordevan.profile.fertility.postpartum

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.AppPreferences
import com.dordevan.profile.AdInfoLoader
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.DeliveryType
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.data.model.enums.TrackPeriod
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.network.AdLoaderRestService
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.utils.GlomStatusUtil
import com.britezo.ovia.viewmodel.FormField
import java.time.format.DateTimeFormatter
import com.dordevan.calendar.OviaCalendarView.DateConverter.toLocalDate
import dates.DateUtils2 as DateUtils

class PostpartumViewModel(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private var adService: AdLoaderRestService,
    private val adInfoLoader: AdInfoLoader,
    arguments: SavedStateHandle
) : SettingsInputViewModel(repository) {

    override lateinit var model: PostpartumFormState
    private val selectedItems = mutableStateOf<List<Int>>(emptyList())
    /**
     * Absent arguments mean the form starts blank (resetInfo true) and is not treated as a switch
     * from pregnancy mode.
     */
    private val resetInfo: Boolean = arguments["reset_postpartum_info"] ?: true
    private val switchingFromPregMode: Boolean = arguments["switching_from_preg_mode"] ?: false

    init {
        initModel()
        notifyModelChanged()
    }

    override fun initModel() {
        // Converts the stored "yyyy-MM-dd" text to the "MMMM dd, yyyy" form the field shows; an
        // empty stored value is passed through unconverted.
        val deliveryDate = if (resetInfo) "" else config.getDeliveryDate()?.let { if (it.isEmpty()) it else DateUtils.convertFormat(it, "yyyy-MM-dd", "MMMM dd, yyyy") }
        val deliveryType = if (resetInfo) DeliveryType.UNSPECIFIED else DeliveryType.parse(config.getDeliveryType())
        val trackPeriod = if (resetInfo) TrackPeriod.UNSPECIFIED else TrackPeriod.parse(config.getTrackPeriod())
        // Cycle type always starts unspecified, even when the other answers are restored.
        val cycleType = CycleType.UNSPECIFIED
        // -1 marks a cycle or period length that has not been entered yet
        model = PostpartumFormState(deliveryDate!!, deliveryType, trackPeriod, cycleType, -1, -1)
        // Starts with all seven fields active; updateFieldVisibility later replaces this list.
        model.activeFields = listOf(
            model.deliveryDate,
            model.deliveryType,
            model.trackPeriod,
            model.cycleType,
            model.cycleLength,
            model.periodLength,
            model.selectedDates
        )
    }

    fun setSelectedItems(items: List<Int>) {
        selectedItems.value = items
    }

    override fun dataSaved(isSuccess: Boolean) {
        // A failure inside the job reruns this method with false, which takes the early-return
        // branch to super.dataSaved(false).
        viewModelScope.doJob(onError = { _, _ -> dataSaved(false) }) {
            if (!isSuccess) {
                super.dataSaved(false)
                return@doJob
            }

            // Both a reset and a switch from pregnancy mode record the postpartum goal remotely,
            // keeping the stored time-to-conceive value.
            if (resetInfo || switchingFromPregMode) {
                val fertilityGoal = FertilityGoal.POSTPARTUM
                val timeTtc = TimeTTC.parse(config.getTimeTtc())
                repository.updateFertilityGoal(fertilityGoal, timeTtc, false)
                Analytics.trackEvent("WYGCompletedInProfile", "type", "PP")
            }
            if (switchingFromPregMode) {
                val theme = repository.getAppTheme()
                // Falls back to theme 1 when the repository returns no theme.
                config.setAppColorTheme(theme ?: 1)
                config.setSendPushToken(true)

                GlomStatusUtil.refreshGlomStatusAsync(viewModelScope, adService)
                super.dataSaved(isSuccess)
            } else {
                // Ad info is loaded only on the non-switching path; the switching path refreshes
                // the status instead.
                adInfoLoader.loadAdInfo()
                super.dataSaved(isSuccess)
            }
        }
    }

    override fun getFieldValue(fieldKey: String, value: Any?): Any? {
        // Non-numeric or unknown keys fall through to the base class.
        return when (fieldKey.toIntOrNull()) {
            325 -> {
                model.deliveryDate.value
            }

            324 -> {
                (model.deliveryType.value as DeliveryType).value
            }

            323 -> {
                (model.trackPeriod.value as TrackPeriod).value
            }

            13 -> {
                (model.cycleType.value as CycleType).value
            }

            36 -> {
                model.cycleLength.value
            }

            37 -> {
                model.periodLength.value
            }

            10 -> {
                // Each chosen day becomes a "yyyy-MM-dd" key mapped to 1, so two entries for the
                // same day collapse into one key.
                model.selectedDates.value.associate { it.toLocalDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) to 1 }
            }

            else -> {
                super.getFieldValue(fieldKey, value)
            }
        }
    }

    override suspend fun sendUpdate(properties: Map<String, Any?>) {
        // The selected experience is changed before the base class sends the properties.
        if (switchingFromPregMode) {
            val mode = AppMode.OVIA.mode
            repository.updateSelectedExperience(mode)
        }
        super.sendUpdate(properties)
    }

    override fun persistFields() {
        config.setFertilityGoal(FertilityGoal.POSTPARTUM.value)
        config.setHideFertilityContent(true)
        // Converts the shown "MMMM dd, yyyy" text back to "yyyy-MM-dd", reversing the conversion
        // in initModel.
        config.setDeliveryDate(
            DateUtils.convertFormat(
                model.deliveryDate.value,
                "MMMM dd, yyyy",
                "yyyy-MM-dd"
            )
        )
        config.setDeliveryType((model.deliveryType.value as DeliveryType).value)
        config.setTrackPeriod((model.trackPeriod.value as TrackPeriod).value)
        // Unset values (unspecified or -1) are skipped, leaving whatever was stored before.
        if (model.cycleType.value != CycleType.UNSPECIFIED) {
            config.setCycleType((model.cycleType.value as CycleType).value)
        }
        if (model.cycleLength.value != -1) {
            config.setCycleLength(model.cycleLength.value)
        }
        if (model.periodLength.value != -1) {
            config.setPeriodLength(model.periodLength.value)
        }
        if (switchingFromPregMode) {
            config.setAppMode(AppMode.OVIA.mode)
            config.setShowViewPastDataDialog(true)
        }
    }

    override fun updateFieldVisibility(): Boolean {
        // Example: not reset, with tracking already YES at start and still YES, this is false and
        // only the three delivery fields are active; with reset, choosing YES shows the cycle
        // fields.
        val showCycleRelatedFields =
            model.trackPeriod.value == TrackPeriod.YES && (resetInfo || model.trackPeriod.initialValue != TrackPeriod.YES)
        // Every field is marked hidden first, before the active list is rebuilt.
        model.allFields.forEach { it.isVisible = false }
        model.activeFields = buildList {
            addAll(listOf(model.deliveryDate, model.deliveryType, model.trackPeriod))
            if (showCycleRelatedFields) {
                with(model) {
                    add(cycleType)
                    // Choosing NO_PERIOD keeps cycle type but drops both lengths and the date
                    // picker.
                    if (cycleType.value != CycleType.NO_PERIOD) {
                        add(cycleLength)
                        add(periodLength)
                        // The date field is only added while showErrors is false.
                        if (!model.showErrors.value) {
                            add(selectedDates)
                        }
                    }
                }
            }
        }
        model.activeFields.also { fields ->
            fields.forEach { it.validate() }
            // Here dirty means at least one active field is invalid after validation.
            model.isDirty = fields.any(FormField<*>::isInvalid)
        }
        // Publishes the error resource ids of the invalid active fields, or an empty list when all
        // pass.
        setSelectedItems(
            if (model.isDirty) {
                model.activeFields.filter(FormField<*>::isInvalid).map(FormField<*>::error)
            } else {
                emptyList()
            }
        )
        // Returns true only when every active field is valid.
        return !model.isDirty
    }
}
