package com.britezo.ovia.timeline.uimodel.parts

import android.os.Parcelable
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A timeline card's body: image or video, author, text and link. title, subtitle and description
 * make the spoken description of the card; heading, firstLine and secondLine are the short
 * lines the calendar and dashboard show.
 */
@Parcelize
class BodyUiModel(
    val text: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val heading: String? = null,
    val firstLine: String? = null,
    val secondLine: String? = null,
    val imageUrl: String = "",
    val imageContentDescription: String? = null,
    val isImageClickable: Boolean = false,
    val isVideo: Boolean = false,
    val authorName: String? = null,
    val authorImageUrl: String? = null,
    val authorDescription: String? = null,
    val linkText: String? = null,
    val linkDescription: String? = null,
    val isHighlighted: Boolean = false,
    val isLocked: Boolean = false,
    val isExpandable: Boolean = false,
    val isPlayable: Boolean = false,
    val colors: TimelineColorCategory = TimelineColorCategory.GENERAL,
) : Parcelable {

    @IgnoredOnParcel
    val hasMedia: Boolean
        get() = imageUrl.isNotEmpty()

    @IgnoredOnParcel
    val hasText: Boolean
        get() = !text.isNullOrEmpty()

    @IgnoredOnParcel
    val hasAuthor: Boolean
        get() = !authorName.isNullOrEmpty()

    @IgnoredOnParcel
    val hasLink: Boolean
        get() = !linkDescription.isNullOrEmpty()
}
