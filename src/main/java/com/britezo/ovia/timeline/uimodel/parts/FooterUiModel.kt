package com.britezo.ovia.timeline.uimodel.parts

import android.os.Parcelable
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import kotlinx.parcelize.Parcelize

/**
 * A timeline card's footer: its actions (the first visibleCount inline, the rest behind a menu)
 * and an optional call-to-action button.
 */
@Parcelize
class FooterUiModel(
    val actions: List<CardAction> = emptyList(),
    val visibleCount: Int = 3,
    val hasCta: Boolean = false,
    val ctaText: String? = null,
    val category: TimelineColorCategory = TimelineColorCategory.GENERAL,
) : Parcelable
