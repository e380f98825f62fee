/*
 * Drives the cycle settings form. setupModel builds a MyCycleModel from stored preferences, and
 * refreshFields chooses and validates the visible fields. saveValues writes the values back to
 * preferences, while getFieldValue and sendUpdate shape and send the request. After a save,
 * dataSaved updates the fertility goal and, when leaving pregnancy mode, switches the app mode.
 * The updated flag, set in sendUpdate and read in dataSaved, stops the experience update from
 * being sent twice.
 */
package com.dordevan.profile.fertility.mycycle

import analytics.Analytics
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.dordevan.profile.AdInfoLoader
import com.dordevan.profile.FieldKeys
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.CycleType
import com.britezo.ovia.data.model.enums.TimeTTC
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.network.AdLoaderRestService
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.utils.GlomStatusUtil
import com.britezo.ovia.viewmodel.FormField
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.dordevan.calendar.OviaCalendarView.DateConverter.toLocalDate
import java.time.format.DateTimeFormatter

internal class MyCycleViewModel(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private var adLoaderRestService: AdLoaderRestService,
    private val adInfoLoader: AdInfoLoader,
    arguments: SavedStateHandle
) : SettingsInputViewModel(repository) {

    override lateinit var model: MyCycleModel
    private var updated = false
    /**
     * Error messages from the active fields that failed the last refreshFields, or empty when all
     * passed.
     */
    var options by mutableStateOf<@JvmSuppressWildcards List<Any?>>(emptyList())

    private val switchingGoals: Boolean = arguments["arg_switching_goals"] ?: false
    private val switchingFromPregMode: Boolean = arguments["switching_from_preg_mode"] ?: false
    private val goal: FertilityGoal? = arguments.get<Int>("arg_mode_on_success")?.let { FertilityGoal.parse(it) }

    /**
     * model is lateinit, so setupModel has to run before anything reads it.
     */
    init {
        setupModel()
        notifyModelChanged()
    }

    private fun trackWygCompleted() {
        val completedGoal = goal
        val type = when (completedGoal) {
            FertilityGoal.TRACKING_MY_CYCLE -> "@trk"
            FertilityGoal.TRYING_TO_CONCEIVE -> "X@"
            else -> "AOT"
        }
        Analytics.trackEvent("WYGCompletedInProfile", "type", type)
    }

    override fun setupModel() {
        val goalId = if (switchingGoals) FieldKeys.switchingGoalsId else FieldKeys.defaultGoalId
        val type = CycleType.parse(config.cycleType)
        // A stored -1 becomes null only when not switching goals, so it defaults to 28. When
        // switching, the -1 reaches the model and that field's validator rejects it. The period
        // length below follows the same rule and defaults to 5.
        val cycleLength = config.cycleLength.takeUnless { !switchingGoals && it == -1 }
        val periodLength = config.periodLength.takeIf { switchingGoals || it != -1 }
        model = MyCycleModel(
            goalId,
            type,
            cycleLength ?: 28,
            periodLength ?: 5,
            switchingGoals
        )
        model.setItems(listOf(model.cycleTypeItem, model.cycleLengthItem, model.periodLengthItem))
    }

    override fun dataSaved(isSuccess: Boolean) {
        // The handler re-enters with false, so a thrown error still ends in super.dataSaved on the
        // failure path.
        launch(
            viewModelScope,
            coroutineExceptionHandler = { _, _ -> dataSaved(false) }) {
            // if not success or a goal is null, let the super handle the returned callback
            // otherwise the goal needs to be set and other operations related to it
            val currentGoal = goal
            if (isSuccess && currentGoal != null) {
                if (switchingFromPregMode && !updated) repository.updateSelectedExperience(AppMode.OVIA.mode)
                // Read before setHideFertilityContent changes the flag. Any goal other than
                // TRACKING_MY_CYCLE keeps the card visible.
                val fertilityCardVisible = currentGoal != FertilityGoal.TRACKING_MY_CYCLE || !config.isFertilityContentHidden
                val time = TimeTTC.parse(config.timeTtc)
                repository.updateFertilityGoal(currentGoal, time, !config.isFertilityContentHidden)
                trackWygCompleted()
                config.fertilityGoal = currentGoal.value
                config.setHideFertilityContent(!fertilityCardVisible)
                // Each path calls super.dataSaved once: here with an early return, otherwise after
                // the mode switch below.
                if (!switchingFromPregMode) {
                    adInfoLoader.loadAdInfo()
                    super.dataSaved(isSuccess)
                    return@launch
                }
                config.setAppMode(AppMode.OVIA.mode)
                config.setAppColorTheme(repository.getAppTheme() ?: 1)
                config.setSendPushToken(true)
                config.setShowViewPastDataDialog(true)
                GlomStatusUtil.update(viewModelScope, adLoaderRestService)
            }
            super.dataSaved(isSuccess)
        }
    }


    // tracked dates are sent as a map of formatted date to 1
    @Suppress("UNCHECKED_CAST")
    override fun getFieldValue(key: String, value: Any?): Any? = when (key.toIntOrNull()) {
        // Each picked day becomes one year-month-day key mapped to 1. For example, three days give
        // three entries.
        10 -> (model.trackedDatesItem.value as Iterable<CalendarDay>).associate {
            it.toLocalDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) to 1
        }
        13 -> (model.cycleTypeItem.value as CycleType).value
        else -> super.getFieldValue(key, value)
    }

    /**
     * The experience change is sent before the form properties. The super result is dropped and
     * Unit is always returned.
     */
    override suspend fun sendUpdate(properties: Map<String, @JvmSuppressWildcards Any?>): @JvmSuppressWildcards Any {
        if (switchingFromPregMode) {
            repository.updateSelectedExperience(AppMode.OVIA.mode)
            updated = true
            GlomStatusUtil.update(viewModelScope, adLoaderRestService)
        }
        super.sendUpdate(properties)
        return Unit
    }

    override fun saveValues() {
        val model = model
        config.cycleType = (model.cycleTypeItem.value as CycleType).value
        config.cycleLength = (model.cycleLengthItem.value as Number).toInt()
        config.periodLength = (model.periodLengthItem.value as Number).toInt()
    }

    override fun refreshFields(): Boolean {
        val m = model
        m.items.forEach { it.showError(false) }
        // Cycle type is always shown. NO_PERIOD hides both lengths and tracked dates, and tracked
        // dates also stay hidden when tracking is off or the dirty flag is set.
        val items = mutableListOf<FormField<*>>(m.cycleTypeItem)
        // show other fields only when period is not none
        if (m.cycleTypeItem.value != CycleType.NO_PERIOD) {
            items.add(m.cycleLengthItem)
            items.add(m.periodLengthItem)
            if (m.isTrackingEnabled && !m.getDirtyState().value) items.add(m.trackedDatesItem)
        }
        m.setItems(items.toList())
        val activeItems = m.activeItems()
        activeItems.forEach { it.validate() }
        // True exactly when some active field has an error, so the method returns true only when
        // every active field validates.
        m.isSaving = activeItems.any { it.hasError() }
        options = if (m.isSaving) activeItems.filter { it.hasError() }.map { it.errorMessage() } else emptyList()
        return !m.isSaving
    }
}
