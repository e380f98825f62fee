package com.britezo.parenting.ui.fragments.entrydetails

import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel

// The parts of a timeline card as the entry details body reads them.

internal val TimelineUiModel.header: HeaderUiModel?
    get() = headerUiModel

/** The entry's backend address; its timestamp is the entry's date. */
internal val TimelineUiModel.timelineEntry: BackendFields
    get() = backendFields

internal val TimelineUiModel.isVideo: Boolean
    get() = bodyUiModel?.isVideo == true

/** A video entry keeps its video's address on the body's second line. */
internal val TimelineUiModel.videoUrl: String?
    get() = bodySecondLine

internal val TimelineUiModel.imageUrl: String?
    get() = bodyUiModel?.imageUrl?.takeIf { it.isNotEmpty() }

internal val TimelineUiModel.hasImage: Boolean
    get() = imageUrl != null

internal val TimelineUiModel.isImageViewable: Boolean
    get() = isImageClickable

internal val TimelineUiModel.text: String?
    get() = bodyText
