/*
 * A fragment that serves as both the log-in and the sign-up form, with the choice made by a mode
 * value read from its arguments in onCreate. onViewCreated sets up validators, consent toggles,
 * banners and texts for that mode. The submit button runs validateForm and then passes the trimmed
 * email and a char-array password to the host activity's presenter. The host activity is cast to
 * OnboardingView in onAttach and released in onDetach, while the view binding exists only between
 * onCreateView and onDestroyView. The error summary view is filled by validateForm and the show
 * methods, and entries are removed again by the field callbacks and consent toggle listeners.
 */
package com.britezo.ovia.ui.fragment

import app.resources.ColorRes
import app.resources.ColorResources
import app.resources.DimensionResources
import app.resources.StringRes
import app.resources.ViewIds
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import app.AppPreferences
import app.BaseApplication
import com.britezo.fonts.Font
import com.britezo.ovia.ui.activity.ForgotPasswordActivity
import com.britezo.ovia.ui.utils.ProgressToggleController
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.LinkSpanBuilder
import app.res.ids.ConsentToggleDelegate
import app.validation.LengthValidator
import app.validation.PasswordValidator
import app.ui.accessibility.markRequired
import app.ui.accessibility.removeError
import app.ui.accessibility.setAccessibilityHint
import app.ui.accessibility.setHeadingFlag
import app.ui.accessibility.setMargins
import app.ui.accessibility.showErrors
import ie.FragmentLoginBinding
import analytics.Analytics
import app.onboarding.OnboardingView
import app.onboarding.OnboardingActivity
import ke.ErrorTextFormatter
import ld.SpannableUtils
import app.dialogs.ConfirmDialog
import phrase.PhraseBuilder
import display.DisplayUtils

/**
 * Extends SettingsFragmentBase. Instances are meant to come from newInstance so that the mode
 * argument is present in the arguments bundle.
 */
class LoginFragment : SettingsFragmentBase() {
    /**
     * Backing field for the view binding. It is non-null only between onCreateView and
     * onDestroyView.
     */
    private var _binding: FragmentLoginBinding? = null
    /**
     * Throws a NullPointerException if read outside the view's lifetime, so showError,
     * showPasswordError and trackRegistrationCompleted must only be called while the view exists.
     */
    private val binding: FragmentLoginBinding
        get() = _binding!!

    /**
     * This is never assigned in this class and must be set before onViewCreated, which reads it.
     * Otherwise an UninitializedPropertyAccessException is thrown.
     */
    lateinit var config: AppPreferences

    // 0 = log in, 1 = sign up
    private var mode = 0
    /**
     * Every call through this field uses safe calls, so nothing happens while it is null.
     */
    private var listener: OnboardingView? = null
    /**
     * Created in onViewCreated and set back to null in onDestroyView.
     */
    private var progressController: ProgressToggleController? = null
    /**
     * Both delegates are created in onViewCreated, so validateForm and trackRegistrationCompleted
     * must not run before that.
     */
    private lateinit var termsToggleDelegate: ConsentToggleDelegate
    private lateinit var generalDataProcessingConsentToggleDelegate: ConsentToggleDelegate
    /**
     * Overwritten in onViewCreated from AppUtils.isUsUser(config). It gates the consent checks in
     * validateForm, the consent header and links, and the consent analytics event.
     */
    private var isPrivacyConsentRequired = true

    // Minimum password length in log-in mode
    private val defaultMinLength = 6

    /**
     * Returns the same title in both modes.
     */
    override fun getScreenTitle(): String {
        return "LoginFragment"
    }

