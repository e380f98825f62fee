package yb

import com.dordevan.dlp.data.model.ButtonType

/** A row of buttons in a section, shown as type (for example a segmented control). */
class ButtonGroup(
    val type: ButtonType,
    val buttons: List<LogButton>,
)
