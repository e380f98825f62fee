package com.dordevan.checklists

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.britezo.ovia.ui.fragment.BaseFragment

/**
 * One checklist, opened from a checklist deep link (id and title come from the link) through the
 * holder activity's "ChecklistFragment" tag. The title is shown in the toolbar; the checklist's
 * items are not loaded here (no checklist endpoint or model is in the tree).
 */
class ChecklistFragment : BaseFragment() {

    val checklistId: Int
        get() = arguments?.getInt(ARG_CHECKLIST_ID, -1) ?: -1

    val checklistTitle: String?
        get() = arguments?.getString(ARG_CHECKLIST_TITLE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The holder activity's title is the plain activity title.
        checklistTitle?.let { activity?.title = it }
    }

    companion object {
        private const val ARG_CHECKLIST_ID = "checklistId"
        private const val ARG_CHECKLIST_TITLE = "checklistTitle"

        @JvmStatic
        fun createArguments(checklistId: Int, checklistTitle: String): Bundle =
            bundleOf(ARG_CHECKLIST_ID to checklistId, ARG_CHECKLIST_TITLE to checklistTitle)
    }
}
