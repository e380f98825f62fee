/*
 * Builds and sets TalkBack content descriptions for timeline views: feeding, sleep and diaper
 * summaries, and the child's name, age and photo. Each setter reads the view's context and picks a
 * localized phrase template, in most cases by comparing the incoming display text with localized
 * sentinel strings. It fills the template's placeholders through PhraseBuilder and writes the
 * result to the view. The time-based setters share formatFedTime so that short hour marks are
 * spoken as words.
 */
package com.britezo.parenting.ui.timeline

import android.content.Context
import android.view.View
import android.widget.TextView
import com.britezo.ovia.ui.view.CircularImageView
import com.britezo.parenting.R
import app.util.DateTimeUtils
import phrase.PhraseBuilder
import java.time.LocalDate

// Helper methods that set contentDescription for the Timeline module

fun setBottleFedDescription(bottleFed: View, time: String) {
    // The time is matched against resource strings, so only exactly the localized no-data text or
    // more-than-12-hours text takes those branches. Any other text is treated as a time and read
    // out through the bottle-fed template.
    val context = bottleFed.context
    val contentDescription = if (time == context.getString(R.string.no_data_recorded)) {
        PhraseBuilder.fromContext(context, com.britezo.parenting.R.string.no_data_entered)
            .put("label", context.getString(R.string.bottle_fed_single_line))
            .format().toString()
    } else if (time == context.getString(R.string.more_than_12_hours_ago)) {
        PhraseBuilder.fromContext(context, com.britezo.parenting.R.string.more_than_12_hours_ago_content_desc)
            .put("label", context.getString(R.string.bottle_fed_single_line))
            .format().toString()
    } else {
        PhraseBuilder.fromContext(context, com.britezo.parenting.R.string.bottle_fed_content_desc)
            .put("fed_time", formatFedTime(time, context))
            .format().toString()
    }
    bottleFed.setContentDescription(contentDescription)
}

/**
 * side picks the spoken side: 1 is left, 2 is right, and any other value means no side was
 * recorded. The no-data check runs first, so the side never changes the no-data wording.
 */
fun setBreastFedDescription(breastFed: View, time: String, side: Int) {
    val context = breastFed.context
    if (time == context.getString(R.string.no_data_recorded)) {
        val contentDescription =
            PhraseBuilder.fromContext(context, com.britezo.parenting.R.string.no_data_entered)
                .put("label", context.getString(R.string.breast_fed_single_line))
                .format().toString()
        breastFed.setContentDescription(contentDescription)
        return
    }
    val lastFedSide = when (side) {
        1 -> context.getString(R.string.left_side)
        2 -> context.getString(R.string.right_side)
        else -> ""
    }
    // No side recorded
    if (lastFedSide == "") {
        // Without a side, the over-12-hours case reuses the generic template with the breast-fed
        // label. A real time uses a template that has no side placeholder.
        val contentDescription =
            if (time == context.getString(R.string.more_than_12_hours_ago)) {
                PhraseBuilder.fromContext(
                    context,
                    com.britezo.parenting.R.string.more_than_12_hours_ago_content_desc
                )
                    .put("label", context.getString(R.string.breast_fed_single_line))
                    .format().toString()
            } else {
                PhraseBuilder.fromContext(
                    context,
                    com.britezo.parenting.R.string.breast_fed_no_entry_content_desc
                )
                    .put("fed_time", formatFedTime(time, context))
                    .format().toString()
            }
        breastFed.setContentDescription(contentDescription)
        return
    }
    // With a side, both templates take last_side; only the recent-time template also takes the
    // spoken time.
    val contentDescription =
        if (time == context.getString(R.string.more_than_12_hours_ago)) {
            PhraseBuilder.fromContext(
                context,
                com.britezo.parenting.R.string.breast_fed_last_side_more_than_12_hours_ago_content_desc
            )
                .put("last_side", lastFedSide)
                .format().toString()
        } else {
            PhraseBuilder.fromContext(
                context,
                com.britezo.parenting.R.string.breast_fed_last_side_content_desc
            )
                .put("last_side", lastFedSide)
                .put("fed_time", formatFedTime(time, context))
                .format().toString()
        }
    breastFed.setContentDescription(contentDescription)
}

