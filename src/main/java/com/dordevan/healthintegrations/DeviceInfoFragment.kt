/*
 * Shows the detail screen for one health device or integration and lets the user connect or
 * disconnect it. A caller builds the arguments with createArguments, and onViewCreated reads them
 * back into deviceInfo, so the keys on both sides must match. Clicks on the connect or sign-in
 * button branch on deviceInfo.type. Type 0 sends a device update whose callback either opens a
 * redirect URL or closes the activity. Type 1 runs the Google Fit consent and permission flow, or
 * asks to confirm a disconnect. onActivityResult finishes both paths, using request code 5 for the
 * permission grant and 3 for a URL started through the router.
 */
package com.dordevan.healthintegrations

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.application.BaseApplication
import com.britezo.ovia.data.model.Device
import com.britezo.ovia.data.model.DeviceResponse
import com.britezo.ovia.data.network.OviaCallback
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.DeviceUpdate
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import app.dialogs.AlertDialogListener
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.utils.AppUtils
import com.squareup.picasso.Picasso
import googlefit.ConsentDialog
import googlefit.GoogleFitOptions
import navigation.Navigation
import snackbar.SnackbarUtils as SnackbarHelper
import timber.log.Timber

class DeviceInfoFragment : BaseFragment(), View.OnClickListener {

    override fun getScreenName() = "DeviceInfoFragment"

    /**
     * These views are assigned only in onViewCreated, so click handlers and async callbacks must
     * not run before the view exists.
     */
    private lateinit var imageView: ImageView
    private lateinit var deviceTextView: TextView
    private lateinit var connectButton: MaterialButton
    private lateinit var learnMoreButton: MaterialButton
    private lateinit var signInWithGoogle: MaterialButton
    /**
     * This is rebuilt from the argument bundle, not passed in as an object, so it holds only the
     * seven fields that createArguments stores.
     */
    private lateinit var deviceInfo: Device

    private val callback = object : OviaCallback<DeviceResponse> {
        override fun onRequestCanceled() {
        }

        override fun onResponseFailed(restError: RestError) {

        }

        // A non-empty redirect takes precedence over the disconnected check. If there is no
        // redirect and disconnectedDevice() is false, the screen stays as it is.
        override fun onResponseSucceeded(response: DeviceResponse) {
            if (!response.redirect.isNullOrEmpty()) {
                openUrl(response.redirect)
            } else if (response.disconnectedDevice()) {
                lifecycleActivity?.setResult(Activity.RESULT_OK)
                lifecycleActivity?.finish()
            }
        }
    }

    companion object {

        /**
         * Keys written here are read back one for one in onViewCreated. Adding a field means
         * changing both places.
         */
        fun createArguments(device: Device): Bundle = Bundle().apply {
            putString("argImageUrl", device.image)
            putString("argTitle", device.title)
            putString("argText", device.text)
            putBoolean("argConnected", device.isConnected)
            putString("argRequestBody", device.requestBody)
            putString("argUrl", device.url)
            putInt("argType", device.type)
        }

        private const val TAG = "GoogleFit"
        /**
         * Builds the same sign-in options used for the connect flow so revokeAccess targets the
         * fitness-scoped grant. The returned task is not awaited, so the buttons flip back to the
         * sign-in state at once.
         */
        private fun onDisconnectSucceeded(
            context: Context,
            fragment: DeviceInfoFragment,
            v: Void?
        ) {
            val fitnessOptions = GoogleFitOptions.get()
            val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .addExtension(fitnessOptions)
                .requestProfile()
                .build()
            GoogleSignIn.getClient(context, signInOptions).revokeAccess()
            fragment.connectButton.setText(R.string.google_fit_connect)
            fragment.showSignInButton()
            Analytics.logEvent(
                "GoogleFitIntegration",
                "action", "disconnect"
            )
            SnackbarHelper.make(
                fragment.view,
                "Google Fit successfully disconnected",
                0
            ).show()
            Timber.tag(TAG).d("Google Fit successfully disconnected")
        }

        /**
         * The current button state is left as it is. A null localizedMessage shows up as the text
         * "null" through the string template.
         */
        private fun onDisconnectFailed(fragment: DeviceInfoFragment, e: Exception) {
            SnackbarHelper.make(
                fragment.view,
                "Google Fit not disconnected, ${e.localizedMessage}",
                0
            ).show()
            Timber.tag(TAG).d("Google Fit not disconnected, ${e.localizedMessage}")
        }
    }

