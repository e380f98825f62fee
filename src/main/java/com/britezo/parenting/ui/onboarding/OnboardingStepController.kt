/*
 * Drives the last onboarding steps on top of OnboardingPresenter: sign-up with an invite code,
 * redeeming that code, then uploading the user's avatar and the children's photos before the
 * presenter's own status handling finishes. A successful sign-up stores the token and user code
 * and then redeems the code, and a successful redemption calls onContinue. onContinue either
 * uploads the avatar first or goes straight on. While ChildPhotoUploader works, a successful
 * status waits in pendingStatus, and onAllUploaded passes it to the superclass.
 */
package com.britezo.parenting.ui.onboarding

import android.content.Intent
import app.onboarding.OnboardingPresenter
import app.onboarding.OnboardingView
import app.update.ChildUpdate
import app.util.DisplayMessage
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.LoginData
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.services.network.update.UserDetails
import com.britezo.parenting.ui.settings.children.ChildPhotoUploader
import export.UploadRequest
import analytics.Analytics
import java.io.File
import java.util.LinkedList

class OnboardingStepController(
    restService: ParentingRestService,
    configuration: ParentingPreferences,
    listener: OnboardingView,
    private val awsPhotoUpload: AwsPhotoUpload
) : OnboardingPresenter(restService, configuration, listener), ChildPhotoUploader.UploadCallback {

    /**
     * Reports back through this class's onAllUploaded and onUploadFailed.
     */
    private val childrenController = ChildPhotoUploader(this, awsPhotoUpload)
    /**
     * Empty until setChildren is called; with an empty list, applyPropertiesStatus skips the photo
     * uploads.
     */
    private var children: List<ChildUpdate> = LinkedList()
    /**
     * Holds a successful status until child photos finish uploading; set to null on failure.
     */
    private var pendingStatus: PropertiesStatus? = null

    fun setChildren(childrenList: List<ChildUpdate>) {
        // Keeps the caller's list itself, which is read only when applyPropertiesStatus runs.
        this.children = childrenList
    }

    fun signUpWithInviteCode(email: String, inviteCode: String) {
        onboardingView.setBusy(false)
        val signUpCall = api.signUp(
            email,
            inviteCode.toCharArray(),
            inviteCode,
            object : CallbackAdapter<LoginData>() {
                override fun onResponseSucceeded(data: LoginData?) {
                    appPreferences.accessToken = data?.accessToken
                    appPreferences.userCode = data?.userCode
                    // A null data leaves both preferences null, yet the code is still redeemed.
                    redeemInviteCode(inviteCode)
                }

                override fun onResponseFailed(restError: RestError) {
                    onboardingView.setBusy(true)
                    Analytics.logEventWithAttribute(
                        "SignUpFailure",
                        "cause",
                        restError.getDisplayMessage(null)
                    )
                    onboardingView.setStep(restError)
                }
            })
        calls.add(signUpCall)
    }

    override fun onAllUploaded() {
        onboardingView.setBusy(true)
        // With no stored status, createFakeSuccess is passed instead, so the superclass step still
        // runs.
        super.applyPropertiesStatus(pendingStatus ?: PropertiesStatus.createFakeSuccess())
    }

    override fun onUploadFailed() {
        onboardingView.setBusy(true)
        onboardingView.setStep(DisplayMessage.create(R.string.signup_failed))
    }

    /**
     * The step after the children (or after the details of an existing user): send what was
     * entered and finish.
     */
    fun next() {
        onContinue()
    }

    override fun onCallStarted(call: OviaCall<*>) {
        // Calls reported here join calls alongside the ones this class starts itself.
        calls.add(call)
    }

    override fun onLoggedIn(success: Boolean, isNewUser: Boolean, next: Intent?) {
        // Logs only when an existing user's login succeeds; every outcome is still passed to the
        // superclass.
        if (success && isExistingUser) {
            Analytics.logEvent("ExistingUserSuccessfulLogin")
        }
        super.onLoggedIn(success, isNewUser, next)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending photo uploads are cancelled after the superclass has run its own cleanup.
        awsPhotoUpload.cancelPending()
    }

    override fun applyPropertiesStatus(status: PropertiesStatus?) {
        // A null status is handled as a failure, the same as isSuccess being false.
        if (status?.isSuccess == true) {
            if (children.isEmpty()) {
                super.applyPropertiesStatus(status)
            } else {
                // The status is applied later, from onAllUploaded, once ChildPhotoUploader reports
                // that all uploads are done.
                pendingStatus = status
                childrenController.uploadPhotos(children)
            }
        } else {
            pendingStatus = null
            // Failure also clears the stored access token.
            appPreferences.accessToken = null
            onboardingView.setStep(DisplayMessage.create(R.string.signup_failed))
        }
    }

    override fun onContinue() {
        // The cast throws ClassCastException if the view's userDetails is not a UserDetails.
        val userDetails = onboardingView.userDetails as UserDetails
        // Three cases: a set path goes to uploadAvatar; no path with complete details applies a
        // success status directly; no path with incomplete details falls back to the superclass.
        if (userDetails.imagePath.isNullOrEmpty()) {
            if (userDetails.isComplete) {
                onboardingView.setBusy(true)
                applyPropertiesStatus(PropertiesStatus.createFakeSuccess())
            } else {
                super.onContinue()
            }
        } else {
            uploadAvatar(userDetails)
        }
    }

    /**
     * imagePath is replaced with the remote location once the upload succeeds, so details
     * already hold it when super.onContinue runs. A null path starts no upload.
     */
    private fun uploadAvatar(details: UserDetails) {
        onboardingView.setBusy(false)
        val avatarPath = details.imagePath
        if (avatarPath != null) {
            val file = File(avatarPath)
            val s3Config =
                UploadRequest(file, appPreferences.userCode, true).withImage(FileStorageUtils.getMediaType(avatarPath) == FileStorageUtils.MediaType.IMAGE)
                    .build()
            awsPhotoUpload.upload(
                s3Config, file,
                {
                    details.imagePath =
                        "https://s3.amazonaws.com/example-bucket/user_images/$s3Config"
                    // super.onContinue is called instead of this class's override; the override
                    // would find imagePath set and upload the avatar again.
                    super.onContinue()
                },
                { e: Exception ->
                    onboardingView.setBusy(true)
                    // The error step shows the exception's message text.
                    onboardingView.setStep(DisplayMessage.ofText(e.message))
                })
        }
    }

    fun redeemInviteCode(inviteCode: String?) {
        // A null code returns early, without changing the busy state or starting a call.
        if (inviteCode == null) {
            return
        }
        // Builds a single update that sets invite_code to the given code.
        val update = UpdatableBuilder.Builder(
            "1096",
            "invite_code",
            inviteCode
        ).build(true)
        onboardingView.setBusy(false)
        val call = api.updateData(
            update,
            object : CallbackAdapter<PropertiesStatus>() {
                override fun onResponseFailed(restError: RestError) {
                    onboardingView.setBusy(true)
                    Analytics.logEventWithAttribute(
                        "SignUpFailure",
                        "cause",
                        restError.getDisplayMessage(null)
                    )
                    onboardingView.setStep(restError)
                }

                override fun onResponseSucceeded(status: PropertiesStatus) {
                    onboardingView.setBusy(true)
                    // A response can arrive with isSuccess false; then its errorMessage is shown
                    // and the flow stops there.
                    if (status.isSuccess) {
                        Analytics.logEvent("InviteAccepted")
                        // onContinue here moves on to the avatar and children steps.
                        onContinue()
                    } else {
                        onboardingView.setStep(DisplayMessage.ofText(status.errorMessage))
                    }
                }
            })
        calls.add(call)
    }
}
