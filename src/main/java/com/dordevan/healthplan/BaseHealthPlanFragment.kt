/*
 * Runs a health plan enrollment form that shows loading, error or content states driven by the
 * view model's UI state flow. On display it fills the health plan and insurer dropdowns, the
 * employer picker (another screen launched for a result), the eligibility fields and the terms,
 * HIPAA, data sharing and PIN toggles. Submitting reads the fields into a UserInfo, validates
 * through the view model, then either saves or marks each failing field and lists the errors in a
 * summary. Later content types react to the outcome with analytics, dialogs, partner info cards,
 * single sign-on results and navigation. Subclasses supply PIN setup and form reset.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dordevan.healthplan.data.model.FormErrorType
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.healthplan.data.model.UserInfo
import com.dordevan.healthplan.dialogs.SampleCardDialog
import com.dordevan.healthplan.viewmodel.BaseHealthPlanViewModel
import com.dordevan.healthplan.viewmodel.ContentType
import app.AppPreferences as AppConfig
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import app.dialogs.AlertDialogListener
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.utils.ProgressToggleController as FullStateToggle
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.TermsLinkBuilder
import com.britezo.ovia.viewmodel.UiState
import analytics.Analytics
import ac.DateTimeUtils
import snackbar.SnackbarUtils as SnackbarHelper
import validation.PostalCodeValidator
import kd.ValidationState
import oa.FormContent
import oa.FormError
import pa.HealthPlanBinding
import timber.log.Timber
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.launch
import ve.NativeHealthDataSource
import wa.DateTextWatcher
import wa.StringArrayAdapter
import app.res.ids.ConsentToggleDelegate as ToggleDelegate
import wb.NativeHealthDataStore
import ya.ErrorsHelper

/**
 * Subclasses implement only showPinSetup and onFormReset and may override skipForm; the view
 * binding is usable only between onCreateView and onDestroyView.
 */
