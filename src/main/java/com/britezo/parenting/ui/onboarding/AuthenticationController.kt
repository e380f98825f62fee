/*
 * Drives sign-up and onboarding: signUp saves the returned access token, acceptInviteCode sends
 * the invite code as a property update, and on success submitUserDetails runs one of three paths.
 * It uploads a profile image first, jumps ahead with a fake success when the details are complete,
 * or defers to the base presenter. When properties load successfully and children were supplied
 * through setChildrenList, saving them is handed to a ChildrenPresenter. That presenter reports
 * back through finishLoading or showFailure, since this class is its ChildrenView. Network calls
 * from this class, and those the children presenter passes to trackCall, are added to calls.
 */
package com.britezo.parenting.ui.onboarding

import android.content.Intent
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.LoginData
import com.britezo.ovia.utils.FileStorageUtils
import app.AppPreferences as AppConfig
import com.britezo.parenting.services.network.ParentingRestService
import com.britezo.parenting.services.network.update.UserDetails
import com.britezo.parenting.ui.settings.children.ChildrenPresenter
import upload.ImageUploadBuilder
import auth.AuthListener
import auth.BasePresenter
import errors.MessageFactory
import analytics.Analytics
import java.io.File
import java.util.LinkedList

class AuthenticationController(
    restService: ParentingRestService,
    configuration: AppConfig,
    listener: AuthListener,
    private val photoUpload: AwsPhotoUpload
) : BasePresenter(restService, configuration, listener), ChildrenPresenter.ChildrenView {

    /**
     * Holds a successful status while children are being saved, so finishLoading can pass it on;
     * it is cleared again on a failed load.
     */
    private var propertiesStatus: PropertiesStatus? = null

    private val childrenPresenter = ChildrenPresenter(this, photoUpload)
    /**
     * Starts empty, so onPropertiesLoaded goes straight to the base class unless setChildrenList
     * replaced the list first.
     */
    private var children: List<*> = LinkedList<Any?>()

    /**
     * Only reached from submitUserDetails with a non-empty path, so the null check below repeats
     * that guard.
     */
    private fun uploadUserImage(details: UserDetails) {
        listener.isLoading = false
        val path = details.imagePath
        if (path != null) {
            val file = File(path)
            val s3Id = ImageUploadBuilder(file, authModel.currentUserId, true)
                .isImage(FileStorageUtils.getMediaType(path) === FileStorageUtils.MediaType.IMAGE)
                .build()
            // The stored URL is built from the same id used as the upload key, so it names the
            // location the file is sent to.
            details.imageUrl = "https://s3.amazonaws.com/Britezo/user_images/$s3Id"
            photoUpload.uploadPhoto(s3Id, file,
                {
                    // Calls the base version directly, because this class's override would still
                    // see imagePath set and start the upload again.
                    super.submitUserDetails()
                }, {
                    listener.showError(MessageFactory.fromMessage(it.message))
                })
        }
    }

    fun signUp(email: String, inviteCode: String) {
        listener.isLoading = false
        // The invite code is passed twice, once as a char array and once as a string.
        calls += restService().signUp(email, inviteCode.toCharArray(), inviteCode,
            object : CallbackAdapter<LoginData>() {
                override fun onResponseSucceeded(response: LoginData?) {
                    authModel.saveAccessToken(response?.accessToken)
                    // A null response still reaches here and saves a null token before the invite
                    // code is sent.
                    acceptInviteCode(inviteCode)
                }

                override fun onResponseFailed(e: RestError) {
                    listener.isLoading = true
                    Analytics.logEvent("SignUpFailure", "cause", e.getDisplayMessage(null))
                    listener.showError(e)
                }
            }
        )
    }

    override fun finishLoading() {
        listener.isLoading = true
        // Falls back to a fake success when no status was stored.
        super.onPropertiesLoaded(propertiesStatus ?: PropertiesStatus.createFakeSuccess())
    }

    override fun showFailure() {
        listener.isLoading = true
        listener.showError(MessageFactory.create(2132019442))
    }

    override fun trackCall(call: OviaCall<*>) {
        // Tracks the children presenter's calls alongside this controller's own.
        calls += call
    }

    override fun handleLoginResult(success: Boolean, isFacebookLogin: Boolean, data: Intent?) {
        if (success && existingUser) {
            Analytics.logEvent("ExistingUserSuccessfulLogin")
        }
        super.handleLoginResult(success, isFacebookLogin, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The upload is cancelled only after the base cleanup has run.
        photoUpload.cancel()
    }

    override fun onPropertiesLoaded(status: PropertiesStatus?) {
        if (status != null && status.isSuccess) {
            if (children.isEmpty()) {
                super.onPropertiesLoaded(status)
            } else {
                // Pending children are saved first; finishLoading() completes the flow
                propertiesStatus = status
                // The children presenter ends the flow by calling finishLoading or showFailure.
                childrenPresenter.showChildren(children)
            }
        } else {
            // A null or unsuccessful status drops any stored status and clears the saved access
            // token before showing the error.
            propertiesStatus = null
            authModel.saveAccessToken(null)
            listener.showError(MessageFactory.create(2132019442))
        }
    }

    override fun submitUserDetails() {
        val details = listener.onboardingData as UserDetails
        val path = details.imagePath
        if (!path.isNullOrEmpty()) {
            uploadUserImage(details)
        } else if (details.isComplete) {
            listener.isLoading = true
            onPropertiesLoaded(PropertiesStatus.createFakeSuccess())
        } else {
            super.submitUserDetails()
        }
    }

    fun acceptInviteCode(inviteCode: String?) {
        // A null invite code does nothing, so the flow stops here with no error shown.
        if (inviteCode != null) {
            val builder: UpdatableBuilder = UpdatableBuilder
                    .Builder("1096", "invite_code", inviteCode).build(true)
            listener.isLoading = false
            calls += restService().updateData(builder, object : CallbackAdapter<PropertiesStatus>() {
                override fun onResponseSucceeded(status: PropertiesStatus) {
                    listener.isLoading = true
                    if (status.isSuccess) {
                        Analytics.logEvent("InviteAccepted")
                        // Re-enters the detail submission, which chooses between the image upload,
                        // the shortcut and the base path.
                        submitUserDetails()
                    } else {
                        listener.showError(MessageFactory.fromMessage(status.errorMessage))
                    }
                }

                override fun onResponseFailed(e: RestError) {
                    listener.isLoading = true
                    Analytics.logEvent("SignUpFailure", "cause", e.getDisplayMessage(null))
                    listener.showError(e)
                }
            })
        }
    }

    fun setChildrenList(childrenList: List<*>) {
        // Must be called before properties load for the children to be saved, and the list is kept
        // as given.
        this.children = childrenList
    }
}
