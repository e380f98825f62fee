/*
 * Adapts the SDK's TransferListener callbacks to an UploadListener. It logs each event under the
 * "AwsUtility" tag, converts byte counts into a whole percentage, and maps transfer states onto
 * in-progress, completed and failed calls.
 */
package com.dordevan.awssdkwrapper

import com.dordevan.awssdkwrapper.UploadListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import timber.log.Timber

class TransferStateForwarder(
    private val listener: UploadListener,
) : TransferListener {
    /**
     * Errors are only logged here; the listener learns of a failure only when a FAILED or CANCELED
     * state arrives.
     */
    override fun onError(id: Int, e: Exception) {
        Timber.tag("AwsUtility").d(e)
    }

    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
        // The float division truncates to an int. For example, 512 of 2048 bytes gives 25. If
        // bytesTotal is 0, then 0/0 is NaN and gives 0, while a positive bytesCurrent gives
        // Infinity, which becomes Int.MAX_VALUE.
        val percent = (bytesCurrent.toFloat() / bytesTotal * 100).toInt()
        val valueString = "ID: $id " +
                "bytesCurrent: $bytesCurrent " +
                "bytesTotal: $bytesTotal $percent%"
        Timber.tag("AwsUtility").d(valueString)
        listener.onProgress(id, percent)
    }

    override fun onStateChanged(id: Int, newState: TransferState) {
        Timber.tag("AwsUtility").d("OnStateChanged: %s for ID %d", newState.name, id)
        // FAILED and CANCELED both report onFailed; states such as waiting or paused are ignored.
        when (newState) {
            TransferState.IN_PROGRESS -> listener.onInProgress(id)
            TransferState.COMPLETED -> listener.onCompleted(id)
            TransferState.FAILED,
            TransferState.CANCELED,
            -> listener.onFailed(id)
            else -> {
                // don't care
            }
        }
    }
}