abstract class BaseHealthPlanFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view is not held after it is
     * destroyed.
     */
    private var _binding: HealthPlanBinding? = null
    private val viewModel: BaseHealthPlanViewModel by viewModels()
    /**
     * Throws if it is read while _binding is null, which is before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Read from the arguments in onAttach and empty when the argument is absent; each analytics
     * event uses the "AfterSignup" name only when this equals SOURCE_SIGNUP.
     */
    private var source = ""
    /**
     * True when config holds a non-empty invite token. It changes the Up button and submit into
     * terms-acceptance actions, and onFormDisplayed sets it back to false after the first bind, so
     * later taps take the normal path.
     */
    private var hasInviteToken = false
    /**
     * Records which control started the last submit: true for the bottom continue button, false
     * for the menu Done action. It is reported as "bottom" or "top".
     */
    private var continueClicked = false
    /**
     * Set only in onFormSaved; while it is false, onDestroyView logs a dismissal event.
     */
    private var formSaved = false

    /**
     * Created in onViewCreated in the PROGRESS state; onPrepareOptionsMenu reads it, so the Done
     * item stays hidden until content is shown.
     */
    private lateinit var fullStateToggle: FullStateToggle
    private lateinit var termsToggleDelegate: ToggleDelegate
    private lateinit var hipaaToggleDelegate: ToggleDelegate

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which result registration requires. Only a RESULT_OK result is handled.
     */
    private val employerSearchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing name becomes an empty string, so the employer field is cleared instead
                // of keeping a stale value.
                val employerName = result.data?.getStringExtra("keyEmployerName") ?: ""
                binding.employerTv.setText(employerName)
                // If the result has no id extra or no data at all, the id is -1.
                val employerId = result.data?.getIntExtra("keyEmployerId", -1) ?: -1
                Timber.tag("HealthPlanFragment").d("Employer ID for '%s': %d", employerName, employerId)
                // The tag keeps the selected employer id on the view.
                binding.employerLayout.tag = employerId
                // Both employer and health plan errors are cleared because an employer choice can
                // satisfy the combined EMPTY_HEALTH_PLAN_AND_EMPLOYER rule.
                setEmployerError(null)
                setHealthPlanError(null)
                viewModel.selectEmployer(employerName, employerId)
                // Rebinds with the form the view model now holds for this employer;
                // hasEmployerChanged is passed as the isFormSaved flag, which forces the data
                // sharing toggle off when true.
                bindForm(
                    viewModel.formContent.insurerForm,
                    viewModel.formContent.userInfo,
                    viewModel.hasEmployerChanged(),
                )
                // When the new form hides the enrollment code field, its card number error is
                // removed from the summary so the summary names no field that is not shown.
                if (binding.enrollmentCodeLayout.visibility == View.GONE) {
                    ErrorsHelper.removeError(binding.errorsView, getString(R.string.hpe_card_number_error))
                }
                // Sends accessibility focus back to the employer field after returning from the
                // search screen.
                binding.employerLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }

    private lateinit var pinToggleDelegate: ToggleDelegate
    private lateinit var dataSharingToggleDelegate: ToggleDelegate
    /**
     * Built in onViewCreated from the configured country code; it supplies the postal code rule
     * and both of its messages.
     */
    private lateinit var postalCodeValidator: PostalCodeValidator

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var nativeHealthDataSource: NativeHealthDataSource

    /**
     * This same name is the fragment tag that buildLaunchIntent uses when an invite token exists.
     */
    override fun getScreenName(): String = "HealthPlanFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both values are read here, before onCreate, because configureActionBar in onCreate
        // depends on them.
        source = arguments?.getString(ARG_SOURCE).orEmpty()
        hasInviteToken = config.getEnterpriseInviteToken().isNotEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected are called
        // for this fragment.
        setHasOptionsMenu(true)
        configureActionBar()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any existing items so the menu holds only this fragment's items.
        menu.clear()
        inflater.inflate(R.menu.health_plan, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = HealthPlanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A dismissal is logged only when the view is destroyed without a successful save; binding
        // is still set here because it is nulled only afterwards.
        if (!formSaved) {
            Analytics.trackEvent(
                if (source == SOURCE_SIGNUP) {
                    "HealthPlanFormDismissedAfterSignup"
                } else {
                    "HealthPlanFormDismissed"
                },
                viewModel.getAnalyticsParams(
                    hipaaFormDisplayed = binding.hipaaLayout.root.isVisible,
                    isHipaaAccepted = hipaaToggleDelegate.toggle.isChecked,
                    isEligibilityFormDisplayed = isEligibilityFormVisible(),
                    source = source,
                    isHealthPlanForm = true,
                ),
            )
        }
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Null when the HIPAA section is hidden, so "not shown" stays distinct from "declined".
        val hipaaAccepted = if (binding.hipaaLayout.root.isVisible) hipaaToggleDelegate.toggle.isChecked else null
        return when (item.itemId) {
            android.R.id.home -> {
                // With an invite token, Up records terms as not accepted through the view model
                // instead of leaving the screen.
                if (hasInviteToken) {
                    viewModel.saveTermsAcceptance(false, hipaaAccepted)
                } else {
                    activity?.onBackPressed()
                }
                true
            }

            R.id.action_done -> {
                // Marks the save as started from the top menu for the analytics location.
                continueClicked = false
                submitForm()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Done is visible only in the CONTENT state; showContent and showProgressState invalidate
        // the menu so this runs again.
        menu.findItem(R.id.action_done).isVisible = fullStateToggle.state == ProgressShowToggle.State.CONTENT
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored PIN so the toggle reflects a PIN set while the fragment was paused,
        // for example after showPinSetup.
        if (binding.pinLayout.isVisible) updatePinSection(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            employerTv.setOnClickListener { launchEmployerSearch() }
            // The child fragment manager ties the sample card dialog to this fragment's lifetime.
            codeSample.setOnClickListener { SampleCardDialog().show(childFragmentManager, "SAMPLE_CARD_DIALOG") }
            moreAboutProtecting.setOnClickListener {
                showInfoDialog(R.string.hpe_pin_or_lock_title, R.string.hpe_pin_or_lock_message, "DIALOG_SECURE_ACCESS")
            }
            enrollmentCodeHelp.setOnClickListener {
                showInfoDialog(R.string.hpe_card_number_title, R.string.hpe_card_number_body, "DIALOG_ENROLLMENT_CODE")
            }
            continueBtn.setOnClickListener {
                continueClicked = true
                submitForm()
            }
            // Starts checked and hidden; bindForm and onSsoFormDisplayed later show it and uncheck
            // it, so the user has to accept the terms on every bind.
            termsToggleDelegate = ToggleDelegate(termsLayout.root, "")
            termsToggleDelegate.toggle.isChecked = true
            termsLayout.root.visibility = View.GONE
        }

        // Starts in PROGRESS so the form stays hidden until the first ShowContent state arrives.
        fullStateToggle = FullStateToggle(activity, view, R.id.rootLayout, ProgressShowToggle.State.PROGRESS)

        // Each UiState maps to one display state; ShowContent carries a ContentType that
        // handleContentType turns into the matching form step.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.uiState.collect { state ->
                    when (state) {
                        is UiState.Loading -> showProgressState()
                        is UiState.Error -> showErrorState()
                        is UiState.ShowContent ->
                            handleContentType(state.type as ContentType, viewModel.formContent)
                    }
                }
            }
        }

        // Starts the load whose results come back through the uiState collection above.
        viewModel.loadForm()

        with(binding.otherInsurer) {
            addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Every edit is pushed to the view model, so the custom insurer name is
                        // current when the form is validated.
                        viewModel.setCustomInsuranceName(s.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                },
            )
        }

        // The watcher shapes date entry; submitForm expects the MM/dd/yyyy pattern.
        binding.dobTv.addTextChangedListener(DateTextWatcher())

        ViewCompat.setAccessibilityDelegate(
            binding.dobTv,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat,
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Adds a spoken hint for the date format, because screen readers may not
                    // announce the visual hint.
                    info.setHintText(getString(R.string.hpe_date))
                }
            },
        )

        // Attaches a validator to the name, postal code, enrollment code and custom insurer
        // layouts.
        initializeValidation()

        pinToggleDelegate = ToggleDelegate(binding.protectSection.root, getString(R.string.hpe_security_text))

        // Tapping the row opens PIN setup only when the toggle is about to turn on, then flips it.
        // Example: unchecked → showPinSetup is called and the toggle becomes checked; checked → it
        // is unchecked with no setup.
        binding.protectSection.root.setOnClickListener {
            if (!pinToggleDelegate.toggle.isChecked) showPinSetup()
            pinToggleDelegate.toggle.isChecked = !pinToggleDelegate.toggle.isChecked
        }
        // A tap on the switch has already flipped it, so isChecked being true here means the user
        // just turned it on.
        pinToggleDelegate.toggle.setOnClickListener { view: View ->
            if ((view as SwitchMaterial).isChecked) showPinSetup()
        }

        dataSharingToggleDelegate = ToggleDelegate(binding.shareLayout.root, "")
        hipaaToggleDelegate = ToggleDelegate(binding.hipaaLayout.root, "")

        val countryCode = config.getCountryCode()
        // The !! throws if config returns no country code.
        postalCodeValidator = PostalCodeValidator(getString(R.string.label_postal_code), countryCode!!)
        // US and AU postal codes get a numeric keyboard; any other country gets capitalised text
        // input.
        binding.postCodeTv.inputType =
            if (countryCode == "US" || countryCode == "AU") {
                InputType.TYPE_CLASS_NUMBER
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }
    }

    abstract fun showPinSetup()

    abstract fun onFormReset()

    /**
     * Asks the view model to skip the form; used after a verified eligibility result and after a
     * failed single sign-on.
     */
    open fun skipForm() {
        viewModel.skip()
    }

    /**
     * Dispatches each ContentType to its screen step; InsuranceSelection and Content rebind only
     * part of the form, while Displayed runs the full first bind.
     */
    private fun handleContentType(
        type: ContentType,
        content: FormContent,
    ) {
        when (type) {
            ContentType.Saved -> showContentSaved()
            ContentType.Displayed -> onFormDisplayed(content)
            ContentType.InsuranceSelection -> {
                setupInsurerDropdown(
                    viewModel.formContent.insurances,
                    viewModel.formContent.insuranceInfo.id,
                    viewModel.formContent.insuranceInfo.insuranceName,
                )
                showContent()
            }

            ContentType.Content -> {
                // hasFormChanged serves as the isFormSaved flag, which turns the data sharing
                // toggle off when true.
                bindForm(
                    viewModel.formContent.insurerForm,
                    viewModel.formContent.userInfo,
                    viewModel.hasFormChanged(),
                )
                showContent()
            }

            ContentType.FormSaved -> onFormSaved()

            ContentType.Navigate -> {
                // Opens home, then enqueues the partner data fetch and shows any stored info
                // cards.
                MainBottomNavActivity.openHome(context)
                showPartnerInfoCards()
            }

            ContentType.EligibilityResult -> {
                showEligibilityResult()
            }

            ContentType.PartnerInfo -> showPartnerInfoCards()

            ContentType.SsoDisplayed -> onSsoFormDisplayed(content.ssoForm)

            is ContentType.SsoDismissed -> onSsoResult(false, type.message)

            is ContentType.SsoResult -> onSsoResult(true, type.message)
        }
    }

    /**
     * Does nothing when there is no eligibility result. A value of 1 counts as verified, and that
     * decides the button text, the click action, whether a negative button is shown and the
     * analytics event name.
     */
    private fun showEligibilityResult() {
        val verifiedResult = viewModel.partnerVerifiedEligible.value
        verifiedResult?.let {
            val isVerified = verifiedResult.value == 1
            val positiveButtonText = if (isVerified) getString(R.string.hpe_button_accept_next) else getString(R.string.go_to_the_app)
            val dialogBuilder = OviaAlertDialog.AlertDialogBuilder()
                .setTitle(verifiedResult.title)
                .setMessage(verifiedResult.text)
                .setListener(
                    object : AlertDialogListener {
                        // Does nothing, leaving dismissal to the dialog.
                        override fun onNegativeClick() {
                        }

                        // A verified result skips the rest of the form; otherwise the positive
                        // button opens the support conversation.
                        override fun onPositiveClick() {
                            if (isVerified) {
                                skipForm()
                            } else {
                                HelpshiftHolderActivity.start(requireContext(), "helpshift_conversation")
                            }
                        }
                    },
                ).setPositiveButton(positiveButtonText)

            // Assigned in both branches together with the negative-button setup, so the event
            // always matches the dialog shown.
            val eventName: String
            if (!isVerified) {
                dialogBuilder.setNegativeText(getString(R.string.contact_support))
                eventName = if (source == SOURCE_SIGNUP) {
                    "EligibilityFormEligibilityFailedAfterSignup"
                } else {
                    "EligibilityFormEligibilityFailed"
                }
            } else {
                dialogBuilder.hideNegativeButton()
                eventName = if (source == SOURCE_SIGNUP) {
                    "EligibilityFormEligibilityVerifiedAfterSignup"
                } else {
                    "EligibilityFormEligibilityVerified"
                }
            }

            Analytics.trackEvent(eventName, viewModel.getAnalyticsParams(source = source, isHealthPlanForm = true))

            val dialog = dialogBuilder.build()
            dialog.showDialog(parentFragmentManager)
        }
    }

    /**
     * Always enqueues the partner data fetch. Non-empty cards open InfoCardsFragment. finishForm
     * reports success only for a non-null empty list: null → finishForm(false); empty → RESULT_OK
     * and back; non-empty → cards shown and finishForm(false).
     */
    private fun showPartnerInfoCards() {
        FetchPartnerDataWorker.enqueue(requireContext())

        val persistedInfoCards = viewModel.partnerInfoCards.value
        if (!persistedInfoCards.isNullOrEmpty()) {
            HashMap<String, String>(1)
                .apply { put("cardContent", "WelcomeHealth") }
                .also { analyticsMap ->
                    (requireActivity() as BaseFragmentHolderActivity).showFragment(
                        InfoCardsFragment.newInstance(ArrayList(persistedInfoCards), analyticsMap),
                        "InfoCardsFragment",
                        false,
                    )
                }
        }

        finishForm(persistedInfoCards != null && persistedInfoCards.isEmpty())
    }

    /**
     * During signup or with an invite token, the Up icon becomes a close icon because Up then ends
     * the flow.
     */
    private fun configureActionBar() {
        if (source == SOURCE_SIGNUP || hasInviteToken) {
            (activity as BaseActivity?)
                ?.supportActionBar
                ?.setHomeAsUpIndicator(R.drawable.ic_close_white)
        }
    }

    /**
     * Fills the insurer dropdown with titles in list order, so adapter positions match indexes
     * into insurers.
     */
    private fun setupInsurerDropdown(
        insurers: List<Insurance>,
        insuranceId: Int,
        insuranceName: String?,
    ) {
        with(requireContext()) {
            val insurerAdapter =
                StringArrayAdapter(
                    this,
                    R.layout.spinner_list_item,
                    insurers.map { it.title },
                )
            insurerAdapter.setDropDownViewResource(R.layout.spinner_list_item)

            // indexOfFirst returns -1 when no insurer has the id; getOrNull then yields null and
            // the field falls back to the "other" label.
            val index = insurers.indexOfFirst { it.id == insuranceId }
            with(binding.insuranceTv) {
                setText(insurers.getOrNull(index)?.title ?: getString(R.string.hpe_options_other))
                setAdapter(insurerAdapter)
                // Only the last item of a list with more than one entry shows the custom insurer
                // field. Example: with 5 items, position 4 shows it and positions 0–3 hide it.
                setOnItemClickListener { _, _, position, _ ->
                    binding.otherInsurerLayout.visibility =
                        if (adapter.count > 1 && position == adapter.count - 1) View.VISIBLE else View.GONE

                    setEmployerError(null)
                    setHealthPlanError(null)

                    // The view model picks the insurer by position, which stays valid because the
                    // adapter was built from the same list in the same order.
                    viewModel.selectInsurance(position)

                    bindForm(
                        viewModel.formContent.insurerForm,
                        viewModel.formContent.userInfo,
                        viewModel.hasInsuranceChanged(),
                    )
                }
            }

            // For insurance id 1, the custom name field is shown and prefilled when a non-empty
            // name exists; for any other id it is hidden and emptied so no leftover name gets
            // submitted.
            if (insuranceId == 1) {
                insuranceName
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { binding.otherInsurer.setText(insuranceName) }
                binding.otherInsurerLayout.visibility = View.VISIBLE
            } else {
                binding.otherInsurerLayout.visibility = View.GONE
                binding.otherInsurer.setText("")
            }
        }
    }

    private fun setupHealthPlanDropdown(
        availableHealthPlan: List<String>,
        index: Int,
    ) {
        val adapter =
            StringArrayAdapter(
                requireContext(),
                R.layout.spinner_list_item,
                availableHealthPlan,
            )
        with(binding.tilInsurancePlan) {
            // index must lie inside availableHealthPlan or the lookup below throws. Index 0 is
            // pushed to the view model here because the view model gets a selection otherwise only
            // when the user picks a plan.
            if (index == 0) viewModel.selectHealthPlan(index)
            setText(availableHealthPlan[index])
            setAdapter(adapter)
            setOnItemClickListener { _, _, position, _ ->
                binding.insuranceLayout.visibility = View.VISIBLE
                viewModel.selectHealthPlan(position)
            }
        }
    }

    private fun setupTermsToggle() {
        // Links the privacy and terms phrases inside the clause text to their URLs, using tags
        // that name each link.
        TermsLinkBuilder.create(termsToggleDelegate.textView, R.string.hpe_terms_clause_v2)
            .addLink(PRIVACY_TAG, R.string.private_policy_link_text, getString(R.string.url_privacy_policy))
            .addLink(TERMS_AND_CONDITIONS_TAG, R.string.hpe_terms_clause_link_text, getString(R.string.url_terms_of_use))
            .build()
    }

    /**
     * Always clears the notification action URL and calls onFormReset; only on success does it set
     * RESULT_OK and leave the screen.
     */
    private fun finishForm(success: Boolean) {
        (nativeHealthDataSource.get() as NativeHealthDataStore).setNotificationActionUrl("")
        onFormReset()

        if (success) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.onBackPressed()
        }
    }

    private fun isEligibilityFormVisible(): Boolean {
        return binding.eligibilityFormLayout.visibility == View.VISIBLE
    }

    private fun launchEmployerSearch() {
        val intent = BaseFragmentHolderActivity.createLaunchIntent(requireContext(), "SearchEmployerFragment")
        employerSearchLauncher.launch(intent)
    }

    /**
     * The default title is used for the normal form and the single sign-on terms title when
     * isNewNavigation is true; invalidating the menu makes onPrepareOptionsMenu show Done.
     */
    private fun showContent(isNewNavigation: Boolean = false) {
        if (!isNewNavigation) {
            activity?.setTitle(R.string.hpe_toolbar_title)
        } else {
            activity?.setTitle(R.string.hpe_sso_terms)
        }
        activity?.invalidateOptionsMenu()
        fullStateToggle.state = ProgressShowToggle.State.CONTENT
    }

    private fun showProgressState() {
        // Invalidating the menu hides Done while loading.
        activity?.invalidateOptionsMenu()
        fullStateToggle.state = ProgressShowToggle.State.PROGRESS
    }

    private fun showErrorState() {
        fullStateToggle.state = ProgressShowToggle.State.ERROR
        val context = requireContext()
        // Shows a general error message worded from the network state.
        fullStateToggle.setErrorMessage(NetworkUtils.getGeneralizedErrorMessageDescriptive(context))
    }

    private fun showInfoDialog(
        titleId: Int,
        messageId: Int,
        tag: String,
    ) {
        // Dialogs go to the child fragment manager under the given tag and have only an OK button.
        OviaAlertDialog.AlertDialogBuilder()
            .setTitle(getString(titleId))
            .setMessage(getString(messageId))
            .setPositiveButton(getString(R.string.ok))
            .hideNegativeButton()
            .build()
            .show(childFragmentManager, tag)
    }

    /**
     * Types 1–4 pick the body text and any other value throws IllegalStateException. Types 1–3 get
     * a linked explanation; type 4 is plain text. A hidden section also unchecks its toggle.
     */
    private fun updateDataSharingSection(
        visible: Boolean,
        dataSharingType: Int?,
    ) {
        if (visible && dataSharingType != null) {
            val content =
                when (dataSharingType) {
                    1 -> R.string.hpe_share_research_text_all
                    2 -> R.string.hpe_share_research_text_pregnant
                    3 -> R.string.hpe_share_research_text_postpartum
                    4 -> R.string.hpe_share_research_text_none
                    else -> throw IllegalStateException("Unsupported data sharing value, value = $dataSharingType")
                }
            if (dataSharingType != 4) {
                TermsLinkBuilder.create(dataSharingToggleDelegate.textView, content)
                    .addLink(
                        "ask_for_this",
                        R.string.hpe_share_research_ask_for_this,
                        "https://www.healthguide.example/guide/255768/why-do-we-ask-for-this",
                    )
                    .build()
            } else {
                dataSharingToggleDelegate.textView.setText(content)
            }
            binding.shareLayout.root.visibility = View.VISIBLE
        } else {
            binding.shareLayout.root.visibility = View.GONE
            dataSharingToggleDelegate.toggle.isChecked = false
        }
    }

    /**
     * Binds the form and user info. The eligibility part appears only when the form asks for it
     * and the view model allows it. isFormSaved forces data sharing off. The HIPAA and data
     * sharing toggles are set again after their update*Section calls, because hiding a section
     * unchecks it; this restores the user's choices on the sections still shown.
     */
    private fun bindForm(
        form: InsurerForm?,
        info: UserInfo?,
        isFormSaved: Boolean,
    ) {
        with(binding) {
            if (form != null && form.showEligibilityForm && viewModel.canShowEligibilityForm()) {
                // The view model is told the eligibility form was displayed only on the first
                // display with no stored user info.
                if (!isEligibilityFormVisible() && info == null) viewModel.setEligibilityFormDisplayed(true)

                if (!form.title.isNullOrEmpty()) {
                    formTitle.text = form.title
                    formTitle.visibility = View.VISIBLE
                } else {
                    formTitle.visibility = View.GONE
                }

                if (!form.introText.isNullOrEmpty()) {
                    formSubTitle.text = form.introText
                    formSubTitle.visibility = View.VISIBLE
                } else {
                    formSubTitle.visibility = View.GONE
                }

                info?.let {
                    firstNameTv.setText(info.firstName.trim())
                    lastNameTv.setText(info.lastName.trim())
                    // Stored dates are shown as MM/dd/yyyy; an empty stored date leaves the field
                    // as it is.
                    if (info.dateOfBirth.isNotEmpty()) {
                        dobTv.setText(
                            DateTimeUtils.parseLocalDate(info.dateOfBirth).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")),
                        )
                    }
                    postCodeTv.setText(info.postalCode.trim())
                    cardNumberTv.setText(info.enrollmentCode?.trim())
                    memberIdTv.setText(info.memberId.trim())

                    hipaaToggleDelegate.toggle.isChecked = info.hipaaOptIn ?: false

                    if (isFormSaved) {
                        dataSharingToggleDelegate.toggle.isChecked = false
                    } else {
                        dataSharingToggleDelegate.toggle.isChecked =
                            info.sharingType == form.dataSharingType
                    }
                }
                // The help icon shows and hides together with the enrollment code field.
                enrollmentCodeLayout.visibility = if (form.showEnrollmentCodeField) View.VISIBLE else View.GONE
                enrollmentCodeHelp.visibility = if (form.showEnrollmentCodeField) View.VISIBLE else View.GONE
                eligibilityFormLayout.visibility = View.VISIBLE

                // The "presented" event fires only when the view model reports a changed form, so
                // rebinding the same form does not log it twice.
                if (viewModel.hasFormChanged()) {
                    Analytics.trackEvent(
                        if (source == SOURCE_SIGNUP) {
                            "EligibilityFormPresentedAfterSignup"
                        } else {
                            "EligibilityFormPresented"
                        },
                        viewModel.getAnalyticsParams(source = source, isHealthPlanForm = true),
                    )
                }
            } else {
                eligibilityFormLayout.visibility = View.GONE
            }

            updateHipaaSection(form?.showHipaaToggle == true, form?.hipaaFormUrl)
            updateDataSharingSection(form?.showDataSharingField == true, form?.dataSharingType)

            if (info != null) {
                if (form?.showHipaaToggle == true) {
                    hipaaToggleDelegate.toggle.isChecked = info.hipaaOptIn ?: false
                }

                if (form?.showDataSharingField == true && !isFormSaved) {
                    dataSharingToggleDelegate.toggle.isChecked = (info.sharingType == form.dataSharingType)
                } else {
                    dataSharingToggleDelegate.toggle.isChecked = false
                }
            }

            updatePinSection(form?.isUnlockRequired == true)

            // Terms are shown only while the eligibility form is allowed, and always left
            // unchecked.
            if (viewModel.canShowEligibilityForm()) {
                termsLayout.root.visibility = View.VISIBLE
            } else {
                termsLayout.root.visibility = View.GONE
            }
            termsToggleDelegate.toggle.isChecked = false
        }
    }

    private fun updateHipaaSection(
        visible: Boolean,
        hipaaFormUrl: String?,
    ) {
        // A missing or empty form URL hides the section, because the link text has nothing to
        // point at.
        if (visible && !hipaaFormUrl.isNullOrEmpty()) {
            TermsLinkBuilder.create(hipaaToggleDelegate.textView, R.string.hpe_share_medical_info_text)
                .addLink(HIPAA_FORM_TAG, R.string.hpe_share_medical_info_text_link, hipaaFormUrl)
                .build()
            binding.hipaaLayout.root.visibility = View.VISIBLE
        } else {
            binding.hipaaLayout.root.visibility = View.GONE
            hipaaToggleDelegate.toggle.isChecked = false
        }
    }

    private fun updatePinSection(visible: Boolean) {
        // The toggle shows whether a PIN is stored, whatever the user tapped before.
        pinToggleDelegate.toggle.isChecked = config.getPin().isNotEmpty()
        binding.pinLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun initializeValidation() {
        binding.firstNameLayout.addValidator(ValidationState(""))
        binding.lastNameLayout.addValidator(ValidationState(""))
        binding.postalCodeLayout.addValidator(ValidationState(""))
        binding.enrollmentCodeLayout.addValidator(ValidationState(""))
        binding.otherInsurerLayout.addValidator(ValidationState(""))
    }

    /**
     * Resets every field error before validation so only the new run's errors show; the date title
     * comes back because a date error hides it.
     */
    private fun clearErrors() {
        with(binding) {
            insurancePlanLayout.error = null
            setHealthPlanError(null)
            setEmployerError(null)
            firstNameLayout.error = null
            firstNameLayout.isErrorEnabled = false
            lastNameLayout.error = null
            lastNameLayout.isErrorEnabled = false
            dobInputLayout.error = null
            dobInputLayout.isErrorEnabled = false
            dobTitle.visibility = View.VISIBLE
            postalCodeLayout.error = null
            postalCodeLayout.isErrorEnabled = false
            enrollmentCodeLayout.error = null
            enrollmentCodeLayout.isErrorEnabled = false
            pinToggleDelegate.setError(null)
            termsToggleDelegate.setError(null)
        }
    }

    private fun hideKeyboard() {
        // Hides the soft keyboard and clears focus from every text field so the error summary is
        // not covered.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
        binding.firstNameTv.clearFocus()
        binding.lastNameTv.clearFocus()
        binding.postCodeTv.clearFocus()
        binding.dobTv.clearFocus()
        binding.memberIdTv.clearFocus()
        binding.cardNumberTv.clearFocus()
        binding.otherInsurer.clearFocus()
    }

    /**
     * Each error is turned into one message, shown on its field and collected in order; the whole
     * list goes to the summary view with the scroll view, and errors without a field entry appear
     * only there.
     */
    private fun showValidationErrors(formErrors: List<FormError>) {
        hideKeyboard()
        val errorMessage =
            formErrors.map { error ->
                val msg = getErrorMessage(error)
                showFormErrors(error.type, msg)
                msg
            }

        binding.errorsView.root.visibility = View.VISIBLE
        ErrorsHelper.showErrors(
            binding.errorsView,
            errorMessage,
            binding.healthPlanSv,
        )
    }

    /**
     * Field errors map to fixed strings, with types not listed getting a general invalid request
     * text; Message errors carry their own text.
     */
    private fun getErrorMessage(error: FormError): String =
        when (error) {
            is FormError.Field ->
                when (error.type) {
                    FormErrorType.EMPTY_STATE -> getString(R.string.hpe_insurer_title_error)
                    FormErrorType.EMPTY_FIRST_NAME,
                    FormErrorType.INVALID_FIRST_NAME,
                    -> getString(R.string.hpe_first_name_error)

                    FormErrorType.EMPTY_LAST_NAME,
                    FormErrorType.INVALID_LAST_NAME,
                    -> getString(R.string.hpe_last_name_error)

                    FormErrorType.INVALID_BIRTHDAY_MAX_AGE_REQUIREMENT -> getString(R.string.hpe_experience_date_birth_max)
                    FormErrorType.INVALID_BIRTHDAY_MIN_AGE_REQUIREMENT -> getString(R.string.hpe_experience_date_birth_min)
                    FormErrorType.EMPTY_BIRTHDAY -> getString(R.string.hpe_date_blank_error)
                    // The empty postal code text comes from the validator built for the configured
                    // country code.
                    FormErrorType.EMPTY_POSTAL_CODE -> postalCodeValidator.getEmptyErrorMessage()
                    FormErrorType.EMPTY_HEALTH_PLAN_AND_EMPLOYER -> getString(R.string.hpe_health_plan_and_employer_error)
                    FormErrorType.INVALID_CUSTOM_HEALTH_PLAN -> getString(R.string.hpe_other_insurance_provider_error)
                    FormErrorType.NO_TERMS_AND_CONDITIONS -> getString(R.string.hpe_pin_clause_v2_2)
                    FormErrorType.SECURE_UNLOCK_IS_REQUIRED -> getString(R.string.hpe_alert_protect_profile)
                    FormErrorType.EMPTY_ENROLLMENT_CODE -> getString(R.string.hpe_card_number_error)
                    FormErrorType.DATA_SHARING_NOT_ACCEPTED -> getString(R.string.not_accepting_data_accepting_research)
                    else -> getString(R.string.invalid_request)
                }!!

            is FormError.Message -> error.message
        }

    /**
     * Puts a message on the field that owns each error type; types not listed get no field error.
     */
    private fun showFormErrors(
        errorType: FormErrorType,
        msg: String?,
    ) {
        with(binding) {
            when (errorType) {
                FormErrorType.EMPTY_FIRST_NAME,
                FormErrorType.INVALID_FIRST_NAME,
                -> firstNameLayout.error = msg

                FormErrorType.EMPTY_LAST_NAME,
                FormErrorType.INVALID_LAST_NAME,
                -> lastNameLayout.error = msg

                FormErrorType.INVALID_BIRTHDAY_MAX_AGE_REQUIREMENT,
                FormErrorType.INVALID_BIRTHDAY_MIN_AGE_REQUIREMENT,
                FormErrorType.EMPTY_BIRTHDAY,
                -> {
                    dobInputLayout.error = msg
                    dobTitle.visibility = View.GONE
                }

                FormErrorType.EMPTY_POSTAL_CODE,
                FormErrorType.INVALID_POSTAL_CODE,
                -> postalCodeLayout.error = msg

                FormErrorType.EMPTY_ENROLLMENT_CODE,
                FormErrorType.INVALID_ENROLLMENT_CODE,
                -> enrollmentCodeLayout.error = msg

                FormErrorType.EMPTY_STATE -> {
                    insurancePlanLayout.error = msg
                }

                FormErrorType.EMPTY_HEALTH_PLAN_AND_EMPLOYER -> {
                    // One combined rule flags both the health plan and employer fields.
                    setHealthPlanError(msg)
                    setEmployerError(msg)
                }

                FormErrorType.INVALID_CUSTOM_HEALTH_PLAN -> otherInsurerLayout.error = msg

                FormErrorType.NO_TERMS_AND_CONDITIONS -> termsToggleDelegate.setError(msg)

                FormErrorType.SECURE_UNLOCK_IS_REQUIRED -> pinToggleDelegate.setError(msg)

                // Uses its own fixed string instead of msg.
                FormErrorType.DATA_SHARING_NOT_ACCEPTED ->
                    dataSharingToggleDelegate.setError(getString(R.string.not_accepting_data_accepting_research))

                else -> {}
            }
        }
    }

    private fun showContentSaved() {
        // Shows content again and confirms the save with a short snackbar.
        fullStateToggle.state = ProgressShowToggle.State.CONTENT
        SnackbarHelper.make(view, R.string.hpe_saved, Snackbar.LENGTH_SHORT)
            .show()
    }

    private fun setHealthPlanError(msg: String?) {
        // A null or blank message clears the error, turns error display off and restores the
        // default text colour; otherwise the error text and the error colour are applied.
        if (!msg.isNullOrBlank()) {
            binding.insuranceLayout.error = msg
            binding.insuranceTv.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.error_text),
            )
        } else {
            binding.insuranceLayout.error = null
            binding.insuranceLayout.isErrorEnabled = false
            binding.insuranceTv.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.default_text),
            )
        }
    }

    private fun setEmployerError(msg: String?) {
        if (!msg.isNullOrBlank()) {
            binding.employerLayout.error = msg
            binding.employerTv.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.error_text),
            )
        } else {
            binding.employerLayout.error = null
            binding.employerLayout.isErrorEnabled = false
            binding.employerTv.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.default_text),
            )
        }
    }

    private fun submitForm() {
        // Terms count as accepted only when their section is visible and checked.
        val hasCustomTerms = binding.termsLayout.root.visibility == View.VISIBLE
        val customTermsAccepted = hasCustomTerms && termsToggleDelegate.toggle.isChecked

        val hipaaAccepted: Boolean? = if (binding.hipaaLayout.root.visibility == View.VISIBLE) hipaaToggleDelegate.toggle.isChecked else null

        clearErrors()

        // With an invite token and accepted terms, only the terms acceptance and HIPAA choice are
        // saved, and field validation is skipped.
        if (hasInviteToken && customTermsAccepted) {
            viewModel.saveTermsAcceptance(customTermsAccepted, hipaaAccepted)
            return
        }

        // Maps error types to messages for validateForm; it starts with the card number message
        // and gets the postal code message when that check fails.
        val errorFields =
            mutableMapOf(FormErrorType.INVALID_ENROLLMENT_CODE to resources.getString(R.string.hpe_card_number_error))
        val userInfo: UserInfo? =
            if (isEligibilityFormVisible()) {
                var postCode: String? = binding.postCodeTv.text.toString().trim()
                // A postal code that fails the validator is sent as null, and its error message is
                // added to errorFields.
                if (!postalCodeValidator.validate(postCode)) {
                    errorFields[FormErrorType.INVALID_POSTAL_CODE] = resources.getString(postalCodeValidator.getErrorMessageRes())
                    postCode = null
                }

                val birthDate = binding.dobTv.text.toString()
                // A valid MM/dd/yyyy entry is reformatted to yyyy-MM-dd; anything else becomes an
                // empty string for the view model to reject.
                val birthDateOutput =
                    if (DateTimeUtils.isValidDate(birthDate, "MM/dd/yyyy")) {
                        LocalDate.parse(
                            binding.dobTv.text.toString(),
                            DateTimeFormatter.ofPattern("MM/dd/yyyy"),
                        )
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
                    } else {
                        ""
                    }
                // Null when the enrollment field is hidden, so a hidden field is not validated.
                val cardNumber =
                    if (binding.enrollmentCodeLayout.visibility == View.VISIBLE) {
                        binding.cardNumberTv.text.toString().trim()
                    } else {
                        null
                    }
                UserInfo(
                    firstName = binding.firstNameTv.text.toString().trim(),
                    lastName = binding.lastNameTv.text.toString().trim(),
                    dateOfBirth = birthDateOutput,
                    postalCode = postCode,
                    enrollmentCode = cardNumber,
                    memberId = binding.memberIdTv.text.toString().trim(),
                    hipaaOptIn = hipaaAccepted,
                    sharingType = viewModel.formContent.insurerForm?.dataSharingType,
                )
            } else {
                null
            }

        // The PIN argument is null when the PIN section is hidden, otherwise whether a PIN is
        // stored; the data sharing argument is null when hidden, otherwise the toggle state.
        val errors =
            viewModel.validateForm(
                userInfo,
                errorFields,
                customTermsAccepted,
                if (binding.pinLayout.visibility == View.VISIBLE) {
                    config.getPin().isNotEmpty()
                } else {
                    null
                },
                if (binding.shareLayout.root.visibility == View.VISIBLE) dataSharingToggleDelegate.toggle.isChecked else null,
            )

        // Without the eligibility form, a visible HIPAA choice is copied onto the stored user
        // info; with both hidden, no user info is sent.
        val finalUserInfo: UserInfo? =
            if (isEligibilityFormVisible()) {
                userInfo
            } else {
                if (hipaaAccepted != null) viewModel.formContent.userInfo?.copy(hipaaOptIn = hipaaAccepted) else null
            }

        if (errors.isEmpty()) {
            // The form is saved only when validation returns no errors.
            viewModel.saveForm(finalUserInfo)
        } else {
            showValidationErrors(errors)
        }
    }

    private fun onFormSaved() {
        Analytics.trackEvent(
            if (source == SOURCE_SIGNUP) {
                "HealthPlanFormSavedAfterSignup"
            } else {
                "HealthPlanFormSaved"
            },
            viewModel.getAnalyticsParams(
                binding.hipaaLayout.root.isVisible,
                hipaaToggleDelegate.toggle.isChecked,
                isEligibilityFormVisible(),
                if (continueClicked) "bottom" else "top",
                source,
                true,
            ),
        )
        // Set before showContent so a later onDestroyView does not log a dismissal.
        formSaved = true
        showContent()
    }

    private fun onFormDisplayed(content: FormContent) {
        // Full first bind in order: dropdowns, employer text, employer id tag, terms links, then
        // the form itself.
        setupHealthPlanDropdown(content.healthPlans, content.selectedHealthPlanIndex)
        setupInsurerDropdown(
            content.insurances,
            content.insuranceInfo.id,
            content.insuranceInfo.insuranceName,
        )
        // A missing or blank employer name shows the "not enrolled" text instead.
        if (!content.insuranceInfo.employerName.isNullOrBlank()) {
            binding.employerTv.setText(content.insuranceInfo.employerName)
        } else {
            binding.employerTv.setText(getString(R.string.hpe_employer_not_enrolled))
        }
        binding.employerLayout.tag = content.insuranceInfo.employerId
        setupTermsToggle()
        // hasInviteToken is passed as isFormSaved, so the invite flow starts with data sharing
        // unchecked; clearing it right after makes later Up and submit use the normal path.
        bindForm(content.insurerForm, content.userInfo, hasInviteToken)
        hasInviteToken = false
        showContent()

        Analytics.trackEvent(
            if (source == SOURCE_SIGNUP) {
                "HealthPlanFormDisplayedAfterSignup"
            } else {
                "HealthPlanFormDisplayed"
            },
            viewModel.getAnalyticsParams(
                hipaaFormDisplayed = binding.hipaaLayout.root.isVisible,
                isHipaaAccepted = hipaaToggleDelegate.toggle.isChecked,
                source = source,
                isHealthPlanForm = true,
            ),
        )
    }

    /**
     * Single sign-on variant: hides the health plan section and shows only the intro, PIN, HIPAA,
     * data sharing and terms parts, with terms unchecked.
     */
    private fun onSsoFormDisplayed(form: InsurerForm?) {
        binding.healthPlanFormSection.visibility = View.GONE
        setupTermsToggle()

        updatePinSection(form?.isUnlockRequired == true)

        val hipaaVisible = form?.showHipaaToggle == true
        updateHipaaSection(hipaaVisible, form?.hipaaFormUrl)
        updateDataSharingSection(form?.showDataSharingField == true, form?.dataSharingType)

        binding.formDescription.apply {
            text = form?.introText
            visibility = View.VISIBLE
        }

        binding.termsLayout.root.visibility = View.VISIBLE
        termsToggleDelegate.toggle.isChecked = false

        Analytics.trackSimpleEvent("SSOTermsAndConditionsFormDisplayed")

        // The sign-on title is used when the form exists and does not ask for eligibility.
        showContent(form != null && !form.showEligibilityForm)
    }

    private fun onSsoResult(
        result: Boolean,
        msg: String?,
    ) {
        // The stored PIN is always cleared when a sign-on flow ends, whatever the result.
        config.clearPin()

        val eventName: String?
        val continueLocation: String?
        if (msg.isNullOrEmpty()) {
            activity?.onBackPressed()
            eventName = "SSOTermsAndConditionsFormDismissed"
            continueLocation = ""
        } else {
            continueLocation = if (continueClicked) "bottom" else "top"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            if (result) {
                activity?.onBackPressed()
            } else {
                skipForm()
            }
            eventName = "SSOTermsAndConditionsFormSaved"
        }

        Analytics.trackEvent(
            eventName,
            viewModel.getAnalyticsParams(
                hipaaFormDisplayed = binding.hipaaLayout.root.isVisible,
                isHipaaAccepted = hipaaToggleDelegate.toggle.isChecked,
                continueLocation = continueLocation,
            ),
        )
    }

    companion object {
        private const val ARG_SOURCE = "arg_source"
        private const val SOURCE_SIGNUP = "signup"
        private const val TERMS_AND_CONDITIONS_TAG = "terms"
        private const val PRIVACY_TAG = "privacy"
        private const val HIPAA_FORM_TAG = "authorization_form"

        /**
         * Delegates with the default landing page version "none".
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            config: AppConfig,
            source: String?,
        ): Intent {
            return buildLaunchIntent(context, config, source)
        }

        /**
         * The fragment is chosen in order: an invite token gives HealthPlanFragment, else any
         * version other than "none" gives NewHealthPlanFragment, else HPELandingPageFragment. The
         * source and version ride along as arguments.
         */
        fun buildLaunchIntent(
            context: Context,
            config: AppConfig,
            source: String?,
            landingPageVersion: String = "none",
        ): Intent {
            val args =
                Bundle().apply {
                    putString(ARG_SOURCE, source)
                    putString("arg_landing_page", landingPageVersion)
                }
            return BaseFragmentHolderActivity.createLaunchIntent(
                context,
                if (config.getEnterpriseInviteToken().isNotEmpty()) {
                    "HealthPlanFragment"
                } else {
                    if (landingPageVersion != "none") {
                        "NewHealthPlanFragment"
                    } else {
                        "HPELandingPageFragment"
                    }
                },
                args,
            )
        }
    }
}
