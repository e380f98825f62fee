/*
 * Builds rows for the milestone list through two factories, one per row kind: a milestone row with
 * type 3 that carries the Milestone as data, its title and the description as text, or a
 * check-mark row with type 4 that carries only the CheckMark as data. The private constructor
 * means rows exist only through these factories.
 */
package app.milestones

import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.services.network.model.milestone.Milestone

class MilestoneItem private constructor(type: Int, data: Any?) : ListItem(type, data) {
    private var title: String? = null
    /**
     * Set from the factory's completed argument and writable afterwards.
     */
    var isCompleted = false

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    companion object {
        fun fromCheckMark(checkMark: CheckMark): MilestoneItem {
            // item type 4 is a check mark
            return MilestoneItem(
                4,
                checkMark
            )
        }

        fun fromMilestone(
            milestone: Milestone,
            description: String?,
            completed: Boolean
        ): MilestoneItem {
            // item type 3 is a milestone
            val milestoneItem =
                MilestoneItem(3, milestone)
            milestoneItem.text = description
            milestoneItem.title = milestone.title
            milestoneItem.isCompleted = completed
            return milestoneItem
        }
    }
}
