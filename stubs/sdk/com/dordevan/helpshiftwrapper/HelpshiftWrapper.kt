// Stand-in for the wrapper around the Helpshift support-chat SDK, which is not served in the
// version the app uses. Only the members the app calls; it opens no chat. The last support
// screen asked for (FAQ or conversation, with its custom issue fields) is kept in lastRequest.
package com.dordevan.helpshiftwrapper

import android.app.Activity
import android.app.Application

class HelpshiftWrapper {

    /** A support screen the app asked for: "faq" or "conversation", with the issue fields. */
    data class Request(val screen: String, val customIssueFields: Map<String, Any>)

    fun showFAQs(activity: Activity) {
        lastRequest = Request("faq", emptyMap())
    }

    fun showConversation(activity: Activity, customIssueFields: Map<String, Any>) {
        lastRequest = Request("conversation", customIssueFields)
    }

    fun initialize(application: Application) {
    }

    fun logout() {
    }

    companion object {
        @JvmStatic
        var lastRequest: Request? = null
    }
}
