// Stand-in for the wrapper around the Helpshift support-chat SDK, which is not served in the
// version the app uses. Only the members the app calls; it opens no chat and does nothing.
package com.dordevan.helpshiftwrapper

import android.app.Application

class HelpshiftWrapper {

    fun initialize(application: Application) {
    }

    fun logout() {
    }
}
