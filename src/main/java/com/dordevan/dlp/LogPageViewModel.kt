/*
 * Runs a one-day log screen. It loads a page of sections for the current date, records the user's
 * button taps, numbers, text, durations, times and photos as entries on those sections, and saves
 * the page before the day changes or the screen closes. Screen content is published through
 * uiState and pop-ups through dialogState. Each pop-up carries a callback that writes its result
 * back into a section. Every load reads the date from dateHolder, so the navigation methods set
 * the date before calling getLogPageData.
 */
package com.dordevan.dlp

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.AppPreferences
import com.dordevan.dlp.data.model.ButtonType
import com.dordevan.dlp.data.model.ExclusiveType
import com.dordevan.dlp.data.repository.LabelResolver
import com.dordevan.dlp.data.repository.LabelText
import com.dordevan.dlp.data.repository.LogPageRepository
import com.britezo.ovia.data.model.MetaData
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import app.util.DisplayMessage
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.Temporal
import analytics.Analytics
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import dates.DateUtils2
import app.dialogs.ChildSelectorContent
import app.photo.PhotoUploader
import app.photo.UploadCallback
import yb.AddEntryFragmentEntryPointComponent
import yb.ButtonGroup
import yb.InfoModal
import yb.InputModel
import yb.LogButton
import yb.LogEntrySection
import yb.LogSection
import yb.LogSections
import yb.NumericModel
import yb.SectionUiModel
import yb.TimeSection

/**
 * Takes a repository that loads and saves pages, preferences that store one integer per section
 * id, a photo uploader, and saved arguments. The arguments give the start date and an optional
 * section or entry to select after the first load.
 */
