package model

import collections.OptionList
import com.dordevan.pathways.remote.model.TaskUpdateResponse

/**
 * The user's health pathway: its overall progress (percent), the tab titles and one page of goals
 * per tab.
 */
class Pathway(
    var progress: Int,
    val tabs: OptionList<String>,
    val pages: List<PathwayPage>,
) {
    /**
     * Takes the overall progress the server answered after a task was ticked or unticked.
     */
    fun applyUpdate(update: TaskUpdateResponse) {
        progress = update.progress
    }
}
