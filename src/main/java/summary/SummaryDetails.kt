package summary

import com.dordevan.dlp.data.model.SummaryType
import com.dordevan.dlp.data.repository.LabelText

/** How a section's summary is titled: its type and the placeholder shown as its title. */
class SummaryDetails(
    val type: SummaryType,
    val placeholder: LabelText,
)
