package com.britezo.ovia.timeline.uimodel.parts

import android.os.Parcelable
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import kotlinx.parcelize.Parcelize

/**
 * A timeline card's header: icon (a number is drawn as text), author line, title, subtitle and a
 * detail (the milestone key the header's icon is looked up by).
 */
@Parcelize
class HeaderUiModel(
    val title: String = "",
    val subtitle: String = "",
    val detail: String? = null,
    val iconText: String = "",
    val authorName: String = "",
    val category: TimelineColorCategory = TimelineColorCategory.GENERAL,
) : Parcelable
