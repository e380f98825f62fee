package model

import kotlinx.collections.immutable.ImmutableList as OptionList
import com.dordevan.pathways.PathwaysResult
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

    /** Takes the progress of an update result that holds data; an error result changes nothing. */
    fun applyUpdate(result: PathwaysResult<TaskUpdateResponse>) {
        result.getData()?.let { applyUpdate(it) }
    }
}
