/*
 * Builds the S3 upload stack lazily as a chain in which each stage reads the previous one through
 * its delegated property: the AWSConfiguration, then a Cognito credentials provider once
 * AWSMobileClient has initialized, then an S3 client in the configured region, and finally a
 * TransferUtility. The first read of transferUtility, for example from upload2, therefore triggers
 * the whole chain, including a blocking wait for client initialization. upload2 starts a private
 * upload and attaches a TransferStateForwarder so that the caller's UploadListener hears about its
 * progress and outcome.
 */
package com.dordevan.awssdkwrapper

import android.content.Context
import com.dordevan.awssdkwrapper.SingletonHolder as LinkRouter
import com.dordevan.awssdkwrapper.UploadListener
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import java.io.File
import java.util.concurrent.CountDownLatch
import org.json.JSONException

class AwsUtility(context: Context) {
    companion object : LinkRouter<AwsUtility, Context>(::AwsUtility) {
        private fun createConfiguration(context: Context) = AWSConfiguration(context)

        private fun createCredentialsProvider(context: Context, utility: AwsUtility): AWSCredentialsProvider? {
            // The latch has a count of one and is passed to the init callback; await below returns
            // only after that latch is counted down, so the first access blocks its calling
            // thread.
            val countDownLatch = CountDownLatch(1)
            AWSMobileClient.getInstance().initialize(context, AwsUtilityInitCallback(countDownLatch))
            try {
                countDownLatch.await() //blocking
                return CognitoCredentialsProvider(utility.configuration)
            } catch (e1: InterruptedException) {
                e1.printStackTrace()
            }
            return null
        }

        private fun createS3Client(utility: AwsUtility): AmazonS3Client? {
            try {
                // Reads the region name from the "Region" field of the "S3TransferUtility" object
                // in the configuration; a JSONException here is printed and leads to a null
                // client.
                val region: Region = Region.getRegion(
                    utility.configuration
                        .optJsonObject("S3TransferUtility")
                        .getString("Region")
                )
                return AmazonS3Client(utility.credentialsProvider, region)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Reading utility.s3Client here pulls in the credentials and configuration stages.
         */
        private fun createTransferUtility(context: Context, utility: AwsUtility) =
            TransferUtility.builder()
                .context(context)
                .s3Client(utility.s3Client)
                .awsConfiguration(utility.configuration)
                .build()
    }

    /**
     * Kotlin's default lazy mode is synchronized, so each stage is created at most once even if
     * several threads read it at the same time.
     */
    private val configurationLazy = lazy { createConfiguration(context) }
    private val credentialsProviderLazy = lazy { createCredentialsProvider(context, this) }
    private val s3ClientLazy = lazy { createS3Client(this) }
    private val transferUtilityLazy = lazy { createTransferUtility(context, this) }

    private val configuration: AWSConfiguration by configurationLazy
    private val credentialsProvider: AWSCredentialsProvider? by credentialsProviderLazy
    private val s3Client: AmazonS3Client? by s3ClientLazy
    /**
     * transferUtility is the only public stage, and AwsPhotoUpload uses it directly to cancel
     * transfers.
     */
    val transferUtility: TransferUtility by transferUtilityLazy

    fun upload2(
        bucketName: String?,
        file: File,
        key: String,
        listener: UploadListener,
    ): TransferObserver {
        // With no bucket name, the overload without a bucket argument is used, which takes its
        // bucket from the configuration the builder received; both branches upload with a Private
        // ACL.
        val uploadObserver = if (bucketName == null) {
            transferUtility.upload(key, file, CannedAccessControlList.Private)
        } else {
            // if specific bucket name is provided then use it
            transferUtility.upload(bucketName, key, file, CannedAccessControlList.Private)
        }
        // The listener is attached after the upload has started, and the observer is returned so
        // the caller can track or cancel that transfer.
        uploadObserver.setTransferListener(TransferStateForwarder(listener))
        return uploadObserver
    }
}
