/*
 * Hosts the child health-conditions screen: it hands a view model obtained through viewModels() to
 * the base class, and builds the argument Bundle whose "child_id" entry the view model later reads
 * from its SavedStateHandle.
 */
package com.britezo.parenting.ui.fragments.profile.childprofile.childhealthconditions

import android.os.Bundle
import androidx.fragment.app.viewModels

class ChildHealthConditionsFragment : HiltChildHealthConditionsFragment() {

    private val viewModel: ChildHealthConditionsViewModel by viewModels()

    override fun provideViewModel(): ChildHealthConditionsViewModel {
        return viewModel
    }

    companion object {
        /**
         * Despite its name, this returns only the arguments Bundle; createArgs and createArguments
         * delegate here.
         */
        fun newInstance(childId: Int): Bundle {
            val args = Bundle()
            args.putInt("child_id", childId)
            return args
        }

        fun createArgs(childId: Int): Bundle = newInstance(childId)

        fun createArguments(childId: Int): Bundle = newInstance(childId)
    }
}