class LogPageViewModel(
    private val repository: LogPageRepository,
    private val config: AppPreferences,
    private val imageUploader: PhotoUploader,
    args: SavedStateHandle
) : AbstractViewModel() {

    /**
     * Holds the loaded page and is replaced on every load. It is lateinit, so any method that
     * reads it before the first load finishes throws; onSave is the only method that checks for
     * this.
     */
    lateinit var model: LogPageData

    /**
     * Starts at the target_date argument, or at today when that argument is absent; date exposes
     * it read-only.
     */
    private val dateHolder: MutableLiveData<LocalDate> =
        MutableLiveData(args.get<LocalDate>("target_date") ?: LocalDate.now())
    val date: LiveData<LocalDate> = dateHolder

    /**
     * Here -1 means no request. Both pending values are used by the next load and then reset, so
     * later reloads keep whatever the user selected.
     */
    private var pendingSectionId: Int = args.get<Int>("section_id") ?: -1
    private var pendingDataPid: Int = args.get<Int>("data_pid") ?: -1

    // Section whose photo is currently being picked, uploaded or previewed
    private var pendingSection: SectionUiModel? = null
    /**
     * Loading starts at construction, so model stays unset until that coroutine gets the
     * repository's result.
     */
    init {
        reload()
    }

    fun reload() {
        viewModelScope.launchInScope {
            getLogPageData()
        }
    }

    /**
     * Fetches the page for the current date, using today if the date is null. It applies any
     * pending selection, clears both requests, then publishes the page. An entry pid outranks a
     * section id: with data_pid 42 and section_id 3, the section holding an entry with pid 42 is
     * selected and 3 is ignored. If no section holds pid 42, -1 is passed on.
     */
    private suspend fun getLogPageData() {
        model = repository.getLogPage(date.value ?: LocalDate.now())
        when {
            pendingDataPid != -1 -> {
                val targetSection = model.sections.firstOrNull { section ->
                    section.entries.any { entry -> entry.pid == pendingDataPid }
                }
                selectSection(targetSection?.sectionId ?: -1)
            }
            pendingSectionId != -1 -> selectSection(pendingSectionId)
        }
        pendingSectionId = -1
        pendingDataPid = -1
        uiState.value = UiState.ShowContent(LogPageContent.Data(model))
    }

    /** Loads the page again, e.g. after its layout was customized or to retry a failed load. */
    fun refreshData() = reload()

    /** The photo actions are on screen, so the request to show them is done. */
    fun onShow() = dismissDialog()

    /**
     * Delegates to the page model, so this throws if it is called before model is set.
     */
    fun selectSection(sectionId: Int) {
        model.selectSection(sectionId)
    }

    /**
     * Saves the current day first and moves on only when the save reports no errors. The date
     * advances only if the next day is selectable; otherwise the same day is loaded again. The
     * page is reloaded in both cases.
     */
    fun nextDate() {
        viewModelScope.launchInScope(startState = null) {
            val result = saveData("day")
            if (!result.hasErrors) {
                uiState.value = UiState.Loading
                val nextDate = date.value?.plusDays(1)
                if (nextDate != null && DateUtils2.isSelectableDate(nextDate)) {
                    dateHolder.value = nextDate
                }
                getLogPageData()
            }
        }
    }

    /**
     * Uses the same save-then-reload flow as nextDate but steps back one day with no selectable
     * check.
     */
    fun previousDate() {
        viewModelScope.launchInScope(startState = null) {
            val result = saveData("day")
            if (!result.hasErrors) {
                uiState.value = UiState.Loading
                dateHolder.value = date.value?.minusDays(1)
                getLogPageData()
            }
        }
    }

    /**
     * Uses the same save-then-reload flow, jumping to the device's current date.
     */
    fun resetToToday() {
        viewModelScope.launchInScope(startState = null) {
            val result = saveData("day")
            if (!result.hasErrors) {
                uiState.value = UiState.Loading
                dateHolder.value = LocalDate.now()
                getLogPageData()
            }
        }
    }

    /**
     * Removes the button's entry. The summary callback fires only when one is passed, the button
     * shows in the summary, and its entry is not an incomplete timed entry. An entry with no
     * summary text reports an empty string.
     */
    private fun removeFromSection(
        section: LogSection,
        button: LogButton,
        onRemovedFromSummary: ((String) -> Unit)? = null
    ) {
        section.removeEntry(button.data)
        if (onRemovedFromSummary != null
            && button.isInSummary
            && !button.data.incompleteTimedEntry
        ) {
            onRemovedFromSummary(button.data.summaryString ?: "")
        }
    }

    /**
     * Mirrors removeFromSection for adding, except that the summary callback is required.
     */
    private fun addButtonToSection(
        section: LogSection,
        button: LogButton,
        onAddedToSummary: (String) -> Unit
    ) {
        section.addEntry(button.data)
        if (button.isInSummary && !button.data.incompleteTimedEntry) {
            onAddedToSummary(button.data.summaryString ?: "")
        }
    }

    /**
     * Applies one button tap to a section according to the button's exclusive type. A button with
     * a duration in an entry section opens the duration picker instead, and its entry is added
     * only when the picker returns a non-zero time.
     */
    fun onButtonToggled(
        section: LogSection,
        group: ButtonGroup,
        button: LogButton,
        isSelected: Boolean,
        onAddedToSummary: (String) -> Unit,
        onRemovedFromSummary: (String) -> Unit,
        createSummaryString: () -> String,
        createDurationSummaryString: (Int) -> String
    ) {
        if (button.hasDuration && section is LogEntrySection) {
            showDurationPicker(button, createSummaryString, createDurationSummaryString, onAddedToSummary, section)
            return
        }

        if (button.isInSummary) {
            // The summary text is rebuilt before any add, so addButtonToSection reports the fresh
            // string.
            button.data.summaryString = createSummaryString()
        }

        val sectionGroups = LogSections.groupsOf(section)

        // On select, conflicting entries are removed first. A SECTION-exclusive button wipes the
        // section, and a GROUP-exclusive one removes every button in its group. Any other button
        // removes, from each group, the first SECTION-exclusive button, or in its own group the
        // first GROUP-exclusive one. These removals pass no summary callback, so nothing is
        // announced for them.
        if (isSelected) {
            when (button.exclusiveType) {
                ExclusiveType.SECTION -> section.clearEntries()
                ExclusiveType.GROUP -> group.buttons.forEach { removeFromSection(section, it) }
                else -> sectionGroups.forEach { other ->
                    val match = other.buttons.firstOrNull { candidate ->
                        candidate.exclusiveType == ExclusiveType.SECTION
                            || (other == group && candidate.exclusiveType == ExclusiveType.GROUP)
                    }
                    if (match != null) removeFromSection(section, match)
                }
            }
            addButtonToSection(section, button, onAddedToSummary)
            return
        }

        // Deselect events from a segmented control leave the entries unchanged.
        if (group.type != ButtonType.SEGMENTED_CONTROL) {
            removeFromSection(section, button, onRemovedFromSummary)
            // After an exclusive button is removed, buttons still marked selected are added back.
            // For SECTION, this is the first selected SECTION-exclusive button of each group; for
            // GROUP, the first selected button of this group.
            when (button.exclusiveType) {
                ExclusiveType.SECTION -> sectionGroups.forEach { other ->
                    val selected = other.buttons.firstOrNull {
                        it.isSelected && it.exclusiveType == ExclusiveType.SECTION
                    }
                    if (selected != null) addButtonToSection(section, selected, onAddedToSummary)
                }
                ExclusiveType.GROUP -> group.buttons
                    .firstOrNull { it.isSelected }
                    ?.let { addButtonToSection(section, it, onAddedToSummary) }
                else -> Unit
            }
        }
    }

    /**
     * Fills the picker with the existing entry's value when it is an Int, meaning minutes, and
     * with null otherwise. The chosen hours and minutes go to addDurationEntry.
     */
    private fun showDurationPicker(
        button: LogButton,
        createSummaryString: () -> String,
        createDurationSummaryString: (Int) -> String,
        onAddedToSummary: (String) -> Unit,
        section: LogEntrySection
    ) {
        val currentEntry = section.findEntry(button.data.pid, button.data.subPid)
        val initialDuration = currentEntry?.value as? Int
        dialogState.value = ChildProfileDialogState.Show(
            LogPageDialog.DurationPicker(
                selectionTitle = button.title,
                currentDuration = initialDuration,
                onSetDuration = { hour, minute ->
                    addDurationEntry(
                        createSummaryString,
                        createDurationSummaryString,
                        section,
                        button,
                        onAddedToSummary,
                        hour,
                        minute
                    )
                }
            )
        )
    }

    private fun addDurationEntry(
        createSummaryString: () -> String,
        createDurationSummaryString: (Int) -> String,
        section: LogEntrySection,
        button: LogButton,
        onAddedToSummary: (String) -> Unit,
        hour: Int,
        minute: Int
    ) {
        // For example, 1 hour 30 minutes gives 90. A total of 0 adds nothing and leaves any
        // existing entry in place.
        val totalMinutes = (hour * 60) + minute
        if (totalMinutes > 0) {
            val summaryStrStart = createSummaryString()
            val summaryStrEnd = createDurationSummaryString(totalMinutes)
            // The summary is the base text and the duration text joined by one space.
            val summaryStr = "$summaryStrStart $summaryStrEnd"

            // The entry copies the button's ids and timestamp and stores the total minutes as its
            // value.
            section.addEntry(
                MetaData.create(
                    button.data.pid,
                    button.data.subPid,
                    totalMinutes,
                    0,
                    button.data.timestamp,
                    button.data.sectionId,
                    button.data.blockId,
                    summaryStr,
                    false,
                    false
                )
            )
            onAddedToSummary(summaryStr)
        }
    }

    /**
     * Remembers the section for the later photo callbacks. A non-empty text field counts as an
     * existing photo when the dialog is shown.
     */
    fun showPendingSection(sectionUiModel: SectionUiModel) {
        pendingSection = sectionUiModel
        val text = sectionUiModel.textField.value
        dialogState.value = ChildProfileDialogState.Show(
            LogPageDialog.PhotoActions(hasPhoto = !text.isNullOrEmpty())
        )
    }

    /**
     * Remembers the section the photo was picked for, then previews its image.
     */
    fun onPhotoPicked(sectionUiModel: SectionUiModel) {
        pendingSection = sectionUiModel
        previewImage()
    }

    /**
     * Hands the path to the remembered section and forgets it. Nothing happens when no section is
     * pending.
     */
    fun onPhotoUploaded(imgPath: String) {
        pendingSection?.onImageUploaded(imgPath)
        pendingSection = null
    }

    /**
     * Clears the remembered section's image and forgets the section; this is a no-op when none is
     * pending.
     */
    fun onPhotoDismissed() {
        pendingSection?.clearImage()
        pendingSection = null
    }

    /**
     * Logs an analytics event with the section id before showing the section's info modal.
     */
    fun onInfoButtonTapped(sectionId: Int, modal: InfoModal) {
        Analytics.logEvent("DLPInfoButtonTapped", "sectionID", sectionId.toString())
        dialogState.value = ChildProfileDialogState.Show(LogPageDialog.Info(modal))
    }

    /**
     * Edits a plain form field rather than a section entry. The dialog starts at 0 when the field
     * is empty, and the hint is resolved as a label key.
     */
    fun showNumberEntry(
        number: FormField<Int>,
        hint: String,
        minValue: Int? = null,
        maxValue: Int? = null,
        decimalPlaces: Int = 0
    ) {
        dialogState.value = ChildProfileDialogState.Show(
            LogPageDialog.NumberInput(
                currentValue = number.value ?: 0,
                label = LabelResolver.resolve(hint),
                decimalPlaces = decimalPlaces,
                onValueChanged = { value ->
                    number.value = value.toInt()
                },
                minValue = minValue,
                maxValue = maxValue
            )
        )
    }

    /**
     * Routes by input kind. Input models of any other kind are ignored because the when has no
     * else branch.
     */
    fun onModelSelected(
        section: LogEntrySection,
        model: InputModel,
        createSummaryString: (Any) -> String
    ) {
        when (model) {
            is NumericModel -> showNumberInput(model, section, createSummaryString)
            is AddEntryFragmentEntryPointComponent -> showTextInput(model, section, createSummaryString)
        }
    }

    /**
     * Fills the dialog with the existing entry's numeric value, or 0 when there is none. A label
     * key, when present, takes priority over the default label.
     */
    private fun showNumberInput(
        model: NumericModel,
        section: LogEntrySection,
        createSummaryString: (Number) -> String
    ) {
        val currentEntry = section.findEntry(model.pid, model.subPid)
        val label = model.labelKey?.let { LabelResolver.resolve(it) } ?: model.defaultLabel
        val initialValue: Number = currentEntry?.value as? Number ?: 0

        dialogState.value = ChildProfileDialogState.Show(
            LogPageDialog.NumberInput(
                currentValue = initialValue,
                label = label,
                decimalPlaces = model.decimalPlaces,
                onValueChanged = { value ->
                    saveNumericValue(model, section, createSummaryString, value)
                },
                minValue = model.minValue,
                maxValue = model.maxValue,
            )
        )
    }

    /**
     * Parses the dialog text as a double, which throws NumberFormatException on non-numeric text.
     * It stores an Int when the number is whole or no decimals are allowed: "3.0" stores 3, and
     * "2.5" with 0 decimal places stores 2 because it is truncated. "2.5" with 1 decimal place
     * stores 2.5.
     */
    private fun saveNumericValue(
        model: NumericModel,
        section: LogEntrySection,
        createSummaryString: (Number) -> String,
        value: String
    ) {
        val doubleValue = value.toDouble()
        val storedNumber: Number =
            if (doubleValue.toInt().toDouble() == doubleValue || model.decimalPlaces <= 0) {
                doubleValue.toInt()
            } else {
                doubleValue
            }
        // The summary is built from the stored number, so it shows the truncated value when one
        // was made.
        section.addEntry(
            MetaData.create(
                model.pid,
                model.subPid,
                storedNumber,
                0,
                null,
                section.sectionId,
                model.blockId,
                createSummaryString(storedNumber),
                model.isEditable,
                model.isEditable,
            )
        )
    }

    // Stops at sections that need the user's confirmation; otherwise uploads a pending image and saves the page.
    private suspend fun saveData(location: String): SaveResult {
        // These outcome values become the SaveResult. redirect stays null unless the repository
        // save succeeds.
        var confirmClear = false
        var imageSection: SectionUiModel? = null
        var dataSaved = false
        var redirect: OviaActor? = null
        val saveDate = date.value ?: LocalDate.now()

        // Active sections are checked in order. A section whose isOnDate accepts the save date is
        // persisted, and its stored integer is reset to -1. A complete TimeSection on another date
        // stores its end time as minutes after midnight. Any other active section sets
        // confirmClear.
        model.sections.forEach { section ->
            if (section is SectionUiModel) {
                // The last section with a non-empty local image path wins, and only that section
                // is uploaded.
                if (!section.imagePath.isNullOrEmpty()) imageSection = section
            }
            if (section.isActive) {
                when {
                    section.isOnDate(saveDate) -> {
                        section.persist(null, saveDate)
                        config.setIntByIndex(section.sectionId, -1)
                    }

                    section is TimeSection && section.isComplete -> {
                        // Counts minutes from midnight to the end time; 07:45 gives 465.
                        val duration = Duration.between(
                            LocalTime.parse("00:00"),
                            section.endTime.value as Temporal
                        ).toMinutes().toInt()
                        config.setIntByIndex(section.sectionId, duration)
                    }

                    else -> {
                        confirmClear = true
                        // The section is cleared only if the user confirms, and nothing is
                        // uploaded or saved on this pass.
                        dialogState.value = ChildProfileDialogState.Show(
                            LogPageDialog.ConfirmClear(section) {
                                clearSection(section)
                            }
                        )
                    }
                }
            }
        }

        // Upload and save run only when no section is waiting for confirmation.
        if (!confirmClear) {
            uiState.value = UiState.Loading

            val pendingImageSection = imageSection
            if (pendingImageSection != null) {
                // imagePath was checked non-empty in the loop above. An upload error resumes with
                // an exception, so the page save below is not reached. The uploaded image's URL is
                // saved as the section's entry.
                val imageUrl = uploadImage(pendingImageSection.imagePath!!)
                pendingImageSection.setImageUrl(imageUrl)
                pendingImageSection.persist(null, saveDate)
            }

            // The saved timestamp pairs the page date with the current time of day, falling back
            // to now when the date is null.
            val time: LocalDateTime = date.value
                ?.atTime(LocalTime.now())
                ?: LocalDateTime.now()

            // On failure nothing is logged and dataSaved stays false, but a result is still
            // returned.
            val saveResult = repository.saveLogPage(model, time)
            if (saveResult.isSuccessful) {
                redirect = saveResult.actor
                logSectionsSaved(saveResult.sectionsChanged, location)
                dataSaved = true
            }
        }
        return SaveResult(confirmClear, dataSaved, redirect)
    }

    /**
     * Logs one event per changed section id. Then it logs one summary event with the count and the
     * location passed to saveData, such as "day" from date navigation.
     */
    private fun logSectionsSaved(
        sectionsChanged: HashSet<Int>,
        location: String
    ) {
        sectionsChanged.forEach { sectionId ->
            Analytics.logEvent(
                "DataSectionSaved",
                "sectionID", sectionId.toString()
            )
        }
        Analytics.logEventWithParams(
            "DataEntrySaved",
            mapOf("nSections" to sectionsChanged.size.toString(), "location" to location)
        )
    }

    /**
     * Fills the dialog from the model's text, or with an empty string when it is null. The
     * existing entry is captured now so that a blank answer can remove it later.
     */
    private fun showTextInput(
        model: AddEntryFragmentEntryPointComponent,
        section: LogEntrySection,
        createSummaryString: (String) -> String
    ) {
        val currentEntry = section.findEntry(model.pid, model.subPid)
        val text = model.text ?: ""
        dialogState.value = ChildProfileDialogState.Show(
            LogPageDialog.TextInput(text, model.maxLength) { value ->
                saveTextEntry(currentEntry, section, model, createSummaryString, value)
            }
        )
    }

    /**
     * Blank input deletes the captured entry, if there is one, instead of saving. Non-blank text
     * is stored with a timestamp that joins the page date to the current time in the yyyy-MM-dd
     * HH:mm:ss pattern.
     */
    private fun saveTextEntry(
        currentEntry: MetaData?,
        section: LogEntrySection,
        model: AddEntryFragmentEntryPointComponent,
        createSummaryString: (String) -> String,
        value: String
    ) {
        if (value.isBlank()) {
            if (currentEntry != null) {
                section.removeEntry(currentEntry)
            }
            return
        }
        val ld: LocalDateTime = LocalDateTime.of(date.value, LocalTime.now())
        section.addEntry(
            MetaData.create(
                model.pid,
                model.subPid,
                value,
                0,
                ld.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                section.sectionId,
                model.blockId,
                createSummaryString(value),
                model.isEditable,
                false
            )
        )
    }

    /**
     * Zero means no entry, so it removes any existing entry rather than storing 0. Other values
     * are stored with no summary text.
     */
    fun setNumericValue(value: Int, section: LogEntrySection, model: NumericModel) {
        if (value == 0) {
            val currentEntry = section.findEntry(model.pid, model.subPid)
            if (currentEntry != null) {
                section.removeEntry(currentEntry)
            }
        } else {
            section.addEntry(
                MetaData.create(
                    model.pid,
                    model.subPid,
                    value,
                    0,
                    null,
                    section.sectionId,
                    model.blockId,
                    null,
                    false,
                    false
                )
            )
        }
    }

    /**
     * Removes the model's entry if one exists; otherwise it does nothing.
     */
    fun clearNumericValue(section: LogEntrySection, model: NumericModel) {
        val currentEntry = section.findEntry(model.pid, model.subPid)
        if (currentEntry != null) {
            section.removeEntry(currentEntry)
        }
    }

    /**
     * If the page never loaded, there is nothing to save, and the screen is told to close with
     * false for saved data. Otherwise the page is saved, and the screen closes with whether data
     * was saved and any redirect actor from the repository.
     */
    fun onSave(location: String) {
        if (!::model.isInitialized) {
            uiState.value = UiState.ShowContent(LogPageContent.Close(false))
            return
        }
        // LogPageError.Save is handed to launchInScope as its error state, which the date
        // navigation saves do not pass.
        viewModelScope.launchInScope(startState = null, errorState = LogPageError.Save) {
            val result = saveData(location)
            if (!result.hasErrors) {
                uiState.value = UiState.ShowContent(
                    LogPageContent.Close(result.dataSaved, result.redirect)
                )
            }
        }
    }

    /**
     * Wraps the uploader's callback as a suspending call. The coroutine resumes with whatever
     * ImageUploadCallback passes back.
     */
    private suspend fun uploadImage(path: String): String? =
        suspendCoroutine { cont ->
            imageUploader.upload(path, ImageUploadCallback(cont))
        }

    /**
     * After a start time is picked, the end time is cleared if it is set, otherwise the duration
     * is. The start time then keeps at most one of the other two values.
     */
    fun onStartTimeTapped(section: TimeSection) {
        showTimePicker(section.startTime, R.string.start) {
            toggleTimeOnSelect(section)
        }
    }

    /**
     * After an end time is picked, the duration is cleared if a start time exists, otherwise the
     * start time is. The end time then keeps at most one of the other two values.
     */
    fun onEndTimeTapped(section: TimeSection) {
        showTimePicker(section.endTime, R.string.end) {
            clearTimeOnSelect(section)
        }
    }

    /**
     * The picker opens on the section's current duration in minutes, or null when none is set.
     */
    fun onDurationTapped(section: TimeSection) {
        dialogState.value = ChildProfileDialogState.Show(
            LogPageDialog.DurationPicker(
                selectionTitle = LabelText(R.string.duration),
                currentDuration = section.durationMinutes.value,
                onSetDuration = { hour, minute ->
                    setDurationMinutes(section, hour, minute)
                }
            )
        )
    }

    /**
     * When the section accepts the page date, its entry is persisted with the built summary, the
     * section is selected, and its stored integer is reset to -1. The callback runs only if
     * persist returned an entry with summary text. Otherwise the user is asked to confirm clearing
     * the section.
     */
    fun addSummaryEntry(
        section: LogEntrySection,
        createSummaryString: (LogEntrySection) -> String,
        onAddedToSummary: (String) -> Unit
    ) {
        val saveDate = date.value ?: LocalDate.now()
        if (section.isOnDate(saveDate)) {
            val entry = section.persist(createSummaryString(section), saveDate)
            selectSection(section.sectionId)
            if (entry != null) {
                entry.summaryString?.let(onAddedToSummary)
            }
            config.setIntByIndex(section.sectionId, -1)
        } else {
            dialogState.value = ChildProfileDialogState.Show(
                LogPageDialog.ConfirmClear(section) {
                    clearSection(section)
                }
            )
        }
    }

    private fun clearSection(section: LogSection) {
        section.clear()
    }

    /**
     * Clears the section, resets its stored integer to -1, and selects the section again.
     */
    fun resetSection(section: LogSection) {
        clearSection(section)
        config.setIntByIndex(section.sectionId, -1)
        selectSection(section.sectionId)
    }

    /**
     * Copies a search hit into an entry that keeps the hit's own section id and summary. The
     * callback receives no text.
     */
    fun addSearchResult(
        sectionUiModel: LogSection,
        searchMetaData: SearchMetaData,
        onAddedToSummary: () -> Unit
    ) {
        sectionUiModel.addEntry(
            MetaData.create(
                searchMetaData.pid,
                searchMetaData.subPid,
                searchMetaData.value,
                0,
                null,
                searchMetaData.sectionId,
                searchMetaData.blockId,
                searchMetaData.summary,
                false,
                false
            )
        )
        onAddedToSummary()
    }

    private fun toggleTimeOnSelect(section: TimeSection) {
        if (section.endTime.value != null) {
            section.clearEndTime()
        } else if (section.durationMinutes.value != null) {
            section.clearDuration()
        }
    }

    private fun clearTimeOnSelect(section: TimeSection) {
        if (section.startTime.value != null) {
            section.clearDuration()
        } else if (section.durationMinutes.value != null) {
            section.clearStartTime()
        }
    }

    /**
     * LocalTime.of throws for hours outside 0..23 or minutes outside 0..59, and onTimeSet runs
     * only after the field is set.
     */
    private fun setTimeAndRun(
        time: FormField<LocalTime?>,
        onTimeSet: (() -> Unit)?,
        hour: Int,
        minute: Int
    ) {
        time.value = LocalTime.of(hour, minute)
        onTimeSet?.invoke()
    }

    /**
     * The picker defaults to the field's current time, or to the current clock time when the field
     * is empty.
     */
    fun showTimePicker(
        time: FormField<LocalTime?>,
        title: Int = R.string.time,
        onTimeSet: (() -> Unit)? = null
    ) {
        val currentTime = LocalTime.now()

        dialogState.value = ChildProfileDialogState.Show(
            LogPageDialog.TimePicker(
                ChildSelectorContent(
                    title = title,
                    defaultHour = time.value?.hour ?: currentTime.hour,
                    defaultMinute = time.value?.minute ?: currentTime.minute,
                    onTimeSet = { hour, minute ->
                        setTimeAndRun(time, onTimeSet, hour, minute)
                    }
                )
            )
        )
    }

    /**
     * Announces the removal only when the entry has summary text.
     */
    fun removeEntry(
        section: LogSection,
        value: MetaData,
        announceRemovedFromSummary: (String) -> Unit
    ) {
        section.removeEntry(value)
        value.summaryString?.let(announceRemovedFromSummary)
    }

    /**
     * For example, 2 hours 15 minutes stores 135. If an end time is set, the start time is
     * cleared, so the end time and duration remain.
     */
    private fun setDurationMinutes(
        section: TimeSection,
        hour: Int,
        minute: Int
    ) {
        section.durationMinutes.value = (hour * 60) + minute
        if (section.endTime.value != null) {
            section.clearStartTime()
        } else if (section.startTime.value != null) {
            section.clearEndTime()
        }
    }

    /**
     * A non-empty local image path takes priority and becomes a file URI. Otherwise a non-empty
     * text field value is parsed as a URI. With neither, no dialog is shown.
     */
    fun previewImage() {
        val imageUrl = pendingSection?.imagePath
        val textUrl = pendingSection?.textField?.value
        val url: Uri? = when {
            !imageUrl.isNullOrEmpty() -> Uri.fromFile(File(imageUrl))
            !textUrl.isNullOrEmpty() -> Uri.parse(textUrl)
            else -> null
        }
        url?.let {
            dialogState.value = ChildProfileDialogState.Show(
                LogPageDialog.ImagePreview(url)
            )
        }
    }

    /**
     * Each callback resumes the waiting coroutine. On success, the returned path is appended to a
     * fixed base to form the URL. The message passed to onError is not carried into the exception.
     */
    class ImageUploadCallback(
        private val continuation: Continuation<String?>
    ) : UploadCallback {
        override fun onSuccess(filePath: String) {
            continuation.resume("https://images.example/user_images/$filePath")
        }

        override fun onError(message: DisplayMessage) {
            continuation.resumeWithException(Exception("Image upload failure"))
        }
    }

}
