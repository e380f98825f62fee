package audience

import com.dordevan.community.data.model.ui.TargetCriterionUi

/**
 * The audience screen's content: whether the question goes to all audiences, the title over the
 * criteria, the multi-choice criteria (checkboxes), the single-choice criteria (radio buttons) and
 * the single-choice criterion chosen now.
 */
data class AudienceContentUi(
    val allAudiences: Boolean,
    val sectionTitle: String,
    val multiChoiceCriteria: List<TargetCriterionUi>,
    val singleChoiceCriteria: List<TargetCriterionUi>,
    val selectedCriterion: TargetCriterionUi?
)