    private fun disconnectGoogleFit(context: Context) {
        // Turns Google Fit off for the signed-in account; on success access is revoked too.
        val fragment = this

        // The account comes from the same fitness options used by the permission check in onClick.
        // Only one of the two listeners runs, once the task completes.
        Fitness.getConfigClient(context, GoogleSignIn.getAccountForExtension(context, GoogleFitOptions.get()))
            .disableFit()
            .addOnSuccessListener { v: Void? ->
                onDisconnectSucceeded(
                    context,
                    fragment,
                    v
                )
            }
            .addOnFailureListener { e: Exception ->
                onDisconnectFailed(
                    fragment,
                    e
                )
            }
    }

    /**
     * The URL's host decides the target. Each of three fixed hosts opens its own app package and
     * returns. Any other host goes to the router intent, including a null host such as a string
     * with no scheme. For example, a URL whose host is "fert-app" opens the third package, while a
     * host of "example.com" is started for result and handled under code 3.
     */
    private fun openUrl(url: String) {
        when (Uri.parse(url).host) {
            "preg-app" -> {
                val packageName = "com.britezo.pregnancy"
                AppUtils.openApp(lifecycleActivity, packageName)
                return
            }
            "parenting-app" -> {
                val packageName = "com.britezo.parenting"
                AppUtils.openApp(lifecycleActivity, packageName)
                return
            }
            "fert-app" -> {
                val packageName = "com.britezo.fertility"
                AppUtils.openApp(lifecycleActivity, packageName)
                return
            }
        }
        // Request code 3: a successful result closes this screen
        startActivityForResult(
            Navigation.router.createIntent(lifecycleActivity, url, null, false),
            3
        )
    }

    /**
     * This swaps the connect button for the sign-in button. onClick treats both ids the same way,
     * so the click still reaches the type switch.
     */
    private fun showSignInButton() {
        connectButton.visibility = View.GONE
        signInWithGoogle.visibility = View.VISIBLE
        signInWithGoogle.setOnClickListener(this)
    }

