/*
 * Callbacks for milestone checklist events: a check mark updated, selected or edited, and a note
 * saved for a milestone with its text.
 */
package com.britezo.parenting.ui.milestones;

import com.britezo.parenting.services.network.model.milestone.CheckMark;
import com.britezo.parenting.services.network.model.milestone.Milestone;

public interface MilestoneChecklistListener {
    void onCheckMarkUpdated(CheckMark checkMark);

    void onMilestoneNoteSaved(Milestone milestone, String note);

    void onCheckMarkSelected(CheckMark checkMark);

    void onCheckMarkEdited(CheckMark checkMark);
}