/**
 * Only a count of exactly 1 uses the singular one-time text. Every other count, including 0, goes
 * through the multiple_times template, so 0 and 3 fill its amount with 0 and 3.
 */
fun setDiaperDescription(diaperData: View, peedCount: Int, poopedCount: Int) {
    val peedTime = if (peedCount == 1) {
        diaperData.context.getString(R.string.one_time)
    } else {
        PhraseBuilder.fromContext(diaperData.context, com.britezo.parenting.R.string.multiple_times)
            .putInt("amount", peedCount)
            .format().toString()
    }
    val poopedTime = if (poopedCount == 1) {
        diaperData.context.getString(R.string.one_time)
    } else {
        PhraseBuilder.fromContext(diaperData.context, com.britezo.parenting.R.string.multiple_times)
            .putInt("amount", poopedCount)
            .format().toString()
    }
    // Both count phrases are already localized before this point, so the final template only joins
    // them.
    val contentDescription =
        PhraseBuilder.fromContext(diaperData.context, com.britezo.parenting.R.string.diaper_data_content_desc)
            .put("peed_time", peedTime)
            .put("pooped_time", poopedTime)
            .format().toString()
    diaperData.setContentDescription(contentDescription)
}

// Replaces the "h" hour suffix with the localized word for hours
fun formatFedTime(time: String, context: Context): String {
    // The regex matches an h only at a word boundary. If R.string.hours reads "hours", then "3h
    // 20m" becomes "3 hours  20m" with a doubled space, and "2h" becomes "2 hours " with a
    // trailing space. Letters inside a word are left alone unless the word ends in h.
    return time.replace("h\\b".toRegex(), " " + context.getString(R.string.hours) + " ")
}

/**
 * The age runs from birthDate to today's date. The same string becomes both the visible text and
 * the child_age value, so text and description match.
 */
fun setChildAgeDescription(childAge: TextView, birthDate: LocalDate) {
    val age = DateTimeUtils.formatAge(
        childAge.resources,
        birthDate, LocalDate.now(),
        "%d %s, %d %s",
        true
    )
    childAge.text = age
    val contentDescription =
        PhraseBuilder.fromContext(childAge.context, com.britezo.parenting.R.string.child_age_content_desc)
            .put("child_age", age)
            .format().toString()
    childAge.setContentDescription(contentDescription)
}

fun setChildNameDescription(childName: TextView, name: String) {
    val contentDescription =
        PhraseBuilder.fromContext(childName.context, com.britezo.parenting.R.string.child_name_content_desc)
            .put("child_name", name)
            .format().toString()
    childName.setContentDescription(contentDescription)
}

fun setChildPhotoDescription(childPhoto: CircularImageView, imageUrl: String) {
    val contentDescription: String =
        if (imageUrl == "https://cdn.app.example/images/parenting/default_avatars/child.png") {
            childPhoto.context.getString(com.britezo.parenting.R.string.child_photo_empty_content_desc)
        } else {
            childPhoto.context.getString(com.britezo.parenting.R.string.child_photo_content_desc)
        }
    childPhoto.setContentDescription(contentDescription)
}

/**
 * Uses the same three-way choice as the bottle setter, with the woke-up label and the woke_up_time
 * placeholder. The time also passes through formatFedTime so hour marks are spoken.
 */
fun setSleepDescription(sleepData: View, time: String) {
    val context = sleepData.context
    val contentDescription =
        if (time == context.getString(R.string.no_data_recorded)) {
            PhraseBuilder.fromContext(context, com.britezo.parenting.R.string.no_data_entered)
                .put("label", context.getString(R.string.woke_up_single_line))
                .format().toString()
        } else if (time == context.getString(R.string.more_than_12_hours_ago)) {
            PhraseBuilder.fromContext(
                context,
                com.britezo.parenting.R.string.more_than_12_hours_ago_content_desc
            )
                .put("label", context.getString(R.string.woke_up_single_line))
                .format().toString()
        } else {
            PhraseBuilder.fromContext(context, com.britezo.parenting.R.string.woke_up_data_content_desc)
                .put("woke_up_time", formatFedTime(time, context))
                .format().toString()
        }
    sleepData.setContentDescription(contentDescription)
}
