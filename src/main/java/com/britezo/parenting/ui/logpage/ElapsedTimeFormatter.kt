/*
 * Turns a minute count into display text. It splits the count into whole hours and the minutes
 * left over, and joins the two with a format string only when there is at least one hour; below an
 * hour it returns the minutes text alone. shortLabels picks abbreviated labels instead of plural
 * resources.
 */
package com.britezo.parenting.ui.logpage

import android.content.res.Resources
import com.britezo.parenting.R
import java.util.concurrent.TimeUnit
import phrase.PhraseBuilder

internal object ElapsedTimeFormatter {
    /**
     * @param minutesElapsed minutes elapsed or -1 if this value is unknown
     * @return human readable representation of [minutesElapsed] e.g. "4 minutes"
     */
    @JvmStatic
    fun formatElapsed(
        resources: Resources,
        minutesElapsed: Int,
        shortLabels: Boolean = false
    ): String {
        // -1 means unknown and gives an empty string.
        if (minutesElapsed == -1) return ""

        // 135 gives hours 2 and minutes 15, so both parts are joined; 45 gives hours 0, so only
        // the minutes text is returned.
        val hours = minutesElapsed.hoursOfTime()
        val minutes = minutesElapsed.minutesOfTime()

        val minutesText = if (shortLabels) {
            PhraseBuilder.from(resources, R.string.minutes_three_letter_abbv)
                .putInt("minutes", minutes)
                .build()
                .toString()
        } else {
            // The plural form follows the remainder minutes, not the full count.
            resources.getQuantityString(R.plurals.minutes_num, minutes, minutes)
        }

        return if (hours > 0) {
            val hoursText = if (shortLabels) {
                PhraseBuilder.from(resources, R.string.hours_one_letter_abbv)
                        .putInt("hours", hours)
                    .build()
                    .toString()
            } else {
                resources.getQuantityString(R.plurals.hours_num, hours, hours)
            }

            PhraseBuilder.from(resources, R.string.hours_and_minutes_format)
                .putString("hours", hoursText)
                .putString("minutes", minutesText)
                .build()
                .toString()
        } else {
            minutesText
        }
    }

    /**
     * toHours truncates, so 119 minutes gives 1.
     */
    private fun Int.hoursOfTime() = TimeUnit.MINUTES.toHours(toLong()).toInt()

    private fun Int.minutesOfTime() = this % 60
}
