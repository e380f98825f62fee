package com.britezo.ovia.model

import android.app.Activity

/**
 * The app's own screens that the shared welcome screen opens: the component hands it in, since
 * each app has its own log in, sign up and invitation activities.
 */
class WelcomeActivityData(
    val logInActivity: Class<out Activity>,
    val signUpActivity: Class<out Activity>,
    val invitationActivity: Class<out Activity>,
)
