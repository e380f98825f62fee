package com.dordevan.coaching.data.model

import android.os.Parcelable
import java.time.ZonedDateTime
import kotlinx.parcelize.Parcelize

/**
 * A person the user can write to: their id, name and category, whether they are on call now, and
 * until when their availability is valid ([isOutdated] past that time; never when unknown).
 */
@Parcelize
data class SenderUi(
    val id: Long,
    val name: String,
    val category: SenderCategory,
    val isOnCall: Boolean = false,
    val validUntil: ZonedDateTime? = null
) : Parcelable {

    fun isOutdated(now: ZonedDateTime): Boolean = validUntil?.isBefore(now) ?: false
}
