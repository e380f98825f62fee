/*
 * Collects a user's pregnancy details (height, weight, due date method, LMP date and due date),
 * prefills them from the repository, validates them and saves them as numbered properties. At
 * construction it builds the model, then starts a coroutine that loads either the full pregnancy
 * data or only the LMP date, depending on a saved-state flag. On save, sendUpdate switches the
 * experience to pregnancy, derives the shifted LMP date and the due date from the chosen method,
 * and writes the property map. dataSaved then refreshes the color theme on success and emits a
 * DataSavedEvent.
 */
package com.dordevan.profile.fertility.trackpregnancy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.DueDateMethod
import com.britezo.ovia.model.enums.AppMode
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.network.AdLoaderRestService
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSavedEvent
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel
import com.britezo.ovia.utils.GlomStatusUtil
import com.britezo.ovia.viewmodel.UiState
import dates.DateUtils2 as DateUtils
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class TrackPregnancyViewModel constructor(
    private val repository: ProfileRepository,
    private val config: AppPreferences,
    private var adLoaderRestService: AdLoaderRestService,
    savedStateHandle: SavedStateHandle
) : SettingsInputViewModel(repository = repository) {

    /**
     * Assigned by setModel, which init calls, so it is set before any other member reads it.
     */
    override lateinit var model: TrackPregnancyModel

    private val items: MutableState<List<String>> = mutableStateOf(emptyList())

    /**
     * If the "prefillData" entry is missing it counts as false, so setModel prefills only the LMP
     * date.
     */
    private val hasPrefillData: Boolean = savedStateHandle.get<Boolean>("prefillData") ?: false

    private var lmpDate = ""

    init {
        setModel()
    }

    /**
     * Does nothing for a user who is not currently pregnant. Otherwise it selects the pregnancy
     * experience only for the load, then restores the other app mode.
     */
    private suspend fun loadPregnancyData() {
        if (!repository.isCurrentlyPregnant()) {
            return
        }

        repository.updateSelectedExperience(AppMode.PREGNANCY.mode)
        repository.loadPregnancyData(model)
        repository.updateSelectedExperience(AppMode.OVIA.mode)
    }

    /**
     * An empty string from the repository leaves the method and the LMP field untouched. Otherwise
     * the stored yyyy-MM-dd text becomes a long month-name display string and a parsed date value.
     */
    private suspend fun prePopulateLmpDate() {
        lmpDate = repository.fetchLmpDate()
        if (lmpDate.isNotEmpty()) {
            model.dueDateMethod.value = DueDateMethod.LMP_DATE
            model.lmpDateField.displayText =
                DateUtils.reformatDate(lmpDate, "yyyy-MM-dd", "MMMM dd, yyyy")
            model.lmpDateField.value = DateUtils.parseDate(lmpDate, "yyyy-MM-dd")
            model.lmpDateField.isVisible = true
        }
    }

    override fun setModel() {
        val heightUnit: Units = config.getHeightUnits()
        val weightUnit: Units = config.getWeightUnits()
        model = TrackPregnancyModel(heightUnit, weightUnit)

        // onModelReady runs only after the chosen prefill has finished.
        viewModelScope.launchInScope {
            if (hasPrefillData) loadPregnancyData() else prePopulateLmpDate()
            onModelReady()
        }

        // validate checks the fields in this order and reports their errors in the same order.
        model.fields = listOf(
            model.height,
            model.weight,
            model.dueDateMethod,
            model.lmpDateField,
            model.dueDate
        )
    }

    fun setItems(list: List<String>) {
        items.value = list
    }

    override fun dataSaved(isSuccess: Boolean) {
        viewModelScope.launchInScope {
            if (isSuccess) {
                // If the repository returns no theme, the fixed fallback value is stored instead.
                config.setAppColorTheme(repository.getAppTheme() ?: 20)
            }
            uiState.value = UiState.ShowContent(
                DataSavedEvent(
                    isSuccess,
                    model
                )
            )
        }
    }

    /**
     * A LocalDate is never printed as a date here. It becomes the selected due date method's
     * value, or an empty string when no method is chosen.
     */
    override fun formatData(data: Any?): String? {
        if (data is LocalDate) {
            return model.dueDateMethod.value?.value?.toString() ?: ""
        }
        return super.formatData(data)
    }

    /**
     * Keys 202, 296 and 81 all ignore the given value and return the LMP field's date as
     * yyyy-MM-dd. This expects that field to hold a LocalDate.
     */
    override fun resolveValue(key: String, value: Any?): Any? {
        return when (key.toIntOrNull()) {
            202,
            296,
            81 -> {
                (model.lmpDateField.value as LocalDate)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            }

            else -> super.resolveValue(key, value)
        }
    }

    override suspend fun sendUpdate(properties: Map<String, Any?>) {
        repository.updateSelectedExperience(AppMode.PREGNANCY.mode)
        GlomStatusUtil.updateStatus(viewModelScope, adLoaderRestService)

        val mProperties = mutableMapOf<String, Any?>()

        // Entries with empty keys are dropped. The fixed entries set below overwrite any incoming
        // values under the same keys.
        mProperties += properties.filter { (key, _) -> key.isNotEmpty() }
        mProperties["44"] = 1
        mProperties["90"] = 1
        mProperties["296"] = model.isDueDateMethodSet

        val lmpDate = model.lmpDateField.value as LocalDate
        val dueDateMethod = model.dueDateMethod.value!!
        // For an entered date D and a daysFromLmp of 3, key 81 gets D+3 and key 202 gets D+283.
        val dueDateMethodValue = lmpDate.plusDays(dueDateMethod.daysFromLmp.toLong())
        val lmpDateString = dueDateMethodValue.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        // Due date is 280 days after the method-adjusted LMP date
        val dueFinalDateString = dueDateMethodValue.plusDays(280L)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

        mProperties["81"] = lmpDateString
        mProperties["202"] = dueFinalDateString
        if (model.isDueDateMethodSet) {
            // Transfer type code paired with the entered date
            val method = when (model.dueDateMethod.value) {
                DueDateMethod.DAY_3_EMBRYO_TRANSFER -> 1
                DueDateMethod.DAY_5_EMBRYO_TRANSFER -> 2
                else -> 3
            }
            // Key 294 carries the unshifted entered date, not the shifted one stored under key 81.
            val mapTransferType = method.toString() to lmpDate
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            mProperties["294"] = mapOf(mapTransferType)
        }

        // The cast is unchecked, so any null values carried over from properties reach
        // updateProperties unchanged.
        @Suppress("UNCHECKED_CAST")
        repository.updateProperties(mProperties.toMap() as Map<String, Any>)
    }

    override fun applyDefaults() {
        config.setAppMode(AppMode.PREGNANCY.mode)
        config.setSendPushToken(true)
        config.setShowViewPastDataDialog(true)
    }

    /**
     * Every field is validated before the error check, so each field's error state is refreshed.
     * Messages from failing fields go to items in field order, and the method returns true only
     * when no field fails.
     */
    override fun validate(): Boolean {
        val model = this.model
        val fields = model.fields
        fields.forEach { it.validate() }
        model.setHasErrors(fields.any { it.hasError() })
        if (model.hasErrors()) {
            val items = fields.filter { it.hasError() }
                .mapNotNull { it.errorMessage }
            setItems(items)
        }

        return !model.hasErrors()
    }

    companion object
}