    /**
     * Checks every rule without stopping early and adds one summary entry per failure. Example: in
     * sign-up with consent required, an invalid email plus an unchecked terms toggle gives a list
     * with the email summary and the terms summary, and the method returns false. A null field
     * summary is added as an empty string.
     */
    private fun validateForm(): Boolean {
        // Both fields are refreshed before any result is read, so each field shows its own error
        // even when the other field also fails.
        binding.emailWrapper.updateErrorFromValidator()
        binding.passwordWrapper.updateErrorFromValidator()

        val allErrors = ArrayList<String>()
        var isValid = true

        // Check email validation
        if (!binding.emailWrapper.isValid) {
            allErrors.add(binding.emailWrapper.errorSummaryMessage ?: "")
            isValid = false
        }

        // Check password validation
        if (!binding.passwordWrapper.isValid) {
            allErrors.add(binding.passwordWrapper.errorSummaryMessage ?: "")
            isValid = false
        }

        // Check consent requirements for signup
        if (isPrivacyConsentRequired && mode == 1) {
            // The consent toggles are only checked in sign-up mode (mode exactly 1) and only when
            // consent is required.
            if (!termsToggleDelegate.toggle().isChecked) {
                termsToggleDelegate.showError(getString(StringRes.termsRequiredError))
                allErrors.add(getString(StringRes.termsRequiredSummary))
                isValid = false
            }
            if (!generalDataProcessingConsentToggleDelegate.toggle().isChecked) {
                generalDataProcessingConsentToggleDelegate.showError(getString(StringRes.generalConsentRequiredError))
                allErrors.add(getString(StringRes.generalConsentRequiredSummary))
                isValid = false
            }
        }

        // Handle validation results
        if (!isValid) {
            // On failure the summary is filled and shown, and the requirements text is hidden.
            // Nothing in this file makes the requirements text visible again afterwards.
            binding.errorsView.showErrors(allErrors, binding.scrollView)
            binding.errorsView.root.visibility = View.VISIBLE
            binding.passwordRequirements.visibility = View.GONE
        } else if (binding.errorsView.root.isVisible) {
            binding.errorsView.root.visibility = View.GONE
        }

        return isValid
    }

