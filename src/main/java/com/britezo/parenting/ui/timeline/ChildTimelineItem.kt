/*
 * Holds the display state for one child's timeline page and turns taps on it into analytics events
 * and navigation. The selected flag is fixed at construction: it switches the feeding label and
 * blanks the age text. openLogPage tracks an event only for mapped page types and then opens
 * either the timer activity or a log page fragment. openChildProfile always tracks its event
 * before opening the profile fragment.
 */
package com.britezo.parenting.ui.timeline

import analytics.Analytics
import android.content.Context
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.logpage.LogPageFragment
import com.britezo.parenting.R
import com.britezo.parenting.services.network.update.ChildProfile
import com.britezo.parenting.ui.fragments.profile.childprofile.ChildProfileFragment
import com.britezo.parenting.ui.logpage.BreastfeedingTimerActivity
import java.util.Calendar
import app.util.DateTimeUtils

class ChildTimelineItem(
    val layoutType: Int,
    private val selected: Boolean,
    val childProfile: ChildProfile
) {
    var pageStart = 0
    var pageEnd = 0
    var subtitle = ""
    var ageText = ""
    /**
     * ageText is passed unchanged to formatDurationSince in formatAge, so it must hold whatever
     * that helper parses.
     */
    var note = ""

    // Maps a log page type to its tracking event
    private fun getTrackingEvent(pageType: Int): String? {
        // Page types outside 75 to 78 yield null, so openLogPage tracks nothing for them but still
        // navigates.
        return when (pageType) {
            75 -> "ParDashSleepCircleTapped"
            76 -> "ParDashBottleCircleTapped"
            77 -> "ParDashDiaperCircleTapped"
            78 -> "PDBCircleTapped"
            else -> null
        }
    }

    fun getFeedingLabel(context: Context): String {
        return if (selected) {
            context.getString(R.string.feeding)
        } else {
            context.getString(R.string.breast_fed)
        }
    }

    fun formatAge(context: Context): String {
        // When selected, the result is empty and ageText is never read.
        return if (selected) {
            ""
        } else {
            DateTimeUtils.formatDurationSince(context, ageText)
        }
    }

    fun openLogPage(context: Context, pageType: Int) {
        val event = getTrackingEvent(pageType)
        if (event != null) {
            Analytics.trackEvent(event)
        }
        // Type 78 skips the log page fragment. Every other type, including unmapped ones, opens
        // LogPageFragment for the current moment taken from Calendar.getInstance().
        if (pageType == 78) {
            context.startActivity(
                BreastfeedingTimerActivity.createIntent(context)
            )
        } else {
            BaseFragmentHolderActivity.launchFragment(
                context,
                "ParentingLogPageFragment",
                LogPageFragment.createArguments(
                    Calendar.getInstance(),
                    pageType
                )
            )
        }
    }

    fun openChildProfile(context: Context) {
        Analytics.trackEvent("ParDashChildImageTapped")
        // childIdCopy is the only child data handed to the profile fragment.
        BaseFragmentHolderActivity.launchFragment(
            context,
            "ChildProfileFragment",
            ChildProfileFragment.createArgs(childProfile.childIdCopy)
        )
    }
}
