package com.britezo.ovia.ui.activity

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.AppPreferences
import com.britezo.ovia.data.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.model.WelcomeActivityData
import com.britezo.ovia.network.OviaRestService
import com.britezo.parenting.R
import java.util.LinkedList
import javax.inject.Inject

/**
 * The logged-out start: log in, create an account, or join with an invitation code. The splash
 * opens it, and logging out returns to it.
 */
class WelcomeActivity : BaseWelcomeActivity() {

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var data: WelcomeActivityData

    @Inject
    lateinit var restService: OviaRestService

    private val pendingCalls = LinkedList<OviaCall<String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        open(R.id.continue_btn, data.logInActivity)
        open(R.id.new_account_btn, data.signUpActivity)
        open(R.id.invited_btn, data.invitationActivity)
    }

    override fun onStart() {
        super.onStart()
        // The country decides the sign-up rules (privacy step, consent), so it is known before a
        // button is tapped.
        pendingCalls.add(
            restService.getCountryCode(
                object : CallbackAdapter<String>() {
                    override fun onResponseSucceeded(response: String) {
                        config.setUserCountryCode(response)
                    }
                }
            )
        )
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent("WelcomeView")
    }

    override fun onStop() {
        while (!pendingCalls.isEmpty()) {
            pendingCalls.remove().cancel()
        }
        super.onStop()
    }

    private fun open(buttonId: Int, screen: Class<*>) {
        findViewById<View>(buttonId).setOnClickListener {
            startActivity(Intent(this, screen))
        }
    }
}
