package com.dordevan.awssdkwrapper

import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import timber.log.Timber
import java.util.concurrent.CountDownLatch

/**
 * Releases the latch AwsUtility waits on once the mobile client has initialized, whether it
 * succeeded or failed.
 */
class AwsUtilityInitCallback(private val latch: CountDownLatch) : Callback<UserStateDetails> {
    override fun onResult(result: UserStateDetails?) {
        Timber.tag("AwsUtility").d("AWSMobileClient initialized: %s", result?.userState)
        latch.countDown()
    }

    override fun onError(e: Exception?) {
        Timber.tag("AwsUtility").e(e)
        latch.countDown()
    }
}
