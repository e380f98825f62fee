/*
 * Drives an add-or-edit entry form: initFromArguments picks where the AddEntryUiModel comes from
 * (a passed model, a milestone fetched by id, or a blank entry at the current time) and copies it
 * into Compose state fields. Edits reach those fields through the setters and on*Changed handlers,
 * which also clear field errors. save validates, copies the form state back into model, may launch
 * a delete request for the old entry or its media, then builds a property map and either uploads
 * the chosen image first or sends the update directly. The server reply becomes a UiState for the
 * screen, and model must be set before save or the derived getters are read.
 */
package com.britezo.parenting.ui.fragments.addentry.mvvm

import android.graphics.Bitmap
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ChildProfileDialogState
import com.britezo.ovia.viewmodel.ErrorType
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel
import database.ParentingDatabase
import dates.DateUtils2
import dialogs.ItemClickListener
import kotlinx.coroutines.launch
import app.photo.PhotoUploader
import app.photo.UploadCallback
import timber.log.Timber
import app.util.DisplayMessage
import java.time.LocalDateTime

class AddEntryViewModel(
    private val restService: ParentingRestService,
    private val dataStorage: ParentingDatabase,
    private val imageUploader: PhotoUploader,
) : AbstractViewModel() {
    /**
     * Reads from dataStorage on every access; nothing is cached here.
     */
    val children get() = dataStorage.getChildProfiles()

    /**
     * Set by initFromArguments or loadMilestoneById; reading it before either has assigned it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var model: AddEntryUiModel

    private val _selectedDate = mutableStateOf(LocalDateTime.now())
    /**
     * -1 means nothing has been chosen yet, which isValid reports as an error.
     */
    private val _milestoneIdState = FormField(-1)
    private val _titleState = FormField("")
    private val _description = mutableStateOf("")
    private val _notes = mutableStateOf<String?>(null)
    private val _imagePath = mutableStateOf<String?>(null)
    private val _bitmap = mutableStateOf<Bitmap?>(null)

    private val _expanded = mutableStateOf(false)

    val selectedDate
        get() = _selectedDate.value

    val milestoneIdState
        get() = _milestoneIdState

    val titleState get() = _titleState

    val description get() = _description.value

    val notes get() = _notes.value

    val imagePath get() = _imagePath.value

    val expanded get() = _expanded.value

    val bitmap get() = _bitmap.value

    // The names the add entry screen reads these by: the entry (uiModel), the kept remote media
    // (attachmentPath, held in notes) and the video's thumbnail (videoThumbnail, the bitmap).
    val uiModel get() = model
    val attachmentPath get() = notes
    val videoThumbnail get() = bitmap
    val isCustomMilestone get() = model.dataType == 546

    fun updateAttachment(path: String?) = setNotes(path)

    fun updateVideoThumbnail(thumbnail: Bitmap?) = setBitmap(thumbnail)

    /**
     * A parcelled model wins, then a milestone id other than -1, then a blank entry. Bundle.getInt
     * returns 0 for a missing key, so only a null Bundle leaves milestoneId at -1 and reaches the
     * blank branch.
     */
    fun initFromArguments(arguments: Bundle?) {
        var model: AddEntryUiModel? = null
        var milestoneId = -1
        var childId = -1
        arguments?.let {
            model = it.getParcelable("extra_model")
            milestoneId = it.getInt("extra_milestone_id")
            childId = it.getInt("extra_child_id")
        }
        when {
            model != null -> {
                this.model = model
                loadFromModel()
                // This branch finishes synchronously, while the milestone branch emits the same
                // state only after its network call returns.
                _uiState.value = UiState.ShowContent(AddEntryLoadingComplete.INSTANCE)
            }

            milestoneId != -1 -> {
                loadMilestoneById(milestoneId, childId)
            }

            else -> {
                this.model = AddEntryUiModel.ofDateTime(LocalDateTime.now())
                loadFromModel()
                _uiState.value = UiState.ShowContent(AddEntryLoadingComplete.INSTANCE)
            }
        }
    }

    /**
     * Seeds every form field from the model; the milestone field takes model.originalChildId.
     */
    private fun loadFromModel() {
        setSelectedDate(model.originalDate)
        _milestoneIdState.value = model.originalChildId
        _titleState.value = model.titleText
        setDescription(model.noteText)
        setNotes(model.imageUrl)
    }

    fun setMilestoneId(childId: Int) {
        _milestoneIdState.hasError = false
        _milestoneIdState.value = childId
    }

    /**
     * The picker receives the current date as epoch millis, and a picked date is set at start of
     * day, so any time of day is dropped.
     */
    fun showDatePicker() {
        _dialogState.value = ChildProfileDialogState.Show(
            DatePickerState(
                ItemClickListener(
                    currentDate = DateUtils2.toEpochMillis(
                        selectedDate
                    ),
                    onDateSelected = {
                        val date = DateUtils2.toLocalDate(it)
                        setSelectedDate(date.atStartOfDay())
                    },
                )
            )
        )
    }

    /**
     * The title error stands for "the entry has no content at all", so adding any content clears
     * it.
     */
    fun onDescriptionChanged(input: String) {
        _titleState.hasError = false
        setDescription(input)
    }

    fun onImageSelected(imgPath: String?) {
        _titleState.hasError = false
        setImagePath(imgPath)
    }

    fun onTitleChanged(input: String) {
        _titleState.hasError = false
        _titleState.value = input
    }

    fun save() {
        if (!isValid()) {
            return
        }

        // Loading stays until onSaveResponse, the upload callback's onError or error handling
        // replaces it.
        _uiState.value = UiState.Loading

        // Form state is copied into model because uploadMediaAndSave and updateEntry read only
        // from model.
        model.inputDate = selectedDate
        model.childId = milestoneIdState.value
        model.titleText = titleState.value
        model.noteText = description

        // When an edit moves the entry to another child, date or data type, the old entry is
        // deleted under its original keys. launch returns at once, so the upload or save below
        // starts without waiting for the deletion.
        if (model.isEditMode &&
            (model.isChildChanged() || model.isDateChanged() || model.dataType != model.originalDataType)
        ) {
            viewModelScope.launch { deleteEntry() }
        } else if (model.shouldDeleteExistingMedia || !model.mediaUri.isNullOrEmpty() && model.hasAnyMedia()) {
            viewModelScope.launch { deletePreviousMedia() }
        }
        uploadMediaAndSave()
    }

    /**
     * Both checks always run, so both fields can show errors after one save.
     */
    private fun isValid(): Boolean {
        var isValid = true
        if (_milestoneIdState.value == -1) {
            _milestoneIdState.hasError = true
            isValid = false
        }

        // The empty-content check is skipped when dataType is 549.
        if (titleState.value.isEmpty() &&
            description.isEmpty() &&
            imagePath.isNullOrEmpty() &&
            notes.isNullOrEmpty() &&
            bitmap == null &&
            model.dataType != 549
        ) {
            // When the title error is already showing, another failed save toggles expanded
            // instead of setting the error again.
            if (_titleState.hasError) {
                setExpanded(!expanded)
            } else {
                _titleState.hasError = true
            }
            isValid = false
        }

        return isValid
    }

    /**
     * Built from originalDate, originalDataType and originalChildId, so it targets the entry as it
     * was before editing.
     */
    private suspend fun deleteEntry() {
        this.executeSuspend {
            val request = UpdatableBuilder.Builder(model.originalDate)
                .addBasicTimestampProperty("${model.originalDataType}", 1, true)
                .build()
            restService.deleteChildItem(model.originalChildId, request)
        }
    }

    private suspend fun deletePreviousMedia() {
        // The content value depends only on whether the model has a video; the same two keys hold
        // the video and image URLs in uploadMediaAndSave.
        val content = if (model.hasVideo()) {
            "36"
        } else {
            "6"
        }
        this.executeSuspend {
            val request = UpdatableBuilder
                .Builder(model.originalDate)
                .addTimestampKeyValueProperty(
                    "1067",
                    "${model.dataType}",
                    content,
                    true,
                )
                .build()
            restService.deleteChildItem(model.originalChildId, request)
        }
    }

    /**
     * The builder is created with model.inputDate on the caller's thread; build and the request
     * run in the coroutine, and the response goes to onSaveResponse. SaveAfterUploadCallback also
     * calls this after an upload.
     */
    fun updateEntry(propertyMap: Map<String, String?>) {
        var updatableBuilder = UpdatableBuilder
            .Builder(model.inputDate)
        updatableBuilder =
            updatableBuilder.addTimestampMappedProperty("${model.dataType}", propertyMap, true)
        viewModelScope.launch {
            executeSuspend {
                val requestBody = updatableBuilder.build()
                val response = restService.updateChildData(model.childId, requestBody)
                onSaveResponse(response)
            }
        }
    }

    private fun uploadMediaAndSave() {
        // Example: milestoneId 12 with note "hi" gives {"3":"12","15":"hi"}; milestoneId -1 with
        // title "First steps" gives {"21":"First steps","15":"hi"}. Video and image URLs are added
        // only when non-empty.
        val properties = mutableMapOf<String, String?>()
        if (model.milestoneId > -1) {
            properties["3"] = "${model.milestoneId}"
        } else {
            properties["21"] = model.titleText
        }

        properties["15"] = model.noteText
        if (!model.videoUrl.isNullOrEmpty()) {
            properties["36"] = "${model.videoUrl}"
        }

        if (!model.imageUrl.isNullOrEmpty()) {
            properties["6"] = "${model.imageUrl}"
        }
        // Only image media with a local mediaUri is uploaded before saving; everything else is
        // sent at once with the URLs already on the model.
        if (model.mediaType == FileStorageUtils.MediaType.IMAGE && !model.mediaUri.isNullOrEmpty()) {
            imageUploader.upload(
                model.mediaUri!!,
                SaveAfterUploadCallback(properties, this)
            )
        } else {
            updateEntry(properties)
        }
    }

    private class SaveAfterUploadCallback(
        private val map: MutableMap<String, String?>,
        private val model: AddEntryViewModel,
    ) : UploadCallback {
        /**
         * Overwrites the image key with the uploaded file's path behind a fixed prefix, replacing
         * any earlier imageUrl, then sends the same map.
         */
        override fun onSuccess(filePath: String) {
            map["6"] = "https://s3.amazonaws.com/example-bucket/user_images/" + filePath
            model.updateEntry(map)
        }

        /**
         * Upload failure ends loading with ImageUploadError, and no update request is sent.
         */
        override fun onError(error: DisplayMessage?) {
            model._uiState.value = UiState.ShowContent(ImageUploadError(error))
        }
    }

    private fun onSaveResponse(response: PropertiesStatus) {
        if (response.isSuccess) {
            _uiState.value = UiState.ShowContent(
                if (model.isEditMode) {
                    AddEntryUpdateSuccess.INSTANCE
                } else {
                    AddEntryCreateSuccess.INSTANCE
                }
            )
        } else {
            // The failure carries no detail from the response.
            _uiState.value = UiState.Error(RestError(null))
        }
    }

    fun setSelectedDate(selectedDate: LocalDateTime) {
        _selectedDate.value = selectedDate
    }

    fun setDescription(description: String) {
        _description.value = description
    }

    fun setImagePath(imagePath: String?) {
        _imagePath.value = imagePath
    }

    fun setNotes(notes: String?) {
        _notes.value = notes
    }

    fun setExpanded(expanded: Boolean) {
        _expanded.value = expanded
    }

    fun setBitmap(bitmap: Bitmap?) {
        this._bitmap.value = bitmap
    }

    /**
     * Shows Loading until the reply arrives, then builds the model from only the first milestone
     * in the returned list and loads it into the form.
     */
    fun loadMilestoneById(milestoneId: Int, childId: Int) {
        _uiState.value = UiState.Loading
        viewModelScope.launch {
            executeSuspend {
                val milestonesResponse = restService.getMilestone(milestoneId)
                if (!milestonesResponse.isSuccessful && milestonesResponse.body() == null) {
                    _uiState.value = UiState.Error(RestError(null))
                    return@executeSuspend
                }
                model = AddEntryUiModel.fromMilestone(
                    milestonesResponse.body()!!.milestones[0],
                    childId
                )
                loadFromModel()
                _uiState.value = UiState.ShowContent(AddEntryLoadingComplete.INSTANCE)
            }
        }
    }

    /**
     * Logs the exception, then delegates with a null errorType, so the passed errorType is not
     * forwarded.
     */
    override fun handleError(e: Exception, errorType: ErrorType?) {
        Timber.d(e)
        super.handleError(e, null)
    }
}
