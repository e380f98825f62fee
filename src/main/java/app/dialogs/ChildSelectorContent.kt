package app.dialogs

import androidx.annotation.StringRes

/** A time picker's content: its title, the time it starts at, and what to do with the picked time. */
class ChildSelectorContent(
    @StringRes val title: Int,
    val defaultHour: Int,
    val defaultMinute: Int,
    val onTimeSet: (Int, Int) -> Unit,
)