    /**
     * Sets up error state change callback to sync with error summary
     */
    private fun setupErrorStateCallback(validatedField: ValidatedTextInputLayout) {
        // When a field reports that it no longer has an error, two entries are removed: its
        // summary message and the formatted text of its current error. The summary may hold either
        // form.
        validatedField.errorStateChangeCallback = { hasError ->
            if (!hasError) {
                // Remove error from summary when field is corrected
                binding.errorsView.removeError(validatedField.errorSummaryMessage ?: "")
                val errorText = ErrorTextFormatter.format(validatedField.error)
                binding.errorsView.removeError(errorText)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container. The container is only used
        // for layout parameters.
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws a ClassCastException if the host activity does not implement OnboardingView.
        listener = activity as OnboardingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // With no arguments or no key, the mode is 0 (log in). The branches in onViewCreated test
        // mode == 0, so any nonzero value gets the sign-up layout, while the other mode checks act
        // only on exactly 1.
        mode = arguments?.getInt("mode", 0) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads config, so config must already be set when the view is created.
        isPrivacyConsentRequired = AppUtils.isUsUser(config)
        progressController =
            ProgressToggleController(context, view, ViewIds.progress)

        // This listener removes the terms summary entry only when the toggle is checked and the
        // consent group is visible. The group is made visible only in the sign-up branch when
        // consent is required.
        termsToggleDelegate =
            ConsentToggleDelegate(
                binding.consent.termsToggle.root,
                "",
                CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                    if (view.findViewById<View>(ViewIds.consentGroup).isVisible && isChecked) {
                        binding.errorsView.removeError(getString(StringRes.termsRequiredSummary))
                    }
                }
            )
        // While the consent group is visible, every change is forwarded to the user details.
        // Checking the toggle also clears its summary entry.
        generalDataProcessingConsentToggleDelegate =
            ConsentToggleDelegate(
                binding.consent.generalConsentToggle.root,
                "",
                CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
                    if (view.findViewById<View>(ViewIds.consentGroup).isVisible) {
                        listener?.getUserDetails()?.setGeneralConsent(isChecked)
                        if (isChecked) {
                            binding.errorsView.removeError(getString(StringRes.generalConsentRequiredSummary))
                        }
                    }
                }
            )

        // The promo banner appears only in sign-up mode when the application reports that it is
        // the fertility app.
        if (mode == 1 && BaseApplication.getInstance().isFertilityApp) {
            val fertilityBenefits = listOf(
                getString(StringRes.promoHighlight),
                getString(StringRes.fertilityPromoHighlightSecond),
                getString(StringRes.fertilityPromoHighlightThird),
                getString(StringRes.fertilityPromoHighlightFourth)
            )
            // The same highlight strings are first made semi-bold and then coloured inside the
            // promo text.
            val fertilityBenefitsText = SpannableUtils.colorSpannable(
                requireContext(),
                SpannableUtils.boldSpannable(
                    context,
                    getString(StringRes.fertilityPromo),
                    fertilityBenefits,
                    Font.SEMI_BOLD
                ),
                fertilityBenefits,
                ColorResources.highlight
            )
            binding.fertilityBanner.message.text = fertilityBenefitsText
            binding.fertilityBanner.root.visibility = View.VISIBLE
            // The button casts the activity to OnboardingActivity and calls onDeepLinkHandled on
            // it.
            binding.fertilityBanner.actionButton.setOnClickListener {
                (activity as OnboardingActivity).onDeepLinkHandled()
            }
        }

        // Setup validation for email field
        binding.emailWrapper.let { emailField ->
            emailField.setValidator(
                LengthValidator(
                    getString(StringRes.emailInvalidError),
                    getString(StringRes.emailInvalidSummary)
                )
            )
            // The error callback is attached after the validator so that corrections clear their
            // summary entries.
            setupErrorStateCallback(emailField)
        }

        // Determine minimum length based on mode
        val uiLength: Int
        val uiTextId: Int
        val uiErrorId: Int

        // Log-in mode uses one string for both the field error and the summary, with a minimum of
        // defaultMinLength (6). Sign-up uses separate strings and a minimum of 8. The chosen
        // length fills the min_length placeholder here, in the requirements text and in the
        // accessibility hint.
        if (mode == 0) {
            uiTextId = StringRes.loginPasswordError
            uiErrorId = uiTextId
            uiLength = defaultMinLength
        } else {
            uiTextId = StringRes.signUpPasswordError
            uiErrorId = StringRes.signUpPasswordErrorSummary
            uiLength = 8
        }

        // The arguments passed are the formatted field error, the minimum length, and the
        // formatted summary text.
        binding.passwordWrapper.let { passwordField ->
            passwordField.setValidator(
                PasswordValidator(
                    PhraseBuilder.of(getString(uiTextId))
                        .put("min_length", uiLength)
                        .build().toString(),
                    uiLength,
                    PhraseBuilder.of(getString(uiErrorId))
                        .put("min_length", uiLength)
                        .build().toString()
                )
            )
            setupErrorStateCallback(passwordField)
        }
        binding.passwordWrapper.setPasswordField(binding.password)

        // Forgot password button setup
        binding.forgotPassword.let { forgotPasswordButton ->
            forgotPasswordButton.setOnClickListener {
                // Opens ForgotPasswordActivity on top of the current activity.
                val intent = Intent(activity, ForgotPasswordActivity::class.java)
                startActivity(intent)
            }
            // Adds underlining by OR-ing the flag into the existing paint flags, so flags that are
            // already set are kept.
            forgotPasswordButton.paintFlags =
                forgotPasswordButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // Every change to the switch is forwarded to the user details, if a listener is present.
        binding.enterpriseBenefit.benefitSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
            listener?.getUserDetails()?.setEnterpriseBenefit(isChecked)
        }

        // Enterprise benefit info button setup
        binding.enterpriseBenefit.let { enterpriseSection ->
            enterpriseSection.infoButton.setOnClickListener {
                // The same string is inserted into the message through bold_more_menu and passed
                // as the chunk to link, so that the chunk appears in the text.
                val moreMenu = getString(StringRes.moreMenu)
                ConfirmDialog.InfoDialogBuilder(
                    titleResId = StringRes.benefitInfoTitle,
                    descriptionTextLink = SpannableUtils.linkSpannable(
                        context,
                        PhraseBuilder.of(resources, StringRes.benefitInfoMessage)
                            .put("bold_more_menu", moreMenu)
                            .build()
                            .toString(),
                        listOf(moreMenu)
                    ),
                    highlightTextColor = ColorRes.dialogHighlight
                )
                    .build()
                    .show(childFragmentManager, "BENEFIT_INFO")
            }
        }

        // Requirements text
        binding.passwordRequirements.let { requirementsText ->
            requirementsText.text = PhraseBuilder.of(getString(StringRes.passwordRequirements))
                .put("min_length", uiLength)
                .build()
        }

        // Submission happens only when validation passes and the host listener is still attached.
        binding.emailBtn.let { clickButton ->

            clickButton.setOnClickListener {
                if (validateForm() && listener != null) {
                    val email =
                        binding.emailWrapper.editText
                            ?.text
                            .toString()
                            .trim()

                    // The password is copied into a CharArray of the text's length using getChars,
                    // instead of being turned into a String.
                    val password =
                        CharArray(
                            binding.password.text!!.length
                        )
                    val passwordContent = binding.password.text
                    if (passwordContent != null) {
                        passwordContent.getChars(
                            0,
                            binding.password.text!!.length,
                            password,
                            0
                        )
                    }
                    // The keyboard is hidden before the presenter is called.
                    AppUtils.hideKeyboardFrom(activity, clickButton)
                    // Mode 0 submits a log-in and any other mode submits a sign-up.
                    if (mode == 0) {
                        listener?.getPresenter()?.submitLogin(email, password)
                    } else {
                        listener?.getPresenter()?.submitSignUp(email, password)
                    }
                }
            }
        }

        // Clear the email error while typing
        binding.emailWrapper.editText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    // Any edit to the email clears the email field's error.
                    binding.emailWrapper.error = null
                }
            }
        )

        // Both texts are marked as headings in either mode.
        binding.banner.setHeadingFlag()
        binding.termsAndConditions.setHeadingFlag()

        val passwordHint: String

        // Log-in branch: the requirements text and the enterprise switch are hidden, the log-in
        // container is shown, and the privacy reminder gets coloured text with links.
        if (mode == 0) {
            binding.banner.setText(StringRes.logIn)
            binding.emailBtn.setText(StringRes.logIn)
            passwordHint = getString(StringRes.loginPasswordHint)
            binding.passwordWrapper.hint = passwordHint
            AppUtils.bindEditText(binding.emailWrapper.editText, config)
            binding.passwordRequirements.visibility = View.GONE
            binding.enterpriseBenefit.switcherContainer.visibility = View.GONE
            binding.loginContainer.visibility = View.VISIBLE

            binding.emailWrapper.setupAccessibility()
            binding.passwordWrapper.setupAccessibility()

            // This highlight string is also the first item of the fertility promo list.
            val boldChunk = getString(StringRes.promoHighlight)
            val signInPrivacyText = getString(StringRes.signInPrivacyReminder)
            val spannableText =
                SpannableUtils.colorSpannable(
                    requireContext(),
                    SpannableUtils.boldSpannable(
                        context,
                        signInPrivacyText,
                        listOf(boldChunk),
                        Font.SEMI_BOLD
                    ),
                    listOf(boldChunk),
                    ColorResources.highlight
                )

            // Adds two links to the reminder banner text, one keyed "privacy" and one keyed
            // "terms". Each link is given a target resource and its own link text.
            LinkSpanBuilder
                .SpannableTextBuilderFactory
                .create(binding.privacyReminderBanner, spannableText)
                .link(
                    "privacy",
                    StringRes.privacyLinkTarget,
                    getString(StringRes.privacyLinkText)
                )
                .link(
                    "terms",
                    StringRes.termsLinkTarget,
                    getString(StringRes.termsLinkText)
                )
                .build()
        } else { // sign-up mode
            // Sign-up branch: the button gets an extra bottom margin, the requirements and terms
            // sections are shown, the log-in container is hidden, and the presenter is told that
            // account creation is on screen.
            binding.banner.setText(StringRes.signUp)
            binding.emailBtn.setText(StringRes.signUp)
            binding.emailBtn.setMargins(
                bottom = resources.getDimensionPixelSize(
                    DimensionResources.emailButtonBottomMargin
                )
            )
            passwordHint = getString(StringRes.signUpPasswordHint)
            binding.passwordWrapper.hint = passwordHint
            binding.passwordRequirements.visibility = View.VISIBLE
            binding.termsAndConditions.visibility = View.VISIBLE
            binding.loginContainer.visibility = View.GONE
            listener?.getPresenter()?.onAccountCreationShown()

            binding.emailWrapper.setupAccessibility()
            binding.passwordWrapper.setupAccessibility()

            // Inside run, this is the activity, which is passed as the context for
            // styledSpannable. The labels are set as spannable text so that the link spans added
            // below can attach to them.
            requireActivity().run {
                termsToggleDelegate
                    .label()
                    .setText(
                        SpannableUtils.styledSpannable(this, getString(StringRes.termsToggleLabel), ColorResources.consentLabel),
                        TextView.BufferType.SPANNABLE
                    )
                termsToggleDelegate.label().markRequired()
                generalDataProcessingConsentToggleDelegate
                    .label()
                    .setText(
                        SpannableUtils.styledSpannable(this, getString(StringRes.generalConsentToggleLabel), ColorResources.consentLabel),
                        TextView.BufferType.SPANNABLE
                    )
                generalDataProcessingConsentToggleDelegate.label().markRequired()
            }

            // The consent header, the label links and the consent group all depend on consent
            // being required. The links are built over the label text set just above, so that text
            // has to be set first.
            if (isPrivacyConsentRequired) {
                binding.consent.header.text = SpannableUtils.boldSpannable(
                    context,
                    PhraseBuilder
                        .of(getString(StringRes.consentHeader))
                        .put("bold_text", getString(StringRes.consentHeaderBold))
                        .put("regular_text", getString(StringRes.consentHeaderRegular))
                        .build()
                        .toString(),
                    listOf(getString(StringRes.consentHeaderBold)),
                    Font.SEMI_BOLD
                )

                LinkSpanBuilder
                    .SpannableTextBuilderFactory
                    .create(
                        termsToggleDelegate.label(),
                        termsToggleDelegate.label().text
                    ).link("privacy", StringRes.privacyLinkTarget, getString(StringRes.privacyLinkText))
                    .link("terms", StringRes.termsLinkTarget, getString(StringRes.termsLinkText))
                    .build()

                LinkSpanBuilder
                    .SpannableTextBuilderFactory
                    .create(
                        generalDataProcessingConsentToggleDelegate.label(),
                        generalDataProcessingConsentToggleDelegate.label().text
                    ).link("privacy", StringRes.privacyLinkTarget, getString(StringRes.privacyLinkText))
                    .build()

                // Making the consent group visible is what turns on both toggle listeners.
                view.findViewById<Group>(ViewIds.consentGroup).visibility = View.VISIBLE
            }
        }

        // Accessibility hint for the password field
        binding.password.setAccessibilityHint(
            arrayOf(
                passwordHint,
                PhraseBuilder
                    .of(context, StringRes.passwordLengthAccessibilityHint)
                    .put("min_length", uiLength)
                    .build()
                    .toString(),
                getString(
                    StringRes.passwordAccessibilityHint
                )
            ).joinToString(", ")
        )
    }

    /**
     * Shows a server-side password error on the password field, hides the requirements text, and
     * passes a one-entry list to the summary.
     */
    fun showPasswordError(errorMessage: String) {
        // Use ValidatedTextInputLayout to show error
        binding.passwordWrapper.setError(errorMessage)
        binding.passwordRequirements.visibility = View.GONE
        binding.errorsView.showErrors(listOf(errorMessage), binding.scrollView)
    }

    /**
     * Does nothing outside sign-up mode. The user details get true only when the switch is shown
     * and checked, and the analytics value is "true" or "false".
     */
    fun setEnterpriseBenefitVisible(isVisible: Boolean) {
        if (mode != 1) {
            return
        }

        DisplayUtils.setVisible(binding.enterpriseBenefit.switcherContainer, isVisible)
        listener?.getUserDetails()?.setEnterpriseBenefit(isVisible && binding.enterpriseBenefit.benefitSwitch.isChecked)

        Analytics.track(
            "SignUpDisplayed",
            "enterpriseBenefitToggleDisplayed",
            isVisible.toString()
        )
    }

    override fun onResume() {
        super.onResume()
        if (mode == 0) {
            // A view event is sent on every resume, not only on the first display.
            Analytics.track("LogInView")
        } else { // sign-up mode
            Analytics.track("AccountCreationView")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view-bound objects. Any binding access after this point throws.
        progressController = null
        _binding = null
    }

    override fun onDetach() {
        // The listener is cleared before calling super.onDetach, so later safe calls through it do
        // nothing.
        listener = null
        super.onDetach()
    }

    companion object {
        /**
         * The mode is stored in the arguments, which onCreate reads back. Fragment arguments are
         * kept when the fragment is recreated.
         */
        fun newInstance(mode: Int): LoginFragment =
            LoginFragment().apply {
                arguments = Bundle().apply { putInt("mode", mode) }
            }
    }

    /**
     * Acts only in sign-up mode. It saves the trimmed email to config and sends a completion event
     * with the method, whether the enterprise switch was visible, and whether the switch is
     * checked (regardless of its visibility).
     */
    fun trackRegistrationCompleted(registrationMethod: String) {
        if (mode == 1) {
            config.userEmail = binding.emailWrapper.editText?.text.toString().trim()
            val onboardingData: MutableMap<String, String> =
                HashMap<String, String>()
            onboardingData["Registration_Method"] = registrationMethod
            onboardingData["enterpriseBenefitToggleDisplayed"] =
                (binding.enterpriseBenefit.switcherContainer.visibility == View.VISIBLE).toString()
            onboardingData["enterpriseBenefitToggleSelected"] =
                binding.enterpriseBenefit.benefitSwitch.isChecked
                    .toString()
            Analytics.track("SignUpCompleted", onboardingData)
            // The extra consent event is sent only when consent is required and the general
            // consent toggle is checked.
            if (isPrivacyConsentRequired &&
                generalDataProcessingConsentToggleDelegate.toggle().isChecked
            ) {
                Analytics.track("GeneralDataProcessingConsentSavedAccountCreation")
            }
        }
    }

    /**
     * Puts the same message on both fields, hides the requirements text, and sends the message to
     * the summary as a single entry.
     */
    fun showError(errorMessage: String) {
        // Show the error on both fields and in the error summary
        binding.emailWrapper.error = errorMessage
        binding.passwordWrapper.error = errorMessage
        binding.passwordRequirements.visibility = View.GONE
        binding.errorsView.showErrors(
            listOf(errorMessage),
            binding.scrollView
        )
    }
}
