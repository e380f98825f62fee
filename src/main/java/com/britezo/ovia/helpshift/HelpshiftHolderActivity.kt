package com.britezo.ovia.helpshift

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.AppPreferences
import com.dordevan.helpshiftwrapper.HelpshiftWrapper

/**
 * Contact support: opens the Helpshift FAQ ("helpshift_faq") or a support conversation (any other
 * screen name, with the custom issue fields the caller passes, such as a failed enrollment or an
 * invalid wallet link) through the Helpshift wrapper, then finishes.
 */
class HelpshiftHolderActivity : HelpshiftHolderBaseActivity() {

    /** Set by HelpshiftActivityBinder.setListener. */
    lateinit var listener: AppPreferences

    /** Set by HelpshiftActivityBinder.setHelpshiftWrapper. */
    lateinit var helpshiftWrapper: HelpshiftWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenName = intent.getStringExtra(EXTRA_SCREEN_NAME)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val customIssueFields =
            intent.getSerializableExtra(EXTRA_CUSTOM_ISSUE_FIELDS) as? HashMap<String, Any> ?: hashMapOf()
        if (screenName == SCREEN_FAQ) {
            helpshiftWrapper.showFAQs(this)
        } else {
            helpshiftWrapper.showConversation(this, customIssueFields)
        }
        finish()
    }

    companion object LAUNCHER {
        private const val EXTRA_SCREEN_NAME = "screen_name"
        private const val EXTRA_CUSTOM_ISSUE_FIELDS = "custom_issue_fields"
        private const val SCREEN_FAQ = "helpshift_faq"

        /**
         * The custom issue fields travel as a HashMap extra, so their values must be Serializable
         * (strings, MultilineString).
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            screenName: String,
            customIssueFields: Map<*, *>? = null
        ): Intent = Intent(context, HelpshiftHolderActivity::class.java).apply {
            putExtra(EXTRA_SCREEN_NAME, screenName)
            putExtra(EXTRA_CUSTOM_ISSUE_FIELDS, HashMap(customIssueFields ?: emptyMap<Any, Any>()))
        }

        @JvmStatic
        fun newIntent(context: Context, screenName: String, customIssueFields: Map<*, *>?): Intent =
            createIntent(context, screenName, customIssueFields)

        @JvmStatic
        fun start(context: Context, screenName: String) {
            context.startActivity(createIntent(context, screenName))
        }
    }
}
