/*
 * Renders a button that offers to create a custom milestone named after the current search text.
 * bind stores that text with its first letter upper-cased, and a tap opens AddMilestoneFragment
 * with it and logs an analytics event.
 */
package milestone.holders

import analytics.Analytics
import android.view.View
import android.widget.TextView
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R
import com.britezo.parenting.ui.fragments.addentry.AddMilestoneFragment
import app.ui.viewholder.BaseViewHolder
import phrase.PhraseBuilder
import java.util.Locale

class CreateMilestoneViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val button: TextView = itemView.findViewById(R.id.btn_create_milestone)
    private var query: String? = null

    init {
        button.setOnClickListener(this::onButtonClick)
    }

    private fun onButtonClick(view: View) {
        openAddMilestone()
    }

    private fun openAddMilestone() {
        BaseFragmentHolderActivity.startWithFragment(
            itemView.context,
            "AddMilestoneFragment",
            AddMilestoneFragment.FACTORY.createArgs(null, query, -1)
        )
        Analytics.trackEvent("ChecklistSearchCreateCustom")
    }

    override fun bind(data: Any?) {
        // data.toString() is used directly, so a null item gives the text "null". For example,
        // "rolls over" becomes "Rolls over", while an empty or already capitalized string is kept
        // as it is.
        query = data.toString().let { t ->
            if (t.isNotEmpty() && t[0].isLowerCase()) {
                t[0].titlecase(Locale.getDefault()) + t.substring(1)
            } else {
                t
            }
        }
        val resources = itemView.resources
        button.text = PhraseBuilder.create(resources, R.string.create_milestone_from_query)
            .put("milestone_name", query)
            .build()
    }

}
