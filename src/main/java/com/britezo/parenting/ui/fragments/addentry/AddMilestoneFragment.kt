/*
 * Milestone variant of the Hilt add-entry screen. It picks its title and directions strings from
 * the view model's model. Its companion builds argument bundles: most builders turn a date, file
 * name, timeline item or check mark into an AddEntryUiModel and pass it through
 * AddEntryFragment.toBundle. The milestone-id builder instead writes two plain ints.
 */
package com.britezo.parenting.ui.fragments.addentry

import android.os.Bundle
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.parenting.R
import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.ui.fragments.addentry.uimodel.AddEntryUiModel
import java.time.LocalDateTime

class AddMilestoneFragment : HiltAddEntryFragment() {

    /**
     * Only a dataType of exactly 549 selects the standard directions. Every other value gets the
     * custom-milestone directions.
     */
    override fun getDirectionsStringRes(): Int =
        if (viewModel.model.dataType == 549) {
            R.string.add_milestone_directions
        } else {
            R.string.add_custom_milestone_directions
        }

    /**
     * The order of checks matters. Any milestoneId of 0 or more shows the details title even in
     * edit mode; for example, id 5 with isEditMode true yields milestone_details. Edit mode only
     * decides between edit and create when the id is -1 or lower.
     */
    override fun getTitleStringRes(): Int =
        if (viewModel.model.milestoneId > -1) {
            R.string.milestone_details
        } else if (viewModel.model.isEditMode) {
            R.string.edit_milestone
        } else {
            R.string.create_milestone
        }

    companion object FACTORY {

        @JvmStatic
        fun newInstance(): AddMilestoneFragment {
            // Calls with the default null date, so the model is built from no time.
            return newInstanceWithTime()
        }

        fun newInstanceWithTime(ldt: LocalDateTime? = null): AddMilestoneFragment =
            AddMilestoneFragment().apply {
                // Arguments are set inside apply, before the instance is returned, so they are
                // already in place when the fragment is attached.
                arguments =
                    AddEntryFragment.toBundle(AddEntryUiModel.fromDate(ldt))
            }

        @JvmStatic
        fun createArgs(
            ldt: LocalDateTime?,
            fileName: String?,
            slidingTabPosition: Int,
            childId: Int = -1
        ) = AddEntryFragment.toBundle(
            AddEntryUiModel.create(
                ldt,
                fileName,
                slidingTabPosition,
                childId = childId
            )
        )

        /**
         * Bypasses AddEntryUiModel entirely. The bundle holds only the two ids, under the keys
         * extra_milestone_id and extra_child_id.
         */
        fun createMilestoneArgs(milestoneId: Int, childId: Int): Bundle =
            Bundle().apply {
                putInt("extra_milestone_id", milestoneId)
                putInt("extra_child_id", childId)
            }

        fun createArgsFromTimeline(data: TimelineUiModel): Bundle {
            return AddEntryFragment.toBundle(AddEntryUiModel.fromTimelineForEdit(data))
        }

        fun createArgsFromCheckMark(checkMark: CheckMark): Bundle {
            return AddEntryFragment.toBundle(AddEntryUiModel.fromCheckMark(checkMark))
        }
    }
}
