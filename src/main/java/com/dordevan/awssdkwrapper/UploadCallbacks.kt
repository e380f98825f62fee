package com.dordevan.awssdkwrapper

import com.dordevan.awssdkwrapper.UploadListener

/**
 * Passes on only the completion event; other UploadListener events keep the interface's own
 * behaviour.
 */
class UploadCallbacks(
    private val onSuccess: () -> Unit,
    private val onFailure: (Exception) -> Unit,
) : UploadListener {

    override fun onCompleted(id: Int) {
        onSuccess()
    }
}
