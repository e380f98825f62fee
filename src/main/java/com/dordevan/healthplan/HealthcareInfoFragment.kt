/*
 * Shows a screen with two entries, a health plan and doctor providers, and shows or hides each one
 * based on app settings. The two flags are read in onCreate and read again when onStatusReceived
 * gets status 22. updateToggles then applies them to the views. Since the views go through a
 * binding that exists only between onCreateView and onDestroyView, updateToggles works only while
 * the view is alive. createLaunchIntent stores a source string under "arg_source", and
 * openHealthPlan passes it on.
 */
package com.dordevan.healthplan

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Analytics
import app.AppPreferences
import app.BaseApplication
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.OviaBaseFragment
import databinding.HealthcareInfoBinding
import display.DisplayUtils
import android.content.Context

/**
 * Health care information fragment
 */
open class HealthcareInfoFragment : OviaBaseFragment() {

    /**
     * Cached copies of the settings checks, so updateToggles can run without querying
     * configuration again.
     */
    private var planEnabled: Boolean = false
    private var providerEnabled: Boolean = false

    /**
     * Non-null only from onCreateView until onDestroyView, so binding's `!!` throws outside that
     * window.
     */
    private var _binding: HealthcareInfoBinding? = null
    protected val binding: HealthcareInfoBinding
        get() = _binding!!
    /**
     * The settings instance is taken once, when the fragment is constructed, and is reused for
     * every later refresh and for the health plan intent.
     */
    private val configuration: AppPreferences = BaseApplication.getInstance().settings

    override fun onStatusReceived(status: Int, data: Intent) {
        super.onStatusReceived(status, data)
        // Only this status causes the flags to be read again and the entries to be shown or hidden
        // again; any other status leaves them as they are.
        if (status == 22) {
            planEnabled = configuration.hasHealthProductVersion()
            providerEnabled = configuration.isDoctorHospitalEligible
            updateToggles()
        }
    }

    /**
     * Open so subclasses can change how the flags map to the views. It reads binding, so it has to
     * run while the view exists.
     */
    protected open fun updateToggles() {
        DisplayUtils.setVisible(binding.healthPlan, planEnabled)
        DisplayUtils.setVisible(binding.doctorProviders, providerEnabled)
    }

    private fun openHealthPlan() {
        Analytics.track("PIHealthPlanTapped")
        // If the fragment has no arguments, or the arguments lack "arg_source", the source passed
        // here is null.
        startActivity(
            com.dordevan.healthplan.HealthPlanFragment.createIntent(
                requireActivity(),
                configuration,
                arguments?.getString("arg_source")
            )
        )
    }

    open fun openDoctorProviders() {
        startActivity(BaseFragmentHolderActivity.createIntent(activity, "DoctorProviderFragment"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        planEnabled = configuration.hasHealthProductVersion()
        providerEnabled = configuration.isDoctorHospitalEligible
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.setTitle(R.string.healthcare_info_title)

        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = HealthcareInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to the destroyed view hierarchy,
        // since the fragment can outlive its view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.healthPlan.setOnClickListener { openHealthPlan() }
        binding.doctorProviders.setOnClickListener { openDoctorProviders() }

        // Applies the flags read in onCreate to the newly inflated views. Before this runs, both
        // views keep their layout visibility.
        updateToggles()
    }

    override fun getScreenTitle(): String = "HealthcareInfoFragment"

    companion object {

        fun createLaunchIntent(
            context: Context,
            source: String
        ): Intent {
            val args = Bundle().apply {
                // This key must match the one openHealthPlan reads, or the source is lost and null
                // is forwarded.
                putString("arg_source", source)
            }
            return BaseFragmentHolderActivity.createLaunchIntent(
                context,
                "HealthcareInfoFragment",
                args)
        }
    }
}
