package summary

import com.britezo.ovia.data.model.MetaData
import com.dordevan.dlp.data.model.LogPageColorCategory

/** A section whose entries (items) are listed in its summary, drawn in its style's colours. */
interface SummarySection {
    val items: List<MetaData>
    val style: Style

    class Style(val colorCategory: LogPageColorCategory)
}
