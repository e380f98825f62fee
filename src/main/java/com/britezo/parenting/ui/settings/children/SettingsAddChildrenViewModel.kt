/*
 * Registers children from the settings screen and publishes progress through uiStateFlow. Each
 * child gets an id from the latest remote snapshot, may have its photo uploaded to S3, and is then
 * sent as a child update. registerChildren runs this work on the IO dispatcher and then checks
 * every child's uploaded flag. If all are uploaded, the local child count decides whether a
 * parenting-mode update is sent before showing Finished.
 */
package com.britezo.parenting.ui.settings.children

import androidx.lifecycle.viewModelScope
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.viewmodel.UiState
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.ui.onboarding.addchildren.AddChildrenContent
import com.britezo.parenting.ui.onboarding.addchildren.AddChildrenViewModel
import app.update.ChildUpdate
import database.ParentingDatabase
import export.UploadRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class SettingsAddChildrenViewModel(
    private val restService: ParentingRestService,
    private val config: ParentingPreferences,
    private val dataStorage: ParentingDatabase,
    private val awsPhotoUpload: AwsPhotoUpload
) : AddChildrenViewModel() {

    private fun onChildUploadSuccess() {
        viewModelScope.launch(Dispatchers.IO) {
            runInScope {
                // With zero stored children the parenting-mode property is sent first, and
                // Finished appears only if that request succeeds.
                if (dataStorage.countChildren() == 0) {
                    updateParentingMode()
                } else {
                    uiStateFlow.value = UiState.ShowContent(AddChildrenContent.Finished)
                }
            }
        }
    }

    private suspend fun processChildImage(child: ChildUpdate) {
        // uploadImage either returns true or throws, so a failed upload skips updateChild and
        // propagates out of processChildren.
        if (!uploadImage(child)) return
        updateChild(child)
    }

    private suspend fun processChildren(children: List<ChildUpdate>): List<ChildUpdate> {
        return children.map { child ->
            val data = restService.fetchLatestSnapshotAsync()
            if (data.isSuccessful()) {
                val body = data.body()!!
                if (body.isNotEmpty()) {
                    // The id is the first value of the first snapshot entry. It must be set before
                    // uploadImage and updateChild, because both read childIdValue.
                    child.setChildId(body[0].data[0].intValue)
                    if (child.hasImage()) {
                        processChildImage(child)
                    } else {
                        updateChild(child)
                    }
                }
            }
            // The child is returned even when the snapshot call fails or comes back empty; in that
            // case no update was attempted and its uploaded flag is not set here.
            child
        }
    }

    private suspend fun updateChild(child: ChildUpdate) {
        // The uploaded flag mirrors this response's success, and registerChildren checks it on
        // every child.
        restService.updateChildData(child.childIdValue, child).let { response ->
            child.setUploaded(response.isSuccess)
        }
    }

    private suspend fun updateParentingMode() {
        val updateParentingMode = UpdatableBuilder.Builder().addBasicTimestampProperty(
            "298", 1, true
        ).build(true)
        restService.updateDataCoroutine(updateParentingMode).apply {
            if (isSuccess) {
                uiStateFlow.value = UiState.ShowContent(AddChildrenContent.Finished)
            } else {
                uiStateFlow.value = UiState.Error(RestError(null))
            }
        }
    }

    private suspend fun uploadImage(child: ChildUpdate): Boolean {
        // This runs only after hasImage() passed in processChildren.
        val imagePath = child.getImagePath()!!
        val file = File(imagePath)
        val imageKey = UploadRequest(file, config.userCode, true)
            .withChildId(child.childIdValue).setImage(
                FileStorageUtils.getMediaType(child.getImagePath()) == FileStorageUtils.MediaType.IMAGE
            ).create()
        // The path is rewritten to the remote object URL before the upload, so the following
        // updateChild sends that URL instead of the local file path.
        child.setImagePath("https://s3.amazonaws.com/example-bucket/user_images/$imageKey")
        // This suspends until the upload callback fires: success resumes with true, and failure
        // rethrows the callback's exception in this coroutine.
        return suspendCoroutine { cont ->
            awsPhotoUpload.upload(
                imageKey,
                file, {
                    cont.resume(true)
                }, {
                    cont.resumeWithException(it)
                }
            )
        }
    }

    fun registerChildren(children: List<ChildUpdate>) {
        // Loading is set synchronously, before any network work starts.
        uiStateFlow.value = UiState.Loading
        viewModelScope.launch {
            runInScope {
                withContext(Dispatchers.IO) {
                    processChildren(children)
                }.let {
                    // all() is true for an empty list, so registering no children goes straight to
                    // onChildUploadSuccess.
                    if (it.all { childUpdate -> childUpdate.isUploaded() }) {
                        onChildUploadSuccess()
                    } else {
                        uiStateFlow.value = UiState.Error(RestError(null))
                    }
                }
            }
        }
    }
}
