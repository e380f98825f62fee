/*
 * Uploads image files through the shared AwsUtility into the fixed "example-bucket/user_images"
 * bucket path and remembers each transfer so callers can cancel those still unfinished. The
 * companion object extends LinkRouter with the private constructor reference, and callers obtain
 * the object through instance(context).
 */
package com.dordevan.awssdkwrapper

import android.content.Context
import com.dordevan.awssdkwrapper.SingletonHolder as LinkRouter
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import java.io.File
import java.util.LinkedList

class AwsPhotoUpload private constructor(context: Context) {
    companion object :
        LinkRouter<AwsPhotoUpload, Context>(::AwsPhotoUpload) {
        /**
         * Exposes instance to Java callers as a static method on AwsPhotoUpload, delegating to the
         * inherited getInstance.
         */
        @JvmStatic
        fun instance(arg: Context): AwsPhotoUpload = super.getInstance(arg)
    }

    private val utility = AwsUtility.getInstance(context)
    /**
     * Each upload appends its observer here, and cancelPending empties the queue, so observers
     * stay queued until the next cancel even after their transfers finish.
     */
    private val pendingUploads = LinkedList<TransferObserver>()

    // Cancels every queued upload that has not completed yet.
    fun cancelPending() {
        while (pendingUploads.isNotEmpty()) {
            val observer: TransferObserver = pendingUploads.remove()
            // Observers whose transfers already completed are removed from the queue without being
            // cancelled.
            if (observer.state != TransferState.COMPLETED) {
                utility.transferUtility.cancel(observer.id)
            }
        }
    }

    fun upload(
        key: String,
        file: File,
        onSuccess: () -> Unit,
        onFailure: (Exception) -> Unit,
    ) {
        // The upload's success and failure outcomes reach the caller's lambdas through
        // UploadCallbacks, and the returned observer is kept for later cancellation.
        val observer = utility.upload2("example-bucket/user_images", file, key, UploadCallbacks(onSuccess, onFailure))
        pendingUploads.add(observer)
    }
}
