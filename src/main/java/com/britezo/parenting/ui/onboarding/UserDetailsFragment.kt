/*
 * Collects the user's first name, last name, date of birth, avatar and parent status during
 * onboarding, checks them, writes them into the listener's user details and then moves to the next
 * screen. onViewCreated attaches validators, error callbacks and the styled radio button text, and
 * the next button runs validateAndContinue, then saveUserDetails, then proceed. A flag read from
 * the arguments changes the toolbar title, pre-fills the fields from existing details and changes
 * where proceed goes. The error summary view gets its entries when the user submits, and each
 * entry is removed again when its field or the status selection stops being in error.
 */
package com.britezo.parenting.ui.onboarding

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.binding.FragmentUserDetailsBinding
import app.ui.accessibility.markRequired
import app.ui.accessibility.removeError
import app.ui.accessibility.setAccessibilityHint
import app.ui.accessibility.showErrors
import validation.DateOfBirthValidator
import validation.FirstNameValidator
import validation.LastNameValidator
import formatting.DateTextWatcher
import com.britezo.fonts.Font
import com.britezo.ovia.ui.fragment.LoginFragment
import com.britezo.ovia.ui.fragment.YourPrivacyFragment
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.parenting.R
import com.britezo.parenting.application.ParentingPreferences
import com.britezo.parenting.ui.onboarding.addchildren.AddChildrenFragment
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import strings.hasText
import strings.sanitized
import spans.SpannableUtils
import phrase.PhraseBuilder

class UserDetailsFragment : OnboardingFragmentBase() {

    /**
     * Read from the arguments in onViewCreated, and used to choose the title, whether to pre-fill
     * the fields and which screen comes next.
     */
    private var isExistingUser = false

    @Inject
    lateinit var configuration: ParentingPreferences

    private var _binding: FragmentUserDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because the !! throws if the view has
     * been destroyed.
     */
    private val binding get() = _binding!!

    private var avatarController: AvatarPhotoPicker? = null

