package com.dordevan.awssdkwrapper

import com.dordevan.awssdkwrapper.UploadListener

/**
 * Passes on completion to onSuccess and a failed or cancelled upload to onFailure; progress events
 * keep the interface's own behaviour.
 */
class UploadCallbacks(
    private val onSuccess: () -> Unit,
    private val onFailure: (Exception) -> Unit,
) : UploadListener {

    override fun onCompleted(id: Int) {
        onSuccess()
    }

    override fun onFailed(id: Int) {
        onFailure(Exception("Upload failed"))
    }
}
