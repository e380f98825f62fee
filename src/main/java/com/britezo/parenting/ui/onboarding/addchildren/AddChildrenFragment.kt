/*
 * Decides where onboarding goes once children are loaded. The list is handed to the activity's
 * step controller, and then the flow either moves to the next step or shows the login screen.
 * Non-US users see a privacy screen before login. Whether to move on is fixed in onCreate from the
 * new-user argument that newInstance stores and from the config's skip flag, so onCreate must run
 * before children arrive. The same flag picks which screen-view event onResume tracks.
 */
package com.britezo.parenting.ui.onboarding.addchildren

import android.os.Bundle
import app.update.ChildUpdate
import com.britezo.ovia.ui.activity.ToolbarHost
import com.britezo.ovia.ui.fragment.LoginFragment
import com.britezo.ovia.ui.fragment.YourPrivacyFragment
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DialogCallbacks
import com.britezo.parenting.R
import com.britezo.parenting.ui.onboarding.AuthenticateActivity
import com.britezo.parenting.ui.onboarding.OnboardingStepController
import analytics.Analytics

class AddChildrenFragment : AddChildrenFragmentBase(), DialogCallbacks {

    override fun onChildrenLoaded(children: List<ChildUpdate>) {
        childHost?.setChildren(children)
        // Skipping keeps the user inside the step flow. Otherwise the flow leaves it for login,
        // and LoginFragment is created with 1 in both branches.
        if (skipAddChildren) {
            childHost?.next()
        } else {
            if (AppUtils.isUsUser(config)) {
                activityHost?.showFragment(
                    LoginFragment.newInstance(1), "LoginFragment"
                )
            } else {
                // Non-US users see the privacy screen under the account details title. Login is
                // shown only when that screen confirms next.
                requireActivity().setTitle(R.string.account_details)
                activityHost?.showFragment(YourPrivacyFragment().apply {
                    setOnNextConfirmed {
                        activityHost?.showFragment(
                            LoginFragment.newInstance(1),
                            "LoginFragment"
                        )
                    }
                }, "YourPrivacyFragment")
            }
        }
    }

    /**
     * Both hosts are null when the fragment is detached or hosted by another activity. Every call
     * made through them is then skipped by the safe calls.
     */
    private val childHost: OnboardingStepController?
        get() {
            return ((activity as? AuthenticateActivity)?.stepController)
        }
    private val activityHost: ToolbarHost?
        get() {
            return (activity as? AuthenticateActivity)
        }
    private var skipAddChildren = false
    private var isNewUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both flags stay false, so the add-children step is not skipped.
        arguments?.apply {
            isNewUser = getBoolean(KEY_NEW_USER)
            // Existing users, or new users allowed to skip, go straight to the next step
            skipAddChildren = !isNewUser || config.isSkipAllowed
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.track(if (isNewUser) {
            "NUACView"
        } else {
            "ExistingUserAddChildrenView"
        })
    }

    override fun getScreenName(): String = "AddChildrenFragment"

    companion object {
        fun newInstance(newUser: Boolean): AddChildrenFragment {
            val fragment = AddChildrenFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_NEW_USER, newUser)
            fragment.arguments = bundle
            return fragment
        }

        private const val KEY_NEW_USER = "NewUser"
    }
}