    companion object {
        /**
         * JvmOverloads gives Java callers a no-argument overload that passes false, and the flag
         * is stored under the key that onViewCreated reads back.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(isExistingUser: Boolean = false): UserDetailsFragment {
            val fragment = UserDetailsFragment()
            val args = Bundle()
            args.putBoolean("arg_existing_user", isExistingUser)
            fragment.arguments = args
            return fragment
        }

        const val TAG = "UserDetailsFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentUserDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are cleared so the fragment holds no references to the destroyed view hierarchy.
        _binding = null
        avatarController = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing key both give false.
        isExistingUser = arguments?.getBoolean("arg_existing_user", false) ?: false

        if (isExistingUser) {
            setToolbarTitle(R.string.confirm_details)
        } else {
            setToolbarTitle(R.string.onboarding_stage_one_title)
        }

        val mediaContentPicker = MediaContentPicker(this)
        mediaContentPicker.register()

        avatarController = AvatarPhotoPicker().apply {
            bind(binding.avatarViewHolder, mediaContentPicker)
        }

        binding.firstNameWrapper.setValidator(
            FirstNameValidator(
                getString(R.string.please_provide_first_name),
                getString(R.string.enter_first_name)
            )
        )
        observeErrorState(binding.firstNameWrapper)
        binding.firstName.setAccessibilityHint(
            PhraseBuilder.from(resources, R.string.required_edit_field_hint_accessibility)
                .put("hint", getString(R.string.first_name))
                .format()
                .toString()
        )

        binding.lastNameWrapper.setValidator(
            LastNameValidator(
                getString(R.string.please_provide_last_name),
                getString(R.string.enter_last_name)
            )
        )
        observeErrorState(binding.lastNameWrapper)

        binding.dateOfBirthWrapper.setValidator(
            DateOfBirthValidator(
                invalidMessage = getString(R.string.enter_valid_date_of_birth),
                requiredMessage = getString(R.string.enter_valid_date_of_birth)
            )
        )

        binding.dateOfBirth.addTextChangedListener(DateTextWatcher())

        // The date field sets its own callback instead of using observeErrorState, because it must
        // also show or hide the format hint.
        binding.dateOfBirthWrapper.errorStateChangeCallback = { isError ->
            onDateErrorStateChanged(isError)
        }

        binding.dateOfBirth.setAccessibilityHint(
            PhraseBuilder.from(resources, R.string.required_edit_field_hint_accessibility)
                .put("hint", getString(R.string.date_of_birth_format_accessible_hint))
                .format()
                .toString()
        )


        binding.iAmLabel.apply {
            text = SpannableUtils.getRequiredLabel(
                requireContext(),
                text.toString(),
                R.color.negative_100
            )
            markRequired()
        }
        val sTypeAccentColor = ForegroundColorSpan(
            ContextCompat.getColor(requireContext(), R.color.near_black)
        )
        val txtTypesLowColor = ForegroundColorSpan(
            ContextCompat.getColor(requireContext(), R.color.gray_80)
        )

        val sTypeAccentSize = AbsoluteSizeSpan(
            resources.getDimensionPixelSize(R.dimen.text16)
        )
        val txtTypeSizeLow = AbsoluteSizeSpan(
            resources.getDimensionPixelSize(R.dimen.text12)
        )

        // Each button's text is a title line and a description line. For a title of 10 characters,
        // the title spans cover 0 to 10, the newline sits at 10 with no span, and the description
        // spans start at 11. SpannedString then makes an immutable copy of the builder.
        val titleSpans = arrayOf(sTypeAccentColor, sTypeAccentSize)
        val descriptionSpans = arrayOf(txtTypesLowColor, txtTypeSizeLow)

        binding.currentParentButton.text = SpannableStringBuilder().apply {
            var start = length
            append(getString(R.string.currently_a_parent_or_caregiver))
            titleSpans.forEach {
                setSpan(it, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            append("\n")

            start = length
            append(getString(R.string.track_a_childs_health))
            descriptionSpans.forEach {
                setSpan(it, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }.run { SpannedString(this) }

        binding.futureParentButton.text = SpannableStringBuilder().apply {
            var start = length
            append(getString(R.string.preparing_to_be_a_parent))
            titleSpans.forEach {
                setSpan(it, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            append("\n")

            start = length
            append(getString(R.string.access_relevant_resources))
            descriptionSpans.forEach {
                setSpan(it, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }.run { SpannedString(this) }

        // Any change of selection clears the status error, including its entry in the error
        // summary.
        binding.iAmRadioGroup.setOnCheckedChangeListener { _, _ ->
            showStatusError(false)
        }

        binding.nextButton.setOnClickListener {
            validateAndContinue()
        }

        // Pre-filling runs after every listener is attached, so the setText calls go through the
        // date text watcher.
        if (isExistingUser) {
            prefillFromUser()
        }
    }

    private fun observeErrorState(
        view: ValidatedTextInputLayout
    ) {
        view.errorStateChangeCallback = {
            onFieldErrorStateChanged(view, it)
        }
    }

    private fun onDateErrorStateChanged(isError: Boolean) {
        // The format hint is hidden while the error is shown and comes back once the field is
        // valid.
        binding.dateOfBirthFormatHint.visibility = if (isError) View.GONE else View.VISIBLE

        if (!isError && hasText(binding.dateOfBirthWrapper.errorSummaryMessage)) {
            binding.errorsView.removeError(binding.dateOfBirthWrapper.errorSummaryMessage!!)
        }
    }

    private fun prefillFromUser() {
        // Pre-filling is skipped when there is no listener or no user details.
        val userDetails = listener?.getUserDetails() ?: return
        binding.firstName.setText(userDetails.getFirstName())
        binding.lastNameInput.setText(userDetails.getLastName())
        val dob = userDetails.getDateOfBirth()
        if (dob != null) {
            // The stored value must be an ISO date, or parse throws. For example, "2020-03-07" is
            // shown as "03/07/2020", and the raw ISO value is kept in the view's tag.
            val date = LocalDate.parse(dob)
            binding.dateOfBirth.setText(
                date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
            )
            binding.dateOfBirth.tag = dob
        }
    }

    private fun validateAndContinue() {
        // Every field is validated even after one fails, so all the problems show together, in the
        // order first name, last name, date of birth, then status.
        val errors = mutableListOf<String>()
        val fields = listOf(
            binding.firstNameWrapper,
            binding.lastNameWrapper,
            binding.dateOfBirthWrapper
        )

        fields.forEach { field ->
            field.updateErrorFromValidator()
            if (!field.isValid) {
                field.errorSummaryMessage?.let { errors.add(it) }
            }
        }

        if (!binding.dateOfBirthWrapper.isValid) {
            // The hint is hidden here as well so it never appears next to a failed date field.
            binding.dateOfBirthFormatHint.visibility = View.GONE
        }

        if (binding.iAmRadioGroup.checkedRadioButtonId == View.NO_ID) {
            errors.add(getString(R.string.select_your_status))
            showStatusError(true)
        }

        // Any error stops here, so nothing is saved and the screen does not move on. The scroll
        // view is passed along with the error list.
        if (errors.isNotEmpty()) {
            binding.errorsView.showErrors(errors, binding.scrollView)
            return
        }

        saveUserDetails()
        proceed()
    }

    private fun saveUserDetails() {
        // 1: currently a parent or caregiver, 2: preparing to be a parent
        val userType = if (binding.currentParentButton.isChecked) {
            1
        } else {
            2
        }
        // If there is no listener or no user details, nothing is saved, and that includes the app
        // mode.
        listener?.getUserDetails()?.run {
            avatarController?.getCurrentImagePath()?.let { path ->
                if (path.isNotEmpty()) {
                    imagePath = path
                }
            }
            setFirstName(binding.firstName.text.toString().sanitized())
            setLastName(binding.lastNameInput.text.toString().sanitized())
            // The displayed MM/dd/yyyy text is converted to ISO, so "03/07/2020" becomes
            // "2020-03-07". Text that does not match the pattern makes parse throw, so this
            // depends on the date validator having passed.
            setDateOfBirth(
                LocalDate.parse(
                    binding.dateOfBirth.text.toString(),
                    DateTimeFormatter.ofPattern("MM/dd/yyyy")
                ).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            )
            status = userType

            configuration.setParentingAppMode(userType)
        }
    }

    private fun proceed() {
        // A current parent goes to AddChildrenFragment, with true for new users and false for
        // existing ones. Otherwise, an existing user goes to the next step, a US user goes to
        // login, and any other user first sees the privacy screen, whose confirmation then leads
        // to login.
        if (binding.currentParentButton.isChecked) {
            val nextFragment = if (isExistingUser) {
                AddChildrenFragment.newInstance(false)
            } else {
                AddChildrenFragment.newInstance(true)
            }
            toolbarHost.showFragment(nextFragment, "AddChildrenFragment")
        } else if (isExistingUser) {
            listener.getStepController().next()
        } else if (AppUtils.isUsUser(configuration)) {
            navigateToLogin()
        } else {
            // The activity title is changed before the privacy screen is shown.
            requireActivity().setTitle(R.string.account_details)
            val nextFragment =
                YourPrivacyFragment().apply {
                    setOnNextConfirmed { navigateToLogin() }
                }
            toolbarHost?.showFragment(nextFragment, "YourPrivacyFragment")
        }
    }

    private fun navigateToLogin() {
        toolbarHost?.showFragment(LoginFragment.newInstance(1), "LoginFragment")
    }

    private fun onFieldErrorStateChanged(
        layout: ValidatedTextInputLayout,
        isError: Boolean
    ) {
        // An entry is removed only when a summary message exists, because removeError is given the
        // message itself.
        if (!isError && hasText(layout.errorSummaryMessage)) {
            binding.errorsView.removeError(layout.errorSummaryMessage!!)
        }
    }

    private fun showStatusError(isError: Boolean) {
        // One call turns the status error on or off: the background, underline and error text are
        // shown or hidden, and the label's color and font are switched.
        val errorColor = ContextCompat.getColor(requireContext(), R.color.negative_100)
        val labelColor = ContextCompat.getColor(requireContext(), R.color.near_black)
        binding.iAmErrorBackground.visibility = if (isError) View.VISIBLE else View.GONE
        binding.iAmErrorUnderline.visibility = if (isError) View.VISIBLE else View.GONE
        binding.iAmErrorText.visibility = if (isError) View.VISIBLE else View.GONE
        binding.iAmLabel.setTextColor(if (isError) errorColor else labelColor)
        binding.iAmLabel.typeface = if (isError) Font.SEMI_BOLD.get(requireContext()) else
            Font.PRIMARY.get(requireContext())
        if (!isError) {
            // The removal matches the same string that validateAndContinue adds, so the summary
            // entry goes away once a status is picked.
            binding.errorsView.removeError(getString(R.string.select_your_status))
        }
    }

    /**
     * The fragment's tag is reused as the screen name.
     */
    override fun getScreenName(): String {
        return TAG
    }
}