    /**
     * Only RESULT_OK acts on codes 5 and 3, and a cancelled code 5 is only logged. Every other
     * code or result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Google Fit permission request
                5 -> {
                    Analytics.logEvent(
                        "ConsentFlowSystem",
                        "completed", "true"
                    )
                    val context = requireContext()
                    // enqueueSync checks the permission again itself, so a sync is queued only if
                    // the grant is visible to the sign-in client.
                    HealthIntegrationsService.enqueueSync(
                        context,
                        listOf(IntegrationType.GOOGLE_FIT)
                    )
                    // This undoes showSignInButton and relabels the connect button so the next
                    // click follows the disconnect path.
                    connectButton.setText(R.string.google_fit_disconnect)
                    connectButton.visibility = View.VISIBLE
                    signInWithGoogle.visibility = View.GONE

                    SnackbarHelper.make(
                        view,
                        "Google Fit successfully connected",
                        0
                    ).show()
                    Timber.tag(TAG).d("Google Fit successfully connected")
                }
                // This is the result of the router intent launched by openUrl.
                3 -> {
                    lifecycleActivity?.setResult(Activity.RESULT_OK)
                    lifecycleActivity?.finish()
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 5) {
            Analytics.logEvent(
                "ConsentFlowSystem",
                "completed", "false"
            )
        }
    }

    override fun onClick(v: View) {
        when {
            // The sign-in button only becomes visible for type 1, but the switch below still
            // decides the action for both buttons.
            v.id == R.id.device_connect_button || v.id == R.id.sign_in_with_google -> {
                // Any type other than 0 or 1 does nothing on click.
                when (deviceInfo.type) {
                    // Device connected through the Ovia backend
                    0 -> {
                        val restService = BaseApplication.getInstance().restService
                        // onViewCreated hides the connect button for type 0 when requestBody is
                        // null or empty, so this branch runs only with a non-empty body.
                        addCall(restService.updateDevice(callback, DeviceUpdate(deviceInfo.requestBody)))
                    }
                    // Google Fit
                    1 -> {
                        val context = v.context
                        val fitnessOptions = GoogleFitOptions.get()
                        val account: GoogleSignInAccount =
                            GoogleSignIn.getAccountForExtension(context, fitnessOptions)
                        // Whether to connect or disconnect comes from the live permission state,
                        // not from deviceInfo.isConnected.
                        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
                            Analytics.logEvent(
                                "GoogleFitIntegration",
                                "action", "connect"
                            )
                            // Allow starts the system permission request with code 5. Its outcome
                            // comes back through onActivityResult.
                            val allowBtnAction: () -> Unit = {
                                Analytics.logEvent(
                                    "ConsentFlowInternal",
                                    "action", "allow"
                                )
                                GoogleSignIn.requestPermissions(
                                    this,
                                    5,
                                    account,
                                    GoogleFitOptions.get()
                                )
                            }

                            // Decline and dismiss only log analytics and leave the screen
                            // unchanged.
                            val declineBtnAction: () -> Unit = {
                                Analytics.logEvent(
                                    "ConsentFlowInternal",
                                    "action", "decline"
                                )
                            }

                            val dismissAction: () -> Unit = {
                                Analytics.logEvent(
                                    "ConsentFlowInternal",
                                    "action", "dismiss"
                                )
                            }

                            val consentDialog = ConsentDialog().also {
                                it.setAllowAction(allowBtnAction)
                                it.setDeclineAction(declineBtnAction)
                                it.setDismissAction(dismissAction)
                            }
                            consentDialog.show(childFragmentManager, "GoogleFitConsentDialog")
                        } else {
                            // With permissions already granted, the click confirms a disconnect,
                            // and only the positive button triggers it.
                            OviaAlertDialog.AlertDialogBuilder()
                                .setTitle(getString(R.string.google_fit_consent_title))
                                .setMessage(getString(R.string.google_fit_consent_message))
                                .setListener(object : AlertDialogListener {
                                    override fun onPositiveClick() {
                                        // If the fragment has detached by the time the dialog is
                                        // confirmed, context is null and nothing happens.
                                        this@DeviceInfoFragment.context?.let {
                                            disconnectGoogleFit(it)
                                        }
                                    }
                                }).build()
                                .show(childFragmentManager)
                        }
                    }
                }
            }
            v.id == R.id.device_learn_more -> {
                Analytics.logEvent("GoogleFitIntegration", "action", "learn-more")
                // A null or empty URL makes the button log the event and do nothing else.
                if (!deviceInfo.url.isNullOrEmpty()) {
                    openUrl(deviceInfo.url!!)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_device_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.device_image)
        deviceTextView = view.findViewById(R.id.device_text)
        connectButton = view.findViewById(R.id.device_connect_button)
        learnMoreButton = view.findViewById(R.id.device_learn_more)
        signInWithGoogle = view.findViewById(R.id.sign_in_with_google)
        val bundle = requireArguments()
        // Missing keys fall back to the Bundle defaults: null strings, false and 0. An empty
        // bundle therefore gives a type 0, disconnected device.
        deviceInfo = Device().apply {
            image = bundle.getString("argImageUrl")
            text = bundle.getString("argText")
            title = bundle.getString("argTitle")
            isConnected = bundle.getBoolean("argConnected")
            requestBody = bundle.getString("argRequestBody")
            url = bundle.getString("argUrl")
            type = bundle.getInt("argType")
        }

        lifecycleActivity?.title = deviceInfo.title
        // Type 1 is Google Fit
        if (deviceInfo.type == 1) {
            // The image URL is ignored for type 1, which always shows the bundled placeholder.
            imageView.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.device_placeholder))
            if (!deviceInfo.isConnected) {
                // A disconnected type 1 device starts with the sign-in button in place of the
                // connect button.
                showSignInButton()
            }
        } else {
            Picasso.get().load(deviceInfo.image).into(imageView)
        }
        deviceTextView.text = deviceInfo.text

        // Example cases: type 0 with a null requestBody hides the button, and type 1 always gets a
        // label and a listener. Setting text here does not undo a hide done by showSignInButton.
        if (deviceInfo.requestBody.isNullOrEmpty() && deviceInfo.type != 1) {
            connectButton.visibility = View.GONE
        } else {
            connectButton.setText(
                if (deviceInfo.isConnected) R.string.google_fit_disconnect else
                    R.string.google_fit_connect
            )
            connectButton.setOnClickListener(this)
        }
        // The learn-more listener is registered even when url is empty, and onClick skips that
        // case.
        learnMoreButton.setOnClickListener(this)
    }
}
