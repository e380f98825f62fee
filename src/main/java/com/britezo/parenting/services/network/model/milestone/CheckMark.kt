/*
 * Holds a check mark tied to a child, read by Moshi and passed between Android components as a
 * Parcelable, with isOwner parceled as an int through BooleanParceler. timestampLabel formats the
 * timestamp on first read and keeps the result in _timestampLabel. createFakeStub builds a check
 * mark from a Milestone alone.
 */
package com.britezo.parenting.services.network.model.milestone

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import dates.DateUtils2 as DateUtils
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

@JsonClass(generateAdapter = true)
@Parcelize
class CheckMark(
    @Json(name = "id") var id: Int = 0,
    @Json(name = "timestamp") var timestamp: String = "",
    @Json(name = "child_id") var childId: Int = 0,
    @Json(name = "text") var text: String = "",
    @Json(name = "image") var image: String = "",
    @Json(name = "owner") var isOwner: @WriteWith<BooleanParceler> Boolean = false,
    @Json(name = "url") var url: String = "",
    var milestoneTitle: String? = null,
    private var _timestampLabel: String? = null
) : Parcelable {

    // Formatted once from the timestamp as a long localized date, then cached.
    var timestampLabel: String?
        get() {
            // Parses only while nothing is cached and the timestamp is set; with an empty
            // timestamp the label stays null on every read.
            if (_timestampLabel == null && timestamp.isNotEmpty()) {
                _timestampLabel =
                    DateUtils.parseDateTime(
                        timestamp,
                        "yyyy-MM-dd HH:mm:ss"
                    ).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
            }
            return _timestampLabel
        }
        private set(value) {
            _timestampLabel = value
        }


    companion object {
        /**
         * Positional arguments set id to the milestone's id, timestamp to the given value or an
         * empty string, and childId; the other fields keep their defaults.
         */
        fun createFakeStub(
            childId: Int,
            milestone: Milestone,
            timestamp: String? = null
        ) = CheckMark(
            milestone.id,
            timestamp ?: "",
            childId,
            milestoneTitle = milestone.title
        )
    }

}
