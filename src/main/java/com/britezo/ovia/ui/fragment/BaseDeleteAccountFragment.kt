/*
 * Abstract screen offering two account actions: deleting the account after a dialog confirms it,
 * and unsubscribing straight from a button. Both actions run on the main thread through
 * runNetworkRequest and switch the shared toggle between progress and content. runNetworkRequest
 * shows progress first and content again in its finally block. A successful delete is handed to
 * the subclass's onAccountDeleted, and a successful unsubscribe leaves the screen. The toggle is
 * only created in onViewCreated, so no request may start before the view exists.
 */
package com.britezo.ovia.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.BaseApplication
import app.dialogs.ChildPersonalInfoModel
import app.resources.ColorRes
import app.resources.StringRes
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.data.network.update.DeleteAccountUpdate
import com.britezo.ovia.data.network.update.UnsubscribeUpdate
import com.britezo.ovia.ui.utils.ProgressShowToggle.State.CONTENT
import com.britezo.ovia.ui.utils.ProgressShowToggle.State.PROGRESS
import com.britezo.ovia.ui.utils.ProgressToggleController
import com.britezo.ovia.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import phrase.PhraseBuilder
import snackbar.SnackbarUtils
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

abstract class BaseDeleteAccountFragment : OviaBaseFragment(),
    NetworkingDelegate {

    /**
     * Every request path and error handler writes to this, so it must be assigned before any of
     * them runs.
     */
    private lateinit var toggle: ProgressToggleController
    private val supervisorJob = SupervisorJob()
    /**
     * Request lambdas run on the main dispatcher, so they can touch views directly; the supervisor
     * job keeps one failed child from cancelling the scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + supervisorJob


    /**
     * Sends DeleteAccountUpdate through deleteDataCoroutine; a failed response shows a snackbar,
     * while a thrown exception goes to onRequestError instead.
     */
    private fun deleteAccount() {
        toggle.state = PROGRESS
        runNetworkRequest {
            val update = DeleteAccountUpdate()
            val restService = BaseApplication.getInstance().restService
            val response = restService.deleteDataCoroutine(update)
            if (response.isSuccess) {
                onAccountDeleted()
            } else {
                toggle.state = CONTENT
                SnackbarUtils.make(
                    activity,
                    StringRes.deleteAccountError,
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun showDeleteDialog() {
        // Deletion runs only from the dialog's confirm callback, never straight from the button.
        ChildPersonalInfoModel.newInstance {
            deleteAccount()
        }.show(requireFragmentManager(), "DeleteAccountDialog")
    }

    private fun onUnsubscribeConfirmed() {
        unsubscribe()
    }

    /**
     * Sends UnsubscribeUpdate through updateDataCoroutine; on success it leaves the screen by back
     * press, on failure it shows an error snackbar.
     */
    private fun unsubscribe() {
        toggle.state = PROGRESS
        runNetworkRequest {
            val update = UnsubscribeUpdate()
            val restService = BaseApplication.getInstance().restService
            val response = restService.updateDataCoroutine(update)
            if (response.isSuccess) {
                activity?.onBackPressed()
            } else {
                toggle.state = CONTENT
                SnackbarUtils.make(
                    requireActivity(),
                    StringRes.unsubscribeError,
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }

    protected abstract fun onAccountDeleted()

    /**
     * requireContext throws once the fragment is detached, so a failure to show the message is
     * only logged.
     */
    override fun onRequestError(e: Exception) {
        toggle.state = CONTENT
        Timber.e(e)
        try {
            SnackbarUtils.makeWithMessage(
                activity, NetworkUtils.getGeneralizedErrorMessage(
                    requireContext()
                ), Snackbar.LENGTH_SHORT
            ).show()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    override fun setLoading(enabled: Boolean) {
        // false shows progress and true shows content, which matches runNetworkRequest passing
        // false before the request and true in its finally block.
        toggle.state = if (enabled) CONTENT else PROGRESS
    }

    override fun getScreenTitle(): String {
        return "DeleteAccountFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.setTitle(StringRes.deleteAccountTitle)
        return inflater.inflate(
            ColorRes.fragmentDeleteAccount,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toggle = ProgressToggleController(activity, view)
        val textView = view.findViewById<TextView>(ViewIds.deleteAccountDescription)
        // The application_name placeholder in the message is filled with the app's name.
        val spannableString = PhraseBuilder.from(resources, StringRes.deleteAccountMessage)
            .put("application_name", AppUtils.getAppName(activity))
            .format()
        textView.text = spannableString
        val btnDeleteAccount = view.findViewById<MaterialButton>(ViewIds.deleteAccountButton)
        val btnUnsubscribe = view.findViewById<MaterialButton>(ViewIds.unsubscribeButton)
        btnDeleteAccount.setOnClickListener {
            showDeleteDialog()
        }
        btnUnsubscribe.setOnClickListener {
            onUnsubscribeConfirmed()
        }
    }

    companion object
}
