package model

import androidx.annotation.StringRes
import com.britezo.parenting.R

/**
 * A goal of a pathway page: its title, its tasks, the source it reports to analytics when opened,
 * and whether its card is expanded. It is completed when every task is done; the progress label
 * says not started, in progress or completed.
 */
class Goal(
    val title: String,
    val tasks: List<Task>,
    val analyticsSource: String,
    var isExpanded: Boolean = false,
) {
    val isCompleted: Boolean
        get() = tasks.isNotEmpty() && tasks.all { it.isDone }

    @get:StringRes
    val progressLabelRes: Int
        get() = when {
            isCompleted -> R.string.pathways_goal_completed
            tasks.any { it.isDone } -> R.string.pathways_goal_in_progress
            else -> R.string.pathways_goal_not_started
        }
}
