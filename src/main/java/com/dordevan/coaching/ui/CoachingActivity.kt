/*
 * Shows one of three coaching screens, chosen by a string tag in the launch intent. createIntent
 * packs the tag and an optional arguments bundle. onCreate uses the tag to set the inherited
 * timeline flags, and createFragment maps it to a fragment that receives the bundle.
 */
package com.dordevan.coaching.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dordevan.coaching.ui.conversation.ConversationFragment
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment
import com.dordevan.coaching.ui.startconversation.StartConversationFragment

class CoachingActivity() : FragmentHostActivity() {

    companion object {
        fun createIntent(
            context: Context,
            fragTag: String?,
            arguments: Bundle? = null
        ): Intent {
            val intent = Intent(context, CoachingActivity::class.java)
            intent.putExtra("fragTag", fragTag)
            intent.putExtra("fragBackToTimeline", false)
            intent.putExtra("arguments", arguments)
            return intent
        }
    }

    override fun onBackPressed() {
        // Sets RESULT_OK before delegating, so a caller waiting for a result gets OK when back
        // closes this screen.
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = getIntent()
        intent.getStringExtra("fragTag")?.also { fragTag ->
            when (fragTag) {
                "ConversationDetailsFragment" -> {
                    keepTimeline = false
                    backToTimeline = false
                }
                "StartConversationFragment" -> {
                    backToTimeline = false
                }
            }
        }
        // The flags are assigned before super.onCreate, so the base setup already sees them.
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(fragTag: String?): Fragment {
        // The base class gets the first try, and only a null result falls through to the tag
        // mapping.
        super.createFragment(fragTag)?.also { return it }

        val result: Fragment = when (fragTag) {
            "CoachingInboxFragment" -> CoachingInboxFragment()
            "StartConversationFragment" -> StartConversationFragment()
            "ConversationDetailsFragment" -> ConversationFragment()
            else -> throw RuntimeException("Unknown fragment tag: $fragTag")
        }

        // The bundle from createIntent goes to the new fragment; without one, its arguments stay
        // unset.
        getIntent().getBundleExtra("arguments")?.let {
            result.arguments = it
        }

        return result
    }
}
