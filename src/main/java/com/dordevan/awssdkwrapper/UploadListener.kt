package com.dordevan.awssdkwrapper

/**
 * What TransferStateForwarder reports of one upload, by its transfer id: the percentage sent,
 * that it is running, that it completed, or that it failed or was cancelled. Only completion must
 * be handled.
 */
interface UploadListener {
    fun onProgress(id: Int, percent: Int) {}

    fun onInProgress(id: Int) {}

    fun onCompleted(id: Int)

    fun onFailed(id: Int) {}
}
